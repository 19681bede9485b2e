package app.tasks

import F2.SessionService
import java.util.concurrent.Executor

// Builds one controller per session of the service (SwitchRunnable kind 5) and keeps its future in d.
class SessionWrapper(@JvmField val a: SessionService, @JvmField val c: Executor) {
    @JvmField val d = HashMap<PlayerSession, ControllerFuture<ControllerHandle>>()

    val service get() = a

    val executor get() = c

    fun shouldUpdateNotification(session: PlayerSession?) = a.sessions.contains(session)
}
