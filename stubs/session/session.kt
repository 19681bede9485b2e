// Stand-in for the media session library: controllers, session, connection data and the callbacks they run.
// Also: custom commands and their results, the controller's impl, the hosting service, the notification manager, a
// controller's request and the media-button helpers.
package session

import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import android.os.RemoteException
import android.view.KeyEvent
import app.tasks.ControllerFuture
import app.tasks.ControllerHandle
import app.tasks.PlayerSession
import com.google.common.util.concurrent.AbstractFuture
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.ListenableFuture
import futures.FutureBase
import java.util.Objects

interface ControllerAction {
    fun onConnect(controller: RemoteController)
}

interface ControllerTask {
    fun notifyExtras(callback: ControllerCallback, sequence: Int)
}

interface SessionTask {
    fun setRating(sessionImpl: SessionImpl, controllerEntry: ControllerEntry, sequence: Int): Any?
}

interface PlayerTask {
    fun forwardAccept(handle: PlayerHandle, info: ControllerEntry)
}

interface ControllerCallback {
    fun sendExtras(sequence: Int, extras: Bundle?)

    fun sendResult(sequence: Int, result: TaskResult)
}

interface SessionCallback {
    fun onSetRating(session: Any?, controller: ControllerEntry, rating: media.RatingValue?): ListenableFuture<*>?
}

class TaskResult(@JvmField val resultCode: Int)

class ControllerEntry(@JvmField val callback: ControllerCallback?)

class PlayerHandle(@JvmField val player: Any?, private val looper: Looper) {
    fun checkThread() = check(Looper.myLooper() == looper) { "Player is accessed on the wrong thread" }
}

object SessionStub {
    @JvmStatic fun sendResult(controller: ControllerEntry, sequence: Int, result: TaskResult) {
        controller.callback?.sendResult(sequence, result)
    }
}

class SessionImpl(@JvmField val mediaSession: Any?, @JvmField val callback: SessionCallback, @JvmField val playerHandle: PlayerHandle) {
    @JvmField var released = false

    fun isReleased() = released

    fun resolveController(controller: ControllerEntry) = controller
}

class PositionSnapshot(@JvmField val timestampMs: Long, @JvmField val periodIndex: Int)

class PlayerInfo(@JvmField val position: PositionSnapshot) {
    fun withPosition(position: PositionSnapshot) = PlayerInfo(position)
}

class CommandButton(@JvmField val sessionCommand: String?, @JvmField val playerCommand: Int)

object LayoutFilter {
    @JvmStatic fun enabledButtons(layout: List<CommandButton>, sessionCommands: Set<String>, playerCommands: Set<Int>) =
        layout.filter { it.sessionCommand in sessionCommands || it.playerCommand in playerCommands }
}

class TokenInfo(@JvmField val uid: Int, @JvmField val packageName: String)

class SessionToken(@JvmField val impl: TokenInfo, extras: Bundle = Bundle()) {
    @JvmField val properties = Properties(extras)

    class Properties(@JvmField val extras: Bundle)
}

class ConnectedToken(
    @JvmField val uid: Int,
    @JvmField val libraryVersion: Int,
    @JvmField val interfaceVersion: Int,
    @JvmField val packageName: String,
    @JvmField val sessionBinder: IInterface,
    @JvmField val extras: Bundle?,
)

class ConnectionResult(
    @JvmField val sessionBinder: IInterface,
    @JvmField val sessionCommands: Set<String>,
    @JvmField val sessionPlayerCommands: Set<Int>,
    @JvmField val playerCommands: Set<Int>,
    @JvmField val layout: List<CommandButton>,
    @JvmField val playerInfo: PlayerInfo,
    @JvmField val extras: Bundle?,
    @JvmField val libraryVersion: Int,
    @JvmField val interfaceVersion: Int,
)

class ConnectionFuture : AbstractFuture<ControllerHost>() {
    @JvmField var connected = false
    @JvmField var host: ControllerHost? = null

    fun complete(host: ControllerHost) = set(host)
}

class ControllerHost(@JvmField val handler: Handler, @JvmField val connectionFuture: ConnectionFuture) {
    @JvmField var connectionNotified = false
    @JvmField var released = false

    fun release() {
        released = true
    }
}

class RemoteController(@JvmField val token: SessionToken, @JvmField val host: ControllerHost, @JvmField var playerInfo: PlayerInfo) {
    @JvmField var sessionBinder: IInterface? = null
    @JvmField var sessionCommands: Set<String> = emptySet()
    @JvmField var sessionPlayerCommands: Set<Int> = emptySet()
    @JvmField var playerCommands: Set<Int> = emptySet()
    @JvmField var availableCommands: Set<Int> = emptySet()
    @JvmField var layout: List<CommandButton> = emptyList()
    @JvmField var enabledLayout: List<CommandButton> = emptyList()
    @JvmField var connectedToken: ConnectedToken? = null
    @JvmField val pendingCommands: MutableSet<Int> = HashSet()
    @JvmField val deathWatcher = IBinder.DeathRecipient { host.release() }

