// Media player stand-ins: the player that owns the media period queue, and a listener wrapper.
// Also: callback stand-in: the callback an entry runs before it completes.
package C1

class d0(@JvmField val c: D1.i_2) {
    @JvmField var timeline: Any? = null

    init {
        c.u = this
    }

    fun Z0(): Any? = timeline
}

class n0_2(@JvmField val i: H1.l_2)

fun interface B_2 {
    fun run()
}
