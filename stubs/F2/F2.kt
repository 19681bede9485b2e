// Media session library stand-ins: a controller's request, the session's records and requests, and media-button helpers.
package F2

import android.view.KeyEvent
import app.tasks.ControllerInfo

// A controller's request.
class W_2(@JvmField val a: ControllerInfo?)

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
        @JvmField val done = ArrayList<W_2?>()

        fun w(request: W_2?) {
            done.add(request)
        }
    }
}

class c0_2(@JvmField val b: ButtonManager) {
    @JvmField var a: W_2? = null
}

class ButtonManager {
    @JvmField val accepted = HashSet<ControllerInfo?>()
    @JvmField val events = ArrayList<KeyEvent?>()
    @JvmField val h = CommandHandler()

    fun g(request: W_2) = request.a in accepted

    fun a(event: KeyEvent?, flag: Boolean) {
        events.add(event)
    }
}

class CommandHandler {
    @JvmField val commands = ArrayList<Int>()
    @JvmField var controller: ControllerInfo? = null

    fun G(code: Int, task: Runnable, info: ControllerInfo?, flag: Boolean) {
        controller = info
        task.run()
    }
}

class i0_2(@JvmField val handler: CommandHandler, @JvmField val code: Int) : Runnable {
    override fun run() {
        handler.commands.add(code)
    }
}
