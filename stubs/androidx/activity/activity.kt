// Stand-in for androidx.activity: a cancellable registration.
package androidx.activity

fun interface Cancellable {
    fun cancel()
}
