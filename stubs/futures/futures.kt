// Futures handed on to Guava: a future its owner completes, the listenable type and the direct executor.
// Also: the already-done future, handed on to Guava; a future whose value shows its cancellation, and the listener that
// hands a done future's outcome to its callback.
package futures

import com.google.common.util.concurrent.AbstractFuture
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Future

typealias ListenableFuture<V> = com.google.common.util.concurrent.ListenableFuture<V>

open class FutureBase<V> : AbstractFuture<V>() {
    public override fun set(value: V): Boolean = super.set(value)

    public override fun setException(throwable: Throwable): Boolean = super.setException(throwable)
}

class SettableFuture<V> : FutureBase<V>()

// value holds the cancellation once the future is cancelled.
class TrustedFuture : FutureBase<Any?>() {
    /**
     * Each read makes a new Cancellation with no cause; Guava keeps the one set on cancel.
     */
    val value: Any? get() = if (isCancelled) Cancellation() else null
}

class Cancellation

class CallbackListener(kind: Int, private val future: Future<*>, private val callback: FutureCallback<Any?>) : Runnable {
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

class DirectExecutor {
    companion object {
        @JvmField val INSTANCE: Executor = MoreExecutors.directExecutor()
    }
}

object DoneFuture {
    @JvmField val EMPTY: ListenableFuture<Any?> = Futures.immediateFuture(null)
}
