package app.tasks

import session.SessionCommand
import android.os.Bundle
import player.SessionCommandGroup

class ConnectionResultData(@JvmField val accepted: Boolean, @JvmField val playerState: PlayerState, @JvmField val commandGroup: SessionCommandGroup,
        @JvmField val layout: List<SessionCommand>?, @JvmField val extras: Bundle?)
