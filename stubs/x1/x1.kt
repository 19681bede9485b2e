// Media utility stand-ins: log and check helpers (handed on to Log and Guava), the SDK level and posting to a handler.
// Also: listener set stand-ins: a listener entry with its flags, and the event each listener gets.
package x1

import android.os.Build
import android.os.Handler
import android.util.Log
import com.google.common.base.Preconditions
import java.util.TreeSet

object a_2 {
    @JvmStatic fun F(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic fun G(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }

    @JvmStatic fun i(reference: Any?, message: String) {
        Preconditions.checkNotNull(reference, message)
    }

    @JvmStatic fun j(expression: Boolean) {
        Preconditions.checkState(expression)
    }
}

object u_2 {
    @JvmField val a = Build.VERSION.SDK_INT

    @JvmStatic fun S(handler: Handler, runnable: Runnable) = handler.post(runnable)
}

typealias g_2 = util.ListenerEvent

class i_2(@JvmField val a: Any?) {
    @JvmField val b = Flags()
    @JvmField var c = false
    @JvmField var d = false

    class Flags : TreeSet<Int>() {
        fun b(flag: Int) {
            add(flag)
        }
    }
}
