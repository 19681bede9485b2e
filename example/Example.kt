import app.bridge.SwitchRunnable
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

    val source = a4.o_2.n(20)
    val entry = Y6.E_2()
    SwitchRunnable(source, entry, Y6.q_2 { (it as Int) + 1 }, 19).run()
    println("future value 20 mapped by +1: " + entry.get())
}
