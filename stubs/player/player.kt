// Player stand-ins: session command groups and the player a session wraps.
package player

import session.SessionCommand
import android.os.Bundle

/**
 * Commands keep insertion order without duplicates; toBundle stores each command's bundle under
 * commands.
 */
class SessionCommandGroup(items: Collection<SessionCommand>) {
    @JvmField val commands = CommandSet(items)

    fun toBundle() = Bundle().apply { putParcelableArrayList("commands", commands.mapTo(ArrayList()) { it.toBundle() }) }

    companion object {
        @JvmField val EMPTY = SessionCommandGroup(emptyList())
    }
}

class CommandSet(commands: Collection<SessionCommand>) : AbstractSet<SessionCommand>() {
    private val items = LinkedHashSet(commands)

    override val size get() = items.size

    override fun iterator() = items.iterator()
}

class SessionPlayer(@JvmField var stateCode: Int, @JvmField var commandGroup: SessionCommandGroup) {
    fun getStateCode() = stateCode

    fun getCommandGroup() = commandGroup
}
