// Emoji font loader stand-ins: the loader over a found provider calls back on its executor; the callback shuts that executor down.
package g1

import android.content.pm.ProviderInfo
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

interface h_2 {
    fun c(callback: R8.G_2)
}

class n_2(private val provider: ProviderInfo) : h_2 {
    @JvmField val r = Any()
    @JvmField var t: Executor? = null

    override fun c(callback: R8.G_2) {
        val executor = synchronized(r) { t } ?: Executor { it.run() }
        executor.execute { callback.onLoaded(provider) }
    }
}

class k_2(private val listener: R8.G_2, private val executor: ThreadPoolExecutor) : R8.G_2 {
    override fun onLoaded(provider: ProviderInfo) = try {
        listener.onLoaded(provider)
    } finally {
        executor.shutdown()
    }

    override fun D(error: Throwable) = try {
        listener.D(error)
    } finally {
        executor.shutdown()
    }
}
