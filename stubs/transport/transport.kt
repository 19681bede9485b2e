// Stand-in for the transport runtime's request (the backend it goes to) and event.
package transport

class TransportRequest(@JvmField val backendName: String?)

class EventContext(@JvmField val payload: String)
