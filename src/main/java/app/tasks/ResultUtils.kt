/*
 * A Binder holding the ConnectionManager and a synchronized set of pending controllers;
 * createState wraps a code in a new PlayerState.
 */
package app.tasks

import android.os.Binder
import java.util.Collections

// The session's binder that controllers connect through.
class ResultUtils(@JvmField val connectionManager: ConnectionManager) : Binder() {
    @JvmField val pendingControllers: MutableSet<ControllerInfo> = Collections.synchronizedSet(HashSet())

    fun createState(stateCode: Int) = PlayerState(stateCode)
}
