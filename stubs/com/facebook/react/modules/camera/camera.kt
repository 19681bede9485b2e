// Stand-in for React Native's image store: the image at a URI as Base64.
package com.facebook.react.modules.camera

import android.content.Context
import android.net.Uri
import android.util.Base64
import com.facebook.react.bridge.Callback
import java.io.IOException

class ImageStoreManager(@JvmField val context: Context) {
    companion object {
        /**
         * Reads on the calling thread, whereas React Native reads on a background executor.
         */
        @JvmStatic
        fun getBase64ForTag(manager: ImageStoreManager?, uri: String?, success: Callback?, error: Callback?) {
            val data = try {
                manager!!.context.contentResolver.openInputStream(Uri.parse(uri))!!.use { it.readBytes() }
            } catch (e: IOException) {
                return error!!.invoke(e.message)
            }
            success!!.invoke(Base64.encodeToString(data, Base64.NO_WRAP))
        }
    }
}
