// Image cache key stand-in.
package t4

data class e_2(@JvmField val name: String)