    fun isConnected() = connectedToken != null

    companion object {
        @JvmStatic fun intersect(a: Set<Int>, b: Set<Int>) = a intersect b
    }
}

class SessionService {
    @JvmField val sessions = LinkedHashSet<PlayerSession?>()
    @JvmField val notified = ArrayList<PlayerSession?>()

    fun removeSession(session: PlayerSession?) {
        sessions.remove(session)
    }

    fun onUpdateNotificationInternal(session: PlayerSession?, startInForeground: Boolean) {
        notified.add(session)
    }
}

// A custom session command: code 0, its action and extras; equal by code and action.
class SessionCommand(@JvmField val customAction: String?, @JvmField val customExtras: Bundle?) {
    @JvmField val commandCode = 0

    override fun equals(other: Any?) = other is SessionCommand && other.commandCode == commandCode && other.customAction == customAction

    override fun hashCode() = Objects.hash(commandCode, customAction)

    fun toBundle() = Bundle().apply {
        putInt("code", commandCode)
        putString("action", customAction)
        putBundle("extras", customExtras)
    }
}

class SessionResult(@JvmField val resultCode: Int) {
    fun toBundle() = Bundle().apply { putInt("code", resultCode) }
}

// The session's binder as the controller sees it.
interface SessionBinder {
    @Throws(RemoteException::class)
    fun onControllerResult(caller: app.tasks.ControllerCallback?, sequence: Int, result: Bundle)

    @Throws(RemoteException::class)
    fun onCustomCommand(caller: app.tasks.ControllerCallback?, command: SessionCommand, args: Bundle): SessionResult
}

// The controller's impl: connected state, available session commands, the session binder and its own stub.
class ControllerImpl {
    @JvmField var connected = false
    @JvmField var sessionCommands: player.SessionCommandGroup = player.SessionCommandGroup.EMPTY
    @JvmField var sessionBinder: SessionBinder? = null
    @JvmField var controllerStub: app.tasks.ControllerCallback? = null

    fun isConnected() = connected

    /**
     * Runs the task at once and completes the future with whatever the binder call returns, and
     * the flag argument is not used. In Media3 the call instead carries a sequence number, and the
     * future is completed later by the session's reply. Without a session binder, Media3 answers
     * with its permission-denied result rather than a code of -1. A RemoteException there becomes
     * a session-disconnected result, not a failed future.
     */
    fun dispatchRemoteSessionTask(binder: SessionBinder?, task: RemoteSessionTask, flag: Boolean): FutureBase<Any?> {
        val future = FutureBase<Any?>()
        // Without a binder the command is not allowed and fails at once.
        if (binder == null) {
            future.set(SessionResult(-1))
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

class RemoteSessionTask(@JvmField val controller: ControllerImpl, @JvmField val command: SessionCommand, @JvmField val args: Bundle, kind: Int) {
    fun run(binder: SessionBinder) = binder.onCustomCommand(controller.controllerStub, command, args)
}

// Logs a custom command for a notification action that did not succeed.
class CustomCommandCallback(@JvmField val action: String?, kind: Int) : FutureCallback<Any?> {
    override fun onSuccess(result: Any?) {
        val code = (result as SessionResult).resultCode
        if (code != 0) util.Diagnostics.warn("MediaNotification", "Custom command $action failed: $code")
    }

    override fun onFailure(t: Throwable) {
        util.Diagnostics.error("MediaNotification", "Custom command $action failed", t)
    }
}

class SetControllerTask(private val future: ControllerFuture<ControllerHandle>, private val controller: ControllerHandle, kind: Int) : Runnable {
    override fun run() {
        future.set(controller)
    }
}

class MediaNotificationManager

// The listener a session gets from the notification manager.
class MediaSessionListener(@JvmField val manager: MediaNotificationManager, @JvmField val kind: Int)

class ControllerRequest(@JvmField val controllerInfo: app.tasks.ControllerInfo?)

class MediaButtonHandler(@JvmField val manager: MediaButtonManager) {
    @JvmField var pendingRequest: ControllerRequest? = null
}

class MediaButtonManager {
    @JvmField val accepted = HashSet<app.tasks.ControllerInfo?>()
    @JvmField val events = ArrayList<KeyEvent?>()
    @JvmField val commandHandler = CommandHandler()

    fun isAccepted(request: ControllerRequest) = request.controllerInfo in accepted

    fun dispatchKeyEvent(event: KeyEvent?, flag: Boolean) {
        events.add(event)
    }
}

class CommandHandler {
    @JvmField val commands = ArrayList<Int>()
    @JvmField var controller: app.tasks.ControllerInfo? = null

    fun dispatchPlayerCommand(code: Int, task: Runnable, info: app.tasks.ControllerInfo?, flag: Boolean) {
        controller = info
        task.run()
    }
}

class PlayerCommandTask(@JvmField val handler: CommandHandler, @JvmField val code: Int) : Runnable {
    override fun run() {
        handler.commands.add(code)
    }
}
