// Stand-in for a cancellation signal's listener.
package signal

interface EventListener {
    fun onCancel()
}
