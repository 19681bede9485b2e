/*
 * A single-method callback given a player, an optional controller and optional commands.
 */
package app.tasks

import player.SessionPlayer

fun interface ResultListener {
    fun dispatch(player: SessionPlayer, controller: ControllerInfo?, commands: List<*>?)
}
