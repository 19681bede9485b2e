// Stand-in for an indexed map, handed on to java.util's LinkedHashMap.
package maps

class IndexedMap<K, V>(capacity: Int) : LinkedHashMap<K, V>(capacity)
