/*
 * Calls made on a controller; @Throws lets Java callers catch RemoteException from either one.
 */
package app.tasks

import android.os.Bundle
import android.os.RemoteException

interface ControllerCallback {
    @Throws(RemoteException::class)
    fun onConnected(sequence: Int, connection: Bundle)

    @Throws(RemoteException::class)
    fun onDisconnected()
}
