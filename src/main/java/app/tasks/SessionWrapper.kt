/*
 * controllers maps each session to its controller future; shouldUpdateNotification is true only
 * for sessions in the service's current sessions collection.
 */
package app.tasks

import java.util.concurrent.Executor
import session.SessionService

// Builds one controller per session of the service (SwitchRunnable kind 5) and keeps its future in controllers.
class SessionWrapper(@JvmField val service: SessionService, @JvmField val executor: Executor) {
    @JvmField val controllers = HashMap<PlayerSession, ControllerFuture<ControllerHandle>>()

    fun shouldUpdateNotification(session: PlayerSession?) = service.sessions.contains(session)
}
