package app.tasks

import session.SessionToken
import player.SessionPlayer

class PlayerSession(token: SessionToken, player: SessionPlayer, callback: ControllerStatus.Callback) {
    @JvmField val impl = ControllerStatus(this, token, player, callback)
}
