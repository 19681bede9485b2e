package app.bridge

/** The player's own listener, through which player events read the player. */
class ComponentListener(@JvmField val player: PlayerEngine)
