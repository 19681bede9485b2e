/*
 * run casts target to EventScheduler and argument to TransportRequest, so targets or arguments of
 * other types fail with ClassCastException.
 */
package app.tasks

import scheduling.EventScheduler
import transport.TransportRequest

// Kind 8: stores the prepared event for its request in the scheduler's event store.
class DeferredRunnable(val target: Any?, val argument: Any?, val extra: Any?, val kind: Int) : Runnable {
    override fun run() {
        (target as EventScheduler).workQueue.persist(argument as TransportRequest, extra)
    }
}
