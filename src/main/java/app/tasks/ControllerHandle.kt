/*
 * verifyApplicationThread hands util.Diagnostics.checkState whether the current thread's looper is
 * this one. attachListener appends to listeners in call order without checking for duplicates, and
 * each handle gets its own ControllerImpl.
 */
package app.tasks

import android.os.Bundle
import android.os.Looper
import session.ControllerImpl
import session.SessionService
import session.SessionToken

// A controller of a session's token, used on its looper's thread.
class ControllerHandle(service: SessionService, @JvmField val token: SessionToken, @JvmField val hints: Bundle,
        listener: NotificationListener, @JvmField val looper: Looper, future: ControllerFuture<ControllerHandle>) {
    @JvmField val impl = ControllerImpl()
    @JvmField val listeners = ArrayList<NotificationListener>()

    fun verifyApplicationThread() = util.Diagnostics.checkState(Looper.myLooper() == looper)

    fun attachListener(listener: NotificationListener) {
        listeners.add(listener)
    }
}
