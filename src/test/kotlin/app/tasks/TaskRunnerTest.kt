/*
 * Drives TaskRunner, which takes four values and an integer kind and performs the action that kind
 * selects. Each test builds the argument types for one kind and checks the effect. The fixtures
 * build a PlayerSession whose connect callback accepts while acc is true and counts post-connect
 * calls in post. They also provide helpers for controller handles, futures and ControllerInfo.
 * reset clears the static registries that some kinds record into, so each test starts empty.
 */
package app.tasks

import session.*
import android.os.*
import android.widget.*
import com.facebook.react.bridge.*
import com.facebook.react.devsupport.*
import com.facebook.react.modules.camera.*
import com.facebook.react.uimanager.*
import com.google.firebase.crashlytics.internal.metadata.*
import com.reactcommunity.rndatetimepicker.*
import crashguard.CrashGuard
import futures.SettableFuture
import k4.BillingClient
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import player.*
import reflection.*
import scheduling.*
import suggest.*
import transport.*
import java.util.concurrent.*
import java.util.concurrent.atomic.*

@RunWith(RobolectricTestRunner::class)
class TaskRunnerTest {
    val ctx = RuntimeEnvironment.getApplication()
    val lp = Looper.getMainLooper()
    val svc = SessionService()
    var acc = true
    var post = 0
    val ses = PlayerSession(SessionToken(TokenInfo(0, "p")), SessionPlayer(3, SessionCommandGroup.EMPTY), object : ControllerStatus.Callback {
        override fun onConnect(s: PlayerSession, c: ControllerInfo?) = ConnectionResultData(acc, PlayerState(2), SessionCommandGroup.EMPTY, null, null)
        override fun onPostConnect(s: PlayerSession, c: ControllerInfo) { post++ }
    })
    val st = ses.impl
    val nl = NotificationListener(svc, ses)
    fun h() = ControllerHandle(svc, st.info, Bundle(), nl, lp, ControllerFuture(lp))
    fun cf() = ControllerFuture<ControllerHandle>(lp)
    // ci's pr and rs set the two ControllerInfo flags, and the binder supplier defaults to a fresh
    // Binder.
    fun ci(pr: Boolean = false, rs: Boolean = false, b: IBinder = Binder()) = ControllerInfo(2, pr, BinderHolder { b }, rs)
    fun tr(t: Any?, a: Any?, e: Any?, c: Any?, k: Int) = TaskRunner(t, a, e, c, k).run()

    @After fun reset() { CrashGuard.crashing.clear(); EventLogger.logged.clear(); TextFeatureExtractor.predictions.clear(); core.AppContextHolder.applicationContext = null }

    @Test fun kind0RunsQueuedCommandUnlessSkipped() {
        val m = ConnectionManager()
        var n = 0
        val r = AtomicBoolean()
        val c = QueuedCommand { n++; assertTrue(Thread.holdsLock(m.lock)) }
        // Over both runs the command runs once, under m.lock, and r turns true only after the run
        // given true.
        TaskRunner(m, AtomicBoolean(false), c, r).run()
        assertFalse(r.get())
        TaskRunner(m, AtomicBoolean(true), c, r).run()
        assertEquals(1, n)
        assertTrue(r.get())
    }

    @Test fun kind1HandsCustomActionToExecutor() {
        val x = ArrayList<Runnable>()
        var cmd: SessionCommand? = null
        val c = h()
        c.impl.apply { connected = true; sessionCommands = SessionCommandGroup(listOf(SessionCommand("a", null))) }.sessionBinder = object : SessionBinder {
            override fun onControllerResult(c: ControllerCallback?, s: Int, r: Bundle) {}
            override fun onCustomCommand(c: ControllerCallback?, m: SessionCommand, a: Bundle) = SessionResult(0).also { cmd = m }
        }
        TaskRunner(SessionWrapper(svc, Executor { x.add(it) }), ses, "a", null, c).run()
        // The custom command is not sent inline: it waits in x until the queued runnable runs.
        assertNull(cmd)
        x.single().run()
        assertEquals("a", cmd!!.customAction)
    }

    @Test fun kind2AttachesListenerOrRemovesSession() {
        val w = SessionWrapper(svc, Executor { it.run() })
        val f = cf()
        val c = h()
        f.set(c)
        fun go(f: Any) = tr(w, f, nl, ses, 2)
        go(f)
        // With a done future, nl becomes the handle's only listener.
        assertEquals(listOf(nl), c.listeners)
        svc.sessions.add(ses)
        go(f)
        // Once ses is registered with svc, the same run notifies svc about ses.
        assertEquals(listOf(ses), svc.notified)
        // A pending, cancelled or failed future instead removes ses from svc.sessions. ses is
        // re-added before each case.
        listOf(cf(), cf().apply { cancel(false) }, cf().apply { setException(Exception()) }).forEach { go(it); assertFalse(ses in svc.sessions); svc.sessions.add(ses) }
    }

