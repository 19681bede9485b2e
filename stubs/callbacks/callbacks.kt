// Stand-in for the transport scheduler's callback, implemented by the caller.
// Also: the flag callback.
package callbacks

fun interface ScheduleCallback {
    fun onScheduled(error: Exception?)
}

fun interface FlagCallback {
    fun logIfValid(enabled: Boolean)
}
