/*
 * onManagerClosed completes the future with the value fixed at construction.
 */
package app.tasks

import futures.FutureBase

// A future its manager completes by sequence; a closed manager completes it with resultWhenClosed.
class SequencedFuture<T>(private val resultWhenClosed: T) : FutureBase<T>() {
    fun onManagerClosed() {
        set(resultWhenClosed)
    }
}
