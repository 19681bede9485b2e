// Stand-in for a list adapter's item list.
package items

class ItemList(@JvmField val items: List<Any?>)
