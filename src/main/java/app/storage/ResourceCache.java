/*
 * An LRU cache of CachedResource values weighted by each value's own size, which hands evicted
 * values to the engine's recycler once an engine is attached through the cache field.
 */
package app.storage;

import engine.CachedResource;
import engine.ResourceEngine;

import key.CacheKey;

import util.SizedLruCache;

public final class ResourceCache extends SizedLruCache {

   public ResourceEngine cache;

   @Override public final int weigh(Object item) {
      CachedResource value = (CachedResource) item;
      // A null value still counts as 1 toward maxSize.
      return value == null ? 1 : value.getSize();
   }

   @Override
   public final void onItemEvicted(Object k, Object v) {
      CacheKey key = (CacheKey) k;
      CachedResource value = (CachedResource) v;
      // Until cache is set, evicted values are dropped without recycling, and null values are
      // never passed on.
      if (cache == null || value == null) return;
      // hand the evicted resource to the engine's recycler
      cache.recycler.recycle(value, true);
   }

   public ResourceCache(long maxSize) {
      super(maxSize);
   }
}
