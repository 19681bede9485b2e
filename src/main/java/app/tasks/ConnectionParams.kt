/*
 * Gathers what a session hands a newly connected controller and flattens it into a Bundle under
 * fixed keys; player states and command groups go in as their own bundles, and the custom layout
 * goes in as a list of command bundles.
 */
package app.tasks

import android.app.PendingIntent
import android.os.Bundle
import android.os.IBinder
import player.SessionCommandGroup
import session.SessionCommand

// What a controller gets on connection.
class ConnectionParams(val libraryVersion: Int, val interfaceVersion: Int, val sessionBinder: IBinder?, val sessionActivity: PendingIntent?,
        val customLayout: List<SessionCommand>, val playerState: PlayerState, val sessionCommands: SessionCommandGroup, val playerCommands: SessionCommandGroup,
        val tokenExtras: Bundle, val sessionExtras: Bundle, val state: PlayerState) {

    // The interface version is the lower of the session's and the controller's.
    fun toBundle(version: Int) = Bundle().apply {
        putInt("libraryVersion", libraryVersion)
        // For example, an interfaceVersion of 4 with a controller version of 2 stores 2.
        putInt("interfaceVersion", minOf(interfaceVersion, version))
        putBinder("sessionBinder", sessionBinder)
        putParcelable("sessionActivity", sessionActivity)
        // Each command becomes its own Bundle, kept in layout order in the ArrayList that
        // putParcelableArrayList takes.
        putParcelableArrayList("customLayout", customLayout.mapTo(ArrayList()) { it.toBundle() })
        putBundle("playerState", playerState.toBundle())
        putBundle("sessionCommands", sessionCommands.toBundle())
        putBundle("playerCommands", playerCommands.toBundle())
        putBundle("tokenExtras", tokenExtras)
        putBundle("sessionExtras", sessionExtras)
        putBundle("state", state.toBundle())
    }

    companion object {
        const val binderKey = "connectionParams"
    }
}
