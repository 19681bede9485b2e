/*
 * Every read and write of the map runs under lock. The death recipient takes the lock only to
 * remove the entry, then flushes the removed manager after leaving the lock. runCommand runs a
 * non-null command on the calling thread.
 */
package app.tasks

import android.os.IBinder
import android.os.RemoteException
import player.SessionCommandGroup

// Keeps each connected controller with its future manager; a controller whose binder dies is removed and its futures flushed.
class ConnectionManager {
    @JvmField val lock = Any()
    private val futureManagers = HashMap<ControllerInfo, SequencedFutureManager>()

    fun runCommand(command: QueuedCommand?) {
        command?.run()
    }

    fun isConnected(info: ControllerInfo) = synchronized(lock) { futureManagers.containsKey(info) }

    fun addController(binder: IBinder, info: ControllerInfo, playerState: PlayerState, commandGroup: SessionCommandGroup) {
        synchronized(lock) {
            // An already connected controller keeps its existing manager and death link.
            if (futureManagers.containsKey(info)) return
            try {
                binder.linkToDeath({ synchronized(lock) { futureManagers.remove(info) }?.flush() }, 0)
            } catch (e: RemoteException) {
                // When linking fails the controller is not added, so isConnected stays false for
                // it.
                return
            }
            futureManagers[info] = SequencedFutureManager()
        }
    }

    fun getFutureManager(info: ControllerInfo) = synchronized(lock) { futureManagers[info] }
}
