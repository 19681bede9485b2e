// Stand-in for the transport event store: events kept per request, critical sections under one lock.
// Also: the entry store, kept in memory by key.
package storage

import java.util.concurrent.ConcurrentHashMap
import transport.TransportRequest

class EventStore {
    @JvmField val events = HashMap<TransportRequest, MutableList<Any?>>()

    fun runCritical(task: Runnable) = synchronized(this) { task.run() }

    fun persist(request: TransportRequest, event: Any?) {
        events.getOrPut(request) { ArrayList() }.add(event)
    }
}

object EntryStore {
    @JvmField val entries = ConcurrentHashMap<String, String>()

    @JvmStatic fun save(key: String, value: String) {
        entries[key] = value
    }
}
