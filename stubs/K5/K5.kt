// Crash guard stand-in: keeps the throwable reported against each class or object, which counts as crashing from then on.
package K5

import java.util.concurrent.ConcurrentHashMap

object a_2 {
    @JvmField val crashing: MutableMap<Any, Throwable> = ConcurrentHashMap()

    @JvmStatic
    fun a(o: Any, e: Throwable) {
        crashing[o] = e
    }

    @JvmStatic
    fun b(o: Any) = crashing.containsKey(o)
}
