// Media event stand-ins: the sink the app implements and the two parts of an event.
package events

fun interface EventSink {
    fun dispatchEvent(index: Int, payload: EventPayload?, info: EventInfo?)
}

class EventPayload

class EventInfo
