// Stand-in for the loader library's model loaders, as app.storage.ContextHelper builds them.
package model

import android.content.Context
import android.content.res.Resources

/**
 * build looks up the factory by model and data class pair, throwing NoSuchElementException if
 * unregistered.
 */
interface DataLoader

interface DataLoaderFactory {
    fun createLoader(registry: DataLoaderRegistry): DataLoader
}

interface ResourceProvider {
    fun getResourceClass(): Class<*>
    fun loadDrawable(resources: Resources, id: Int, theme: Resources.Theme?): Any?
    fun onResult(result: Any?)
}

class ContextLoader(@JvmField val context: Context, @JvmField val flag: Int) : DataLoader

class ResourceIdLoader(@JvmField val context: Context, @JvmField val source: Any) : DataLoader

class DataLoaderRegistry {
    private val factories = HashMap<Pair<Class<*>, Class<*>>, DataLoaderFactory>()

    fun register(model: Class<*>, data: Class<*>, factory: DataLoaderFactory) {
        factories[model to data] = factory
    }

    fun build(model: Class<*>, data: Class<*>): DataLoader = factories.getValue(model to data).createLoader(this)
}
