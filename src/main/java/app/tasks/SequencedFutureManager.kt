/*
 * Hands out sequence numbers and keeps futures keyed by them until a result arrives or the manager
 * closes. nextSequence, flush and complete all synchronize on lock, which only the no-argument
 * constructor creates. complete sets the matching future when the result's class is exactly
 * CommandResult. Once pending is set and the map drains, flush closes the manager, posts pending
 * to handler and tells the futures still waiting that the manager closed.
 */
package app.tasks

import android.os.Handler

import futures.FutureBase
import handlers.PendingRunnable
import items.ItemList
import maps.IndexedMap
import nodes.ListNode
import utils.MediaLog

import java.util.ArrayList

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

    fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldList = futures as ItemList
        val offset = sequence
        // Both lists are read shifted by sequence: with sequence 2, positions 1 and 4 compare
        // items 3 and 6. Items match when they are the same reference or share a runtime class; a
        // null on one side only throws at !!.
        val oldItem = oldList.items[oldItemPosition + offset] as ListNode?
        val newItem = (pending as ItemList).items[offset + newItemPosition] as ListNode?
        return oldItem == newItem || oldItem!!.javaClass == newItem!!.javaClass
    }

    fun nextSequence(): Int {
        synchronized(lock!!) {
            // Returns the value before incrementing, so the first call yields 0.
            return sequence++
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun flush() {
        val futureList: ArrayList<Any?>
        synchronized(lock!!) {
            closed = true
            val futureMap = futures as IndexedMap<Any?, Any?>
            futureList = ArrayList<Any?>(futureMap.values)
            futureMap.clear()
            if (pending != null) {
                (handler as Handler).post(pending as PendingRunnable)
                pending = null
                handler = null
            }
        }
        // The futures come from a copy taken under the lock and are notified after it is released.
        for (obj in futureList) {
            (obj as SequencedFuture<*>).onManagerClosed()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun complete(sequenceNumber: Int, result: Any?) {
        synchronized(lock!!) {
            // The future leaves the map even when the result has the wrong type, and then it is
            // not set.
            val future: FutureBase<Any?>? = (futures as IndexedMap<Any?, Any?>).remove(sequenceNumber) as SequencedFuture<Any?>?
            if (future != null) {
                val resultClass = result!!.javaClass
                if (CommandResult::class.java == resultClass) {
                    future.set(result)
                } else {
                    val message = "Type mismatch, expected " + CommandResult::class.java + ", but was " + result.javaClass
                    MediaLog.warn("SequencedFutureManager", message)
                }
            }
            if (pending != null && (futures as IndexedMap<Any?, Any?>).isEmpty()) {
                flush()
            }
        }
    }
}
