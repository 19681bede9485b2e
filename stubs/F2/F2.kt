// Media session library stand-ins: the controller's impl, commands and results, the hosting service, notification and media-button helpers.
package F2

import android.os.Bundle
import android.os.RemoteException
import android.view.KeyEvent
import app.tasks.ControllerCallback
import app.tasks.ControllerInfo
import com.google.common.util.concurrent.FutureCallback
import java.util.Objects

typealias S_2 = app.tasks.SessionWrapper
typealias r_2 = app.tasks.ControllerHandle
typealias d_2 = app.tasks.TaskRunner
typealias t_2 = app.tasks.ControllerFuture<app.tasks.ControllerHandle>
typealias Q_2 = app.tasks.NotificationListener
typealias Y = app.tasks.PlayerSession
typealias i1_2 = player.SessionCommandGroup

class SessionService {
    @JvmField val sessions = LinkedHashSet<Y?>()
    @JvmField val notified = ArrayList<Y?>()

    fun removeSession(session: Y?) {
        sessions.remove(session)
    }

    fun onUpdateNotificationInternal(session: Y?, startInForeground: Boolean) {
        notified.add(session)
    }
}

class SessionToken(extras: Bundle) {
    @JvmField val properties = Properties(extras)

    class Properties(@JvmField val extras: Bundle)
}

// A custom session command: code 0, its action and extras; equal by code and action.
class h1_2(@JvmField val b: String?, @JvmField val c: Bundle?) {
    @JvmField val a = 0

    override fun equals(other: Any?) = other is h1_2 && other.a == a && other.b == b

    override fun hashCode() = Objects.hash(a, b)

    fun toBundle() = Bundle().apply {
        putInt("code", a)
        putString("action", b)
        putBundle("extras", c)
    }
}

class l1_2(@JvmField val a: Int) {
    fun b() = Bundle().apply { putInt("code", a) }
}

// The session's binder as the controller sees it.
interface n_2 {
    @Throws(RemoteException::class)
    fun t0(caller: ControllerCallback?, sequence: Int, result: Bundle)

    @Throws(RemoteException::class)
    fun onCustomCommand(caller: ControllerCallback?, command: h1_2, args: Bundle): l1_2
}

// The controller's impl: connected state, available session commands, the session binder and its own stub.
class I_2 {
    @JvmField var connected = false
    @JvmField var q: i1_2 = i1_2.b
    @JvmField var y: n_2? = null
    @JvmField var c: ControllerCallback? = null

    fun l() = connected

    fun d(binder: n_2?, task: D_2, flag: Boolean): futures.FutureBase<Any?> {
        val future = futures.FutureBase<Any?>()
        // Without a binder the command is not allowed and fails at once.
        if (binder == null) {
            future.set(l1_2(-1))
        } else {
            try {
                future.set(task.run(binder))
            } catch (e: RemoteException) {
                future.setException(e)
            }
        }
        return future
    }
}

class D_2(@JvmField val session: I_2, @JvmField val command: h1_2, @JvmField val args: Bundle, kind: Int) {
    fun run(binder: n_2) = binder.onCustomCommand(session.c, command, args)
}

// Logs a custom command for a notification action that did not succeed.
class P_2(@JvmField val action: String?, kind: Int) : FutureCallback<Any?> {
    override fun onSuccess(result: Any?) {
        val code = (result as l1_2).a
        if (code != 0) util.Diagnostics.warn("MediaNotification", "Custom command $action failed: $code")
    }

    override fun onFailure(t: Throwable) {
        util.Diagnostics.error("MediaNotification", "Custom command $action failed", t)
    }
}

class q_2(private val future: t_2, private val controller: r_2, kind: Int) : Runnable {
    override fun run() {
        future.set(controller)
    }
}

class B0_2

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
