// Stand-in for the media session library: controllers, session, connection data and the callbacks they run.
package session

import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import com.google.common.util.concurrent.AbstractFuture
import com.google.common.util.concurrent.ListenableFuture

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

class SessionToken(@JvmField val impl: TokenInfo)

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
