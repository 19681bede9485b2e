// Tagged value store stand-in: a holder keeps each value under its tag.
package tags

import java.io.Serializable

class TagHolder {
    @JvmField val tags = TagStore()
}

class TagStore : HashMap<Int, Serializable?>() {
    fun setTag(tag: Int, value: Serializable?) {
        put(tag, value)
    }
}
