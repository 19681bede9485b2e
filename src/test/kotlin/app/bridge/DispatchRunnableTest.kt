/*
 * Runs DispatchRunnable with each kind and checks what it leaves behind. go builds the runnable
 * from a target, an int, a payload and the kind, then runs it at once on the test thread.
 */
package app.bridge

import media.*
import session.*
import android.os.*
import app.tasks.ControllerCallback
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    val ev = ArrayList<Any?>()
    fun go(t: Any?, s: Int, p: Any?, k: Int) = DispatchRunnable(t, s, p, k).run()
    // K5.a_2.crashing is static, so it is cleared after each test.
    @After fun reset() = K5.a_2.crashing.clear()

    @Test fun kinds0And2ReportDrmSessionAcquired() {
        val p = MediaPeriodId()
        val l = object : DrmSessionEventListener { override fun onDrmSessionManagerError(w: Int, p: MediaPeriodId?, e: Exception?) {}
            override fun onDrmSessionAcquired(w: Int, p: MediaPeriodId?, s: Int) { ev.add(listOf(w, p, s)) } }
        // Kind 0 takes the listener's first two arguments from the Pair and the third from the
        // int, so (6, p) with 5 records [6, p, 5].
        go(ForwardingEventListener(MediaSourceList(AnalyticsCollector(MediaPeriodQueueTracker(Period()), l))), 5, android.util.Pair(6, p), 0)
        // Kind 2 takes them from the dispatcher's own 7 and p instead.
        go(DrmEventDispatcher(7, p), 8, l, 2)
        assertEquals(listOf(listOf(6, p, 5), listOf(7, p, 8)), ev)
    }

    @Test fun kind1SendsSessionResult() {
        val i = ControllerImpl()
        fun f(v: Any?) = futures.SettableFuture<Any?>().apply { set(v) }
        i.sessionBinder = object : SessionBinder { override fun onCustomCommand(c: ControllerCallback?, m: SessionCommand, a: Bundle) = TODO()
            override fun onControllerResult(c: ControllerCallback?, s: Int, r: Bundle) { if (s > 8) throw RemoteException(); ev.add(s to r.getInt("code")) } }
        // Here the future comes second, yet 5 is still paired with code 7.
        DispatchRunnable(i, f(SessionResult(7)), 5, 1).run()
        // Sequence 9 makes the fake binder throw RemoteException; the run records nothing and lets
        // nothing escape.
        go(i, 9, f(SessionResult(0)), 1)
        // A cancelled future is expected to go out as code 1, and a failed one as -1.
        go(i, 6, futures.SettableFuture<Any?>().apply { cancel(false) }, 1)
        go(i, 8, futures.SettableFuture<Any?>().apply { setException(Error()) }, 1)
        i.sessionBinder = null
        go(i, 3, f(SessionResult(0)), 1)
        assertEquals(listOf(5 to 7, 6 to 1, 8 to -1), ev)
    }

    @Test fun kinds3To5StoreTagShowToastAndRecordLaunchFailure() {
        val m = tags.TagHolder()
        val r = expo.modules.kotlin.activityresult.AppContextActivityResultRegistry()
        val e = android.content.IntentSender.SendIntentException()
        go(m, 9, "v", 3)
        // Kind 4 shows the payload as a toast with the int as its duration; 1 is
        // Toast.LENGTH_LONG.
        go(com.facebook.react.modules.toast.ToastModule(RuntimeEnvironment.getApplication()), 1, "hi", 4)
        go(r, 4, e, 5)
        assertEquals(listOf("v", "hi", 1, e), listOf(m.tags[9], ShadowToast.getTextOfLatestToast(), ShadowToast.getLatestToast().duration, r.failures[4]))
    }

    @Test fun kind6QueriesPurchaseHistory() {
        val h = kotlin.jvm.internal.v_2()
        val p = k4.l_2(k4.BillingClient(), k4.BillingClient.HistoryListener::class.java)
        fun q(o: Any) { h.o = o; go(h, 1, null, 6) }
        // The first run with p stores an empty SUBS history on p.
        q(p)
        assertEquals(listOf<Any>(), p.history.remove(k4.s_2.SUBS))
        // After a run with o set to 0, the following q(p) adds no history.
        q(0)
        q(p)
        assertTrue(K5.a_2.b(k4.f_2::class.java) && p.history.isEmpty())
    }

    @Test fun lastNotifiesListeners() {
        val a = util.ListenerHolder(1)
        val b = util.ListenerHolder(2).apply { released = true }
        val g = util.ListenerEvent { ev.add(it) }
        // Kind 99 notifies each listener in the set with its value. Released b is skipped, so only
        // 1 is recorded, and 12 joins a's flags and sets needsIterationFinishedEvent.
        go(CopyOnWriteArraySet(listOf(a, b)), 12, g, 99)
        go(CopyOnWriteArraySet(listOf(a)), -1, g, 99)
        assertEquals(listOf(1, 1, true, false, setOf(12)), ev + listOf(a.needsIterationFinishedEvent, b.needsIterationFinishedEvent, a.flags))
    }
}
