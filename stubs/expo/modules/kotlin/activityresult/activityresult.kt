// Expo activity result registry stand-in: keeps the failure of each request code.
package expo.modules.kotlin.activityresult

import android.content.IntentSender

class AppContextActivityResultRegistry {
    @JvmField val failures = HashMap<Int, IntentSender.SendIntentException?>()

    companion object {
        @JvmStatic
        fun onLaunchFailed(registry: AppContextActivityResultRegistry?, requestCode: Int, error: IntentSender.SendIntentException?) {
            registry!!.failures[requestCode] = error
        }
    }
}
