// Future stand-ins over futures (Guava): the settable future, its entry and result forms, the callback listener and the direct executor.
package Y6

import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

typealias y_2 = futures.FutureBase<Any?>

// o holds the cancellation once the entry is cancelled.
class E_2 : y_2() {
    val o: Any? get() = if (isCancelled) a_2() else null

    fun k(value: Any?) = set(value)

    fun l(throwable: Throwable) = setException(throwable)

    fun m(value: Any?) = k(value)
}

class a_2

// o waits for the value.
class v_2 : y_2() {
    val o: Any? get() = get()
}

typealias q_2 = com.google.common.base.Function<Any?, Any?>

class t_2(kind: Int, private val future: Future<Any?>, private val callback: FutureCallback<Any?>) : Runnable {
    override fun run() {
        val value = try {
            Futures.getDone(future)
        } catch (e: ExecutionException) {
            callback.onFailure(e.cause ?: e)
            return
        } catch (e: RuntimeException) {
            callback.onFailure(e)
            return
        }
        callback.onSuccess(value)
    }
}

typealias r_2 = futures.DirectExecutor
