/*
 * Creates its ControllerStatus with itself as the session, so impl.session always points back
 * here.
 */
package app.tasks

import player.SessionPlayer
import session.SessionToken

class PlayerSession(token: SessionToken, player: SessionPlayer, callback: ControllerStatus.Callback) {
    @JvmField val impl = ControllerStatus(this, token, player, callback)
}
