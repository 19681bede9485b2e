// Stand-in for the app's immutable lists, handed on to Guava's ImmutableList.
package lists

import com.google.common.collect.ImmutableList

typealias FixedArrayList = ImmutableList<Any>

object FixedList {
    @JvmStatic fun builder(): ImmutableList.Builder<Any> = ImmutableList.builder()
}