    @Test fun kind3StoresResultBeforeSignal() {
        val r = AtomicReference<Any?>()
        var seen: Any? = null
        // open records r at the moment of signalling, which proves the result was stored first.
        val sig = object : ConditionVariable() { override fun open() { seen = r.get(); super.open() } }
        tr(CustomCommandTask(st), r, null, sig, 3)
        assertTrue(sig.block(1))
        assertNotNull(seen)
    }

    // Test controller: appends the connect code and keeps the bundle, and appends d on disconnect.
    // With fail set it throws RemoteException on connect.
    open class Ctl(val fail: Boolean = false) : ControllerCallback {
        var s = ""
        var b: Bundle? = null
        override fun onConnected(q: Int, c: Bundle) { if (fail) throw RemoteException(); s += q; b = c }
        override fun onDisconnected() { s += "d" }
    }

    @Test fun kind4ConnectsController() {
        val u = ResultUtils(ConnectionManager())
        st.sessionExtras.putInt("k", 5)
        // go marks i pending, runs kind 4, and requires i to be cleared from pendingControllers
        // whatever the outcome.
        fun go(i: ControllerInfo, c: Ctl = Ctl()) = c.also { u.pendingControllers.add(i); tr(u, i, st, it, 4); assertFalse(i in u.pendingControllers) }
        var c = go(ci(rs = true))
        // Accepted: code 0 reaches the controller, onPostConnect runs once and the session extras
        // carry k = 5.
        assertEquals(listOf("0", 1, 5), listOf(c.s, post, c.b!!.getBundle("sessionExtras")!!.getInt("k")))
        // A callback that is also a ControllerSession gets a BinderWrapper under binderKey.
        assertTrue(go(ci(), object : Ctl(), ControllerSession {}).b!!.getBinder(ConnectionParams.binderKey) is BinderWrapper)
        post = 0
        st.restrictPostConnect = true
        go(ci(rs = true))
        go(ci())
        // With restrictPostConnect set, only one of these two connections calls onPostConnect.
        assertEquals(1, post)
        // A throwing onConnected ends in disconnect without another post-connect call.
        assertEquals("d", go(ci(), Ctl(true)).s)
        assertEquals(1, post)
        // A binder whose linkToDeath throws also ends in disconnect.
        assertEquals("d", go(ci(b = object : Binder() { override fun linkToDeath(r: IBinder.DeathRecipient, f: Int) = throw RemoteException() })).s)
        acc = false
        // With acc false, the plain controller is rejected.
        assertEquals("d", go(ci()).s)
        c = go(ci(pr = true))
        // The pr controller still connects while acc is false, and its playerState bundle has
        // stateCode 0.
        assertEquals(listOf("0", 0), listOf(c.s, c.b!!.getBundle("playerState")!!.getInt("stateCode")))
        c = Ctl()
        // A missing binder holder throws NullPointerException, but c has already been told to
        // disconnect.
        assertThrows(NullPointerException::class.java) { go(ControllerInfo(2, false, null, false), c) }
        assertEquals("d", c.s)
        st.released = true
        val r = ci(pr = true)
        assertEquals("d", go(r).s)
        // Once the session is released, even a pr controller is disconnected and not recorded as
        // connected.
        assertFalse(u.connectionManager.isConnected(r))
    }

    @Test fun kind5CallsResultCallbackUnlessReleased() {
        val s = SettableFuture<Any?>()
        var got: Any? = null
        val e = IllegalStateException()
        // go runs kind 5 with callback cb and value s, and returns the future that the run
        // settles.
        fun go(cb: utils.ResultCallback<Any?>) = SettableFuture<Any?>().also { tr(st, it, cb, s, 5) }
        assertNull(go { got = it }.get())
        assertSame(s, got)
        // An exception from the callback fails the future, with that exception as the cause.
        assertSame(e, runCatching { go { throw e }.get() }.exceptionOrNull()!!.cause)
        st.released = true
        got = null
        // After release the future still completes, but the callback is skipped.
        assertTrue(go { got = it }.isDone)
        assertNull(got)
    }

    @Test fun kind6DispatchesResultUnlessReleased() {
        var d: Any? = null
        val i = ci()
        val l = listOf(1)
        val run = { tr(st, ResultListener { p, c, s -> d = listOf(p, c, s) }, i, l, 6) }
        run()
        // The listener receives the session's player, the controller and the list.
        assertEquals(listOf(st.player, i, l), d)
        d = null
        st.released = true
        run()
        assertNull(d)
    }

    @Test fun kind7SendsEventToSink() {
        var d: Any? = null
        val p = events.EventPayload()
        val e = events.EventInfo()
        tr(dispatch.ActionDispatcher(4), events.EventSink { i, a, b -> d = listOf(i, a, b) }, p, e, 7)
        assertEquals(listOf(4, p, e), d)
    }

