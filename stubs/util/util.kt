// Stand-in for the app's small utilities: listener and value callbacks, the listener set's holder, clamping, logging and
// precondition checks.
// Also: the value supplier and the weighed least-recently-used cache of app.storage.
package util

import android.util.Log
import com.google.common.base.Preconditions
import java.util.TreeSet

fun interface ListenerEvent {
    fun invoke(listener: Any?)
}

// A listener in a listener set: the flags of its pending events, and whether it was released.
class ListenerHolder(@JvmField val listener: Any?) {
    @JvmField val flags = TreeSet<Int>()
    @JvmField var needsIterationFinishedEvent = false
    @JvmField var released = false
}

fun interface ValueConsumer {
    fun accept(value: Any?)
}

object MathUtil {
    @JvmStatic fun constrain(value: Long, min: Long, max: Long): Long = maxOf(min, minOf(value, max))
}

object Diagnostics {
    @JvmStatic fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic fun error(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }

    @JvmStatic fun checkState(expression: Boolean) = Preconditions.checkState(expression)

    @JvmStatic fun <T : Any> checkNotNull(reference: T?, message: Any): T = Preconditions.checkNotNull(reference, message)
}

interface ValueSupplier {
    fun get(): Any?
}

open class SizedLruCache(@JvmField val maxSize: Long) {
    private val entries = LinkedHashMap<Any?, Any?>(16, 0.75f, true)
    private var size = 0L

    open fun weigh(value: Any?): Int = 1

    open fun onItemEvicted(key: Any?, value: Any?) {}

    fun get(key: Any?): Any? = entries[key]

    fun put(key: Any?, value: Any?): Any? {
        val had = entries.containsKey(key)
        val old = entries.put(key, value)
        if (had) size -= weigh(old)
        size += weigh(value)
        while (size > maxSize && entries.isNotEmpty()) {
            val eldest = entries.keys.first()
            val evicted = entries.remove(eldest)
            size -= weigh(evicted)
            onItemEvicted(eldest, evicted)
        }
        return old
    }
}
