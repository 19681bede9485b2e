/*
 * Fills a size-10 cache with three size-4 entries and then attaches an engine. It expects the
 * first two null puts to recycle nothing and the third to recycle exactly r.
 */
package app.storage

import engine.*
import key.CacheKey
import org.junit.*
import org.junit.Assert.*

class ResourceCacheTest {
    @Test fun evict() {
        val c = ResourceCache(10)
        val r = CachedResource(4)
        // Each put uses a new key.
        fun p(v: CachedResource?) = c.put(object : CacheKey {}, v)
        p(CachedResource(4))
        p(r)
        p(CachedResource(4))
        val e = ResourceEngine()
        c.cache = e
        p(null)
        p(null)
        assertTrue(e.recycler.recycled.isEmpty())
        p(null)
        assertEquals(listOf(r), e.recycler.recycled)
    }
}
