// Media session library stand-ins: the session's records and the requests it has handled.
package F2

import session.ControllerRequest

class X_2

class X0_2 {
    @JvmField var a: X_2? = null

    companion object {
        @JvmStatic fun i(records: X0_2, tokens: X_2?) {
            records.a = tokens
        }
    }
}

class g0_2 {
    @JvmField val g = Impl()
    @JvmField val s = X0_2()
    @JvmField var released = false

    fun h() = released

    class Impl {
        @JvmField val e = Requests()
    }

    class Requests {
        @JvmField val done = ArrayList<ControllerRequest?>()

        fun w(request: ControllerRequest?) {
            done.add(request)
        }
    }
}
