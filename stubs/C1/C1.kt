// Media player stand-ins: the player that owns the media period queue, and a listener wrapper.
package C1

class d0(@JvmField val c: D1.i_2) {
    @JvmField var timeline: Any? = null

    init {
        c.u = this
    }

    fun Z0(): Any? = timeline
}

class n0_2(@JvmField val i: H1.l_2)
