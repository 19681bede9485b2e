package app.tasks

import F2.SessionService

class NotificationListener(@JvmField val service: SessionService, @JvmField val session: PlayerSession)
