// Stand-in for the resource engine: its recycler keeps the resources handed back to it.
package engine

class CachedResource(val size: Int)

class ResourceRecycler {
    @JvmField val recycled = ArrayList<CachedResource>()

    fun recycle(resource: CachedResource, forced: Boolean) {
        recycled.add(resource)
    }
}

class ResourceEngine {
    @JvmField val recycler = ResourceRecycler()
}
