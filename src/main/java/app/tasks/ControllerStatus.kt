/*
 * Holds a session's mutable state, namely the released flag, custom layout, extras and listener.
 * It passes each connection request unchanged to the Callback given at construction, which answers
 * with a ConnectionResultData, and isRestricted reads the controller's restricted flag directly.
 */
package app.tasks

import android.os.Bundle
import player.SessionPlayer
import session.MediaSessionListener
import session.SessionCommand
import session.SessionToken

// A session's impl: asks the app's callback whether a controller may connect.
class ControllerStatus(@JvmField val session: PlayerSession, @JvmField val info: SessionToken, @JvmField val player: SessionPlayer, @JvmField val callback: Callback) {
    @JvmField var released = false
    @JvmField var customLayout: List<SessionCommand> = emptyList()
    @JvmField var sessionExtras = Bundle()
    @JvmField var restrictPostConnect = false
    @JvmField var listener: MediaSessionListener? = null

    fun isReleased() = released

    /**
     * A null controller is handed to the callback as it is.
     */
    fun onConnect(controller: ControllerInfo?) = callback.onConnect(session, controller)

    interface Callback {
        fun onConnect(session: PlayerSession, controller: ControllerInfo?): ConnectionResultData

        fun onPostConnect(session: PlayerSession, controller: ControllerInfo)
    }

    companion object {
        @JvmStatic fun isRestricted(controller: ControllerInfo) = controller.restricted
    }
}
