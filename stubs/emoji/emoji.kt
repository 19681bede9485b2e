// Emoji font loader stand-ins: the background loader's context, the default config's provider lookup through the package
// manager, the font request loader that calls back on its executor, and the callback that shuts that executor down.
package emoji

import android.content.Context
import android.content.Intent
import android.content.pm.ProviderInfo
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

class BackgroundDefaultLoader(@JvmField val context: Context)

// The load callback that the app implements.
interface MetadataRepoLoaderCallback {
    fun onLoaded(provider: ProviderInfo)

    fun onFailed(throwable: Throwable)
}

object DefaultEmojiCompatConfig {
    /**
     * Takes the first provider; androidx also requires it to be a system app's.
     */
    @JvmStatic
    fun create(context: Context): FontRequestEmojiCompatConfig? =
        context.packageManager.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            .firstOrNull()?.let { FontRequestEmojiCompatConfig(FontRequestMetadataLoader(it.providerInfo)) }
}

class FontRequestEmojiCompatConfig(@JvmField val metadataLoader: MetadataRepoLoader)

interface MetadataRepoLoader {
    fun load(callback: MetadataRepoLoaderCallback)
}

class FontRequestMetadataLoader(private val provider: ProviderInfo) : MetadataRepoLoader {
    @JvmField val lock = Any()
    @JvmField var executor: Executor? = null

    override fun load(callback: MetadataRepoLoaderCallback) {
        // With no executor set, the callback runs on the caller's thread; androidx makes a
        // background executor.
        val executor = synchronized(lock) { executor } ?: Executor { it.run() }
        executor.execute { callback.onLoaded(provider) }
    }
}

class ExecutorShutdownCallback(private val callback: MetadataRepoLoaderCallback, private val executor: ThreadPoolExecutor) : MetadataRepoLoaderCallback {
    override fun onLoaded(provider: ProviderInfo) = try {
        callback.onLoaded(provider)
    } finally {
        executor.shutdown()
    }

    override fun onFailed(throwable: Throwable) = try {
        callback.onFailed(throwable)
    } finally {
        executor.shutdown()
    }
}
