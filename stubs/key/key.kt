// Stand-in for the cache key type.
package key

interface CacheKey
