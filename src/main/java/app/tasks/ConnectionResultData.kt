package app.tasks

import F2.h1_2
import android.os.Bundle
import player.SessionCommandGroup

class ConnectionResultData(@JvmField val accepted: Boolean, @JvmField val playerState: PlayerState, @JvmField val commandGroup: SessionCommandGroup,
        @JvmField val layout: List<h1_2>?, @JvmField val extras: Bundle?)
