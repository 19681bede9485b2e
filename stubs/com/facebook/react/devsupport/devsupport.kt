// Stand-in for React Native's dev support: the loading view shows a message, a loaded bundle is handed on.
package com.facebook.react.devsupport

import java.io.File

/**
 * Only stores the message and colours, where React Native's loading view displays them.
 */
class DefaultDevLoadingViewImplementation {
    @JvmField var message: String? = null
    @JvmField var color: Int? = null
    @JvmField var backgroundColor: Int? = null

    companion object {
        @JvmStatic
        fun showMessage(color: Int?, backgroundColor: Int?, view: DefaultDevLoadingViewImplementation?, message: String?) {
            view!!.message = message
            view.color = color
            view.backgroundColor = backgroundColor
        }
    }
}

open class DevSupportManagerBase {
    fun interface CallbackWithBundleLoader {
        fun onSuccess(bundleUrl: String?, bundleFile: File?)
    }

    companion object {
        @JvmStatic
        fun onBundleFetched(manager: DevSupportManagerBase?, bundleUrl: String?, bundleFile: File?, callback: CallbackWithBundleLoader?) =
                callback!!.onSuccess(bundleUrl, bundleFile)
    }
}
