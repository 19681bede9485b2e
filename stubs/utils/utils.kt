// Stand-in for the media library's log and check helpers, and its result callback.
package utils

import android.util.Log

object MediaLog {
    @JvmStatic fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic fun <T> checkNotNull(value: T?): T = value!!
}

fun interface ResultCallback<T> {
    fun accept(value: T)
}
