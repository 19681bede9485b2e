// Stand-in for the activity result library: a result and its callback.
package activityresult

import android.content.Intent

class Outcome(@JvmField val resultCode: Int, @JvmField val data: Intent?)

fun interface OutcomeCallback {
    fun onActivityResult(result: Any?)
}