    @Test fun kind8ReadsImageStore() {
        // Bytes 01 02 03 are the 24 bits 000000 010000 001000 000011, which give Base64 AQID.
        val f = java.io.File(ctx.cacheDir, "i").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val m = ImageStoreManager(ctx)
        var ok: Any? = null
        var err: Any? = null
        tr(m, f.toURI().toString(), Callback { ok = it[0] }, Callback { err = it }, 8)
        // A missing file goes to the error callback instead.
        tr(m, "file:///none", Callback { ok = it }, Callback { err = it[0] }, 8)
        assertEquals("AQID", ok)
        assertNotNull(err)
    }

    @Test fun kinds9To12CallDevSupportMetadataAndLayout() {
        val v = DefaultDevLoadingViewImplementation()
        // Kind 9 takes color, background, view and message in that order.
        tr(1, 2, v, "m", 9)
        assertEquals(listOf("m", 1, 2), listOf(v.message, v.color, v.backgroundColor))
        var d: Any? = null
        tr(DevSupportManagerBase(), "u", null, DevSupportManagerBase.CallbackWithBundleLoader { u, _ -> d = u }, 10)
        assertEquals("u", d)
        val u = UserMetadata()
        val x = mapOf<String?, Any?>("a" to 1)
        val r = listOf(x)
        // Kind 11 stores map x in the metadata under key k.
        tr(u, "k", x, r, 11)
        assertSame(x, u.values["k"])
        val p = FrameLayout(ctx)
        val c = TextView(ctx)
        p.addView(c)
        val l = arrayListOf<Any?>(c)
        tr(l, c, ViewGroupManager<FrameLayout>(), p, 12)
        // Kind 12 removes the child c from p.
        assertEquals(0, p.childCount)
    }

    @Test fun kinds13And14InvokeReflectively() = listOf(13, 14).forEach { k ->
        CrashGuard.crashing.clear()
        var n = 0
        val l = BillingClient.HistoryListener::class.java
        val b = BillingClient::class.java
        val m = b.getMethod("queryPurchaseHistoryAsync", String::class.java, l)
        fun inv(s: Callable<*>) = if (k == 13) ReflectionInvoker(l, b, m, s) else ReflectionInvokerAsync(l, b, m, s)
        fun go(i: Any, a: Any? = ArgsPacket("s")) = tr(i, Runnable { n++ }, a, null, k)
        val i = inv(Callable { BillingClient() })
        // Kind 14 with no argument packet must not run the Runnable.
        if (k == 14) { go(i, null); assertEquals(0, n) }
        go(i)
        assertEquals(1, n)
        // The first response of the reflective call is an empty list.
        assertEquals(emptyList<Any>(), i.response!![0])
        val bad = inv(Callable { throw Exception() })
        go(bad)
        // The failing invoker and the working invoker's class are both marked crashing.
        assertEquals(setOf(bad, i.javaClass), CrashGuard.crashing)
        go(i)
        // With its class marked crashing, the working invoker no longer runs the Runnable.
        assertEquals(1, n)
    }

    @Test fun kind15ClassifiesButtonText() {
        fun go(t: String) = tr(org.json.JSONObject().put("a", 1), t, ButtonTextClassifier("M"), t, 15)
        // Without an application context, nothing is logged or predicted.
        go("cart")
        core.AppContextHolder.applicationContext = ctx
        go("cart")
        go("hi")
        assertEquals(listOf("cart:add_to_cart", "hi:other"), EventLogger.logged)
        // cart matches the classifier's cart keyword. hi matches none, so it is logged as other
        // but not kept as a prediction.
        assertEquals(mapOf("cart" to "add_to_cart"), TextFeatureExtractor.predictions)
    }

    @Test fun kind16SchedulesEvent() {
        val reg = BackendRegistry().apply { backends["c"] = encoding.EventSerializer() }
        val s = storage.EventStore()
        val q = TransportRequest("c")
        val got = ArrayList<Any?>()
        // On success the callback decodes the bytes of the first stored event, and an error is
        // kept as is.
        fun go(r: Any) = tr(EventScheduler(reg, s), r, callbacks.ScheduleCallback { got.add(it ?: String(s.events[q]!![0] as ByteArray)) }, EventContext("hi"), 16)
        go(q)
        go(TransportRequest("x"))
        assertEquals("hi", got[0])
        // Request x names no registered backend and yields IllegalArgumentException.
        assertTrue(got[1] is IllegalArgumentException)
    }

    @Test fun pickers() = listOf(17 to DatePickerModule(), 18 to TimePickerModule()).forEach { (k, t) ->
        var d: Any? = null
        val f = androidx.fragment.app.FragmentManager()
        val n = if (k == 17) "date" else "time"
        tr(t, f, ReadableMap(mapOf("value" to 5)), object : Promise { override fun resolve(value: Any?) { d = value } }, k)
        assertEquals(listOf(n), f.shown)
        // The picker's fragment is shown under its name, and the promise gets its set action with
        // value 5 as a Long timestamp.
        assertEquals(mapOf("action" to n + "SetAction", "timestamp" to 5L), d)
    }
}
