// Stand-in for androidx.activity: a cancellable registration.
package androidx.activity

fun interface a_2 {
    fun cancel()
}
