// Stand-in for a transport backend: prepares an event by encoding its payload.
package encoding

import transport.EventContext

open class EventSerializer {
    open fun prepare(event: EventContext?): ByteArray = event!!.payload.toByteArray()
}
