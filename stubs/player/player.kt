// Player stand-ins: session command groups and the player a session wraps.
package player

import F2.h1_2
import android.os.Bundle

class SessionCommandGroup(commands: Collection<h1_2>) {
    @JvmField val a = CommandSet(commands)

    fun toBundle() = Bundle().apply { putParcelableArrayList("commands", a.mapTo(ArrayList()) { it.toBundle() }) }

    companion object {
        @JvmField val EMPTY = SessionCommandGroup(emptyList())
        val b get() = EMPTY
    }
}

class CommandSet(commands: Collection<h1_2>) : AbstractSet<h1_2>() {
    private val items = LinkedHashSet(commands)

    override val size get() = items.size

    override fun iterator() = items.iterator()

    fun l_4() = iterator()
}

class SessionPlayer(@JvmField var stateCode: Int, @JvmField var commandGroup: SessionCommandGroup) {
    fun getStateCode() = stateCode

    fun getCommandGroup() = commandGroup
}
