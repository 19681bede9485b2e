package app.tasks

import android.os.Handler

import futures.FutureBase
import handlers.PendingRunnable
import items.ItemList
import maps.IndexedMap
import nodes.ListNode
import utils.MediaLog

import java.util.ArrayList

/**
 * Only the no-argument constructor creates `lock` and `futures`. The methods here that lock or
 * read them rely on that constructor.
 */
class SequencedFutureManager {
    var sequence: Int = 0
    var closed: Boolean = false
    var pending: Any? = null
    var handler: Any? = null
    var lock: Any? = null
    var futures: Any? = null

    constructor() {
        lock = Any()
        futures = IndexedMap<Any?, Any?>(0)
    }

    constructor(i: Int)

    fun areItemsTheSame(i: Int, i1: Int): Boolean {
        val d = futures as ItemList
        val a = sequence
        val g = d.items[i + a] as ListNode?
        val g2 = (pending as ItemList).items[a + i1] as ListNode?
        return g == g2 || g!!.javaClass == g2!!.javaClass
    }

    fun nextSequence(): Int {
        synchronized(lock!!) {
            // Returns the value before incrementing, so the first call returns 0.
            val i2 = sequence
            sequence = sequence + 1
            return i2
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun flush() {
        val futureList: ArrayList<Any?>
        synchronized(lock!!) {
            closed = true
            val f2 = futures as IndexedMap<Any?, Any?>
            // The futures are copied and cleared under the lock. onManagerClosed is then called on
            // each outside it.
            futureList = ArrayList<Any?>(f2.values)
            f2.clear()
            if (pending != null) {
                val f = handler as Handler
                f.post(pending as PendingRunnable)
                // Clearing both fields means the pending runnable is posted at most once.
                pending = null
                handler = null
            }
        }
        for (obj in futureList) {
            (obj as SequencedFuture<*>).onManagerClosed()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun complete(i: Int, obj: Any?) {
        synchronized(lock!!) {
            val p: FutureBase<Any?>? = (futures as IndexedMap<Any?, Any?>).remove(i) as SequencedFuture<Any?>?
            if (p != null) {
                val objClass = obj!!.javaClass
                // Only the exact CommandResult class completes the future. Any other type is
                // logged, and the future stays unset even though it has already left the map.
                if (CommandResult::class.java == objClass) {
                    p.set(obj)
                } else {
                    val str = "Type mismatch, expected " + CommandResult::class.java + ", but was " + obj.javaClass
                    MediaLog.warn("SequencedFutureManager", str)
                }
            }
            // After the last outstanding future completes while a runnable is pending, flush runs.
            // It re-enters the lock already held here.
            if (pending != null && (futures as IndexedMap<Any?, Any?>).isEmpty()) {
                flush()
            }
        }
    }
}
