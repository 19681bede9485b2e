// React Native toast module stand-in over Android's Toast.
package com.facebook.react.modules.toast

import android.content.Context
import android.widget.Toast

class ToastModule(@JvmField val context: Context) {
    companion object {
        @JvmStatic
        fun show(module: ToastModule?, message: String?, duration: Int) = Toast.makeText(module!!.context, message, duration).show()
    }
}
