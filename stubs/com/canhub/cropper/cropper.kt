// Stand-in for the image cropper: its activity and the view that shows the picked image.
package com.canhub.cropper

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View

open class CropImageActivity : Activity() {
    @JvmField var cropImageUri: Uri? = null
    @JvmField var cropImageView: CropImageView? = null
}

class CropImageView(context: Context) : View(context) {
    @JvmField var imageUri: Uri? = null

    /**
     * Only stores URI; the library loads the image.
     */
    fun setImageUriAsync(uri: Uri?) {
        imageUri = uri
    }
}
