// Media player analytics stand-ins: the media period queue tracker, and the collector that forwards events to its listener.
package D1

import com.google.common.collect.ImmutableList

class h_2(@JvmField val o: u1.c0_2) {
    @JvmField var p: ImmutableList<*> = ImmutableList.of<Any>()
    @JvmField var r: O1.B_2? = null
    @JvmField var s: O1.B_2? = null
    @JvmField var t: O1.B_2? = null
    @JvmField var timeline: Any? = null

    fun w(timeline: Any?) {
        this.timeline = timeline
    }

    companion object {
        // The owner's current period: the playing one while the queue still holds it.
        @JvmStatic
        fun h(owner: C1.d0, queue: ImmutableList<*>, playing: O1.B_2?, period: u1.c0_2): O1.B_2? =
            if (playing != null && queue.contains(playing)) playing else null
    }
}

class i_2(@JvmField val r: h_2, listener: H1.l_2) : H1.l_2 by listener {
    lateinit var u: C1.d0
}
