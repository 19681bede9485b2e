// Immutable list stand-ins over Guava's ImmutableList: a list builder and the immutable list.
package U6

import com.google.common.collect.ImmutableList

class J_2(private val items: Collection<*>) {
    fun h(): N_2 = N_2.q(items)
}

class N_2 private constructor(private val list: ImmutableList<Any>) : AbstractList<Any?>() {
    override val size get() = list.size

    override fun get(index: Int): Any? = list[index]

    companion object {
        @JvmStatic
        fun q(items: Collection<*>) = N_2(ImmutableList.copyOf(items.map { it!! }))
    }
}
