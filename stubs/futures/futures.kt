// Futures handed on to Guava: a future its owner completes, the listenable type and the direct executor.
// Also: the already-done future, handed on to Guava.
package futures

import com.google.common.util.concurrent.AbstractFuture
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import java.util.concurrent.Executor

typealias ListenableFuture<V> = com.google.common.util.concurrent.ListenableFuture<V>

open class FutureBase<V> : AbstractFuture<V>() {
    public override fun set(value: V): Boolean = super.set(value)

    public override fun setException(throwable: Throwable): Boolean = super.setException(throwable)
}

class SettableFuture<V> : FutureBase<V>()

class DirectExecutor {
    companion object {
        @JvmField val INSTANCE: Executor = MoreExecutors.directExecutor()
    }
}

object DoneFuture {
    @JvmField val EMPTY: ListenableFuture<Any?> = Futures.immediateFuture(null)
}
