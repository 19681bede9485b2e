/*
 * Tests SequencedFutureManager's numbering, the flushing and completion of its futures, and its
 * item comparison. pend installs a main-looper handler and a pending runnable that counts into
 * ran.
 */
package app.tasks

import android.os.*
import items.ItemList
import nodes.ListNode
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class SequencedFutureManagerTest {
    val m = SequencedFutureManager()
    // The cast lets tests place futures under chosen sequence numbers.
    val map = m.futures as MutableMap<Int, Any>
    val r = CommandResult(0, null)
    var ran = 0
    fun f(x: Any? = null) = SequencedFuture(x)
    fun pend() { m.handler = Handler(Looper.getMainLooper()); m.pending = handlers.PendingRunnable { ran++ } }

    @Test fun next() = assertEquals(listOf(0, 1, 2), List(3) { m.nextSequence() })

    @Test fun flush() {
        val a = f(r)
        map[5] = a
        pend()
        m.flush()
        // The second flush must not run the pending runnable again.
        m.flush()
        Shadows.shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.isDone && a.get() === r && m.closed && map.isEmpty() && ran == 1)
    }

    @Test fun complete() {
        val a = f()
        val b = f()
        map[0] = a
        map[1] = b
        pend()
        m.complete(0, "x")
        // Completing 0 with a non-result leaves a unfinished but removes one entry, and the
        // manager stays open.
        assertFalse(a.isDone || m.closed || map.size != 1)
        m.complete(1, r)
        // Completing the last future closes the manager.
        assertTrue(b.isDone && b.get() === r && m.closed)
    }

    @Test fun same() {
        val m = SequencedFutureManager(0)
        val a = ListNode()
        val b = object : ListNode() {}
        m.sequence = 1
        m.futures = ItemList(listOf(b, a))
        m.pending = ItemList(listOf(a, ListNode(), b))
        assertTrue(m.areItemsTheSame(0, 0) && !m.areItemsTheSame(0, 1))
    }
}
