/*
 * Pairs a SessionService with a PlayerSession, both fixed at construction.
 */
package app.tasks

import session.SessionService

class NotificationListener(@JvmField val service: SessionService, @JvmField val session: PlayerSession)
