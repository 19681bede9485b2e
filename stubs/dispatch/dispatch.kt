// Event dispatcher stand-in: the index its events are sent with.
package dispatch

class ActionDispatcher(@JvmField val index: Int)
