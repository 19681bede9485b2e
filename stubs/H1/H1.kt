// DRM session event stand-ins: the dispatcher's window index and period, and the listener the app implements.
package H1

class k_2(@JvmField val a: Int, @JvmField val b: O1.B_2?)

interface l_2 {
    fun J(windowIndex: Int, period: O1.B_2?, error: Exception?)

    fun o0(windowIndex: Int, period: O1.B_2?, state: Int)
}
