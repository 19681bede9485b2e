package app.tasks

import F2.SessionToken
import player.SessionPlayer

class PlayerSession(token: SessionToken, player: SessionPlayer, callback: ControllerStatus.Callback) {
    @JvmField val a = ControllerStatus(this, token, player, callback)
}
