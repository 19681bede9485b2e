package app.tasks

import F2.SessionService
import F2.SessionToken
import android.os.Bundle
import android.os.Looper

// A controller of a session's token, used on its looper's thread.
class ControllerHandle(service: SessionService, @JvmField val token: SessionToken, @JvmField val hints: Bundle,
        listener: NotificationListener, @JvmField val looper: Looper, future: ControllerFuture<ControllerHandle>) {
    @JvmField val q = F2.I_2()
    @JvmField val listeners = ArrayList<NotificationListener>()

    fun d() = util.Diagnostics.checkState(Looper.myLooper() == looper)

    fun attachListener(listener: NotificationListener) {
        listeners.add(listener)
    }
}
