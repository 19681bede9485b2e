/*
 * Prints what three library jobs produce: the first three sequence numbers from a new
 * SequencedFutureManager, whether a TaskRunner ran its QueuedCommand and recorded a skip with the
 * flag off and then on, and an already completed future mapped through SwitchRunnable.
 */
import app.bridge.SwitchRunnable
import com.google.common.base.Function
import com.google.common.util.concurrent.Futures
import futures.TrustedFuture
import app.tasks.ConnectionManager
import app.tasks.QueuedCommand
import app.tasks.SequencedFutureManager
import app.tasks.TaskRunner
import java.util.concurrent.atomic.AtomicBoolean

// Builds a few of the library's classes the way the app does and prints what their jobs computed.
fun main() {
    val futures = SequencedFutureManager()
    println("sequence numbers: " + List(3) { futures.nextSequence() })

    val connections = ConnectionManager()
    for (skip in listOf(false, true)) {
        val skipped = AtomicBoolean()
        var ran = false
        TaskRunner(connections, AtomicBoolean(skip), QueuedCommand { ran = true }, skipped).run()
        println("queued command with skip=$skip: ran=$ran, skip recorded=${skipped.get()}")
    }

    val source = Futures.immediateFuture(20)
    val entry = TrustedFuture()
    // Kind 19 applies the function to the source's value and completes entry with the result, so
    // 20 becomes 21.
    SwitchRunnable(source, entry, Function<Any?, Any?> { (it as Int) + 1 }, 19).run()
    println("future value 20 mapped by +1: " + entry.get())
}
