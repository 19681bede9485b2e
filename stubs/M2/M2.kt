// Tagged value store stand-in: keeps each value under its tag.
package M2

import java.io.Serializable

class a_2 {
    @JvmField val b = TagStore()
}

class TagStore : HashMap<Int, Serializable?>() {
    fun c(tag: Int, value: Serializable?) {
        put(tag, value)
    }
}
