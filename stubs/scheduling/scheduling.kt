// Stand-in for the transport runtime's scheduler: its backend registry, event store and logger.
package scheduling

import storage.EventStore
import java.util.logging.Logger

class BackendRegistry {
    @JvmField val backends = HashMap<String?, Any>()

    fun lookup(name: String?) = backends[name]
}

class EventScheduler(@JvmField val backendRegistry: BackendRegistry, @JvmField val workQueue: EventStore) {
    companion object {
        @JvmField val LOGGER: Logger = Logger.getLogger("EventScheduler")
    }
}
