/*
 * A connection answer: whether it is accepted, with player state, commands, optional layout and
 * extras.
 */
package app.tasks

import android.os.Bundle
import player.SessionCommandGroup
import session.SessionCommand

class ConnectionResultData(@JvmField val accepted: Boolean, @JvmField val playerState: PlayerState, @JvmField val commandGroup: SessionCommandGroup,
        @JvmField val layout: List<SessionCommand>?, @JvmField val extras: Bundle?)
