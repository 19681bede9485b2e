// Stand-in for the collection helpers: a copy of a list with one element added.
package listutil

object ListOps {
    @JvmStatic fun <T> plus(list: List<T>, element: T): List<T> = list + element
}
