// Stand-in for the SDK's crash shield: whatever threw is marked crashing and skipped from then on.
package crashguard

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

object CrashGuard {
    @JvmField val crashing: MutableSet<Any> = ConcurrentHashMap.newKeySet()

    @JvmStatic fun isCrashing(o: Any) = o in crashing

    @JvmStatic fun handleThrowable(o: Any, th: Throwable) {
        crashing.add(o)
        Log.w("CrashGuard", th)
    }
}
