/*
 * Runs SwitchRunnable through its kinds with real or fake targets and checks each visible effect.
 * go builds the runnable from a target, an argument, an extra and the kind, then runs it at once.
 * err returns a failed future's cause, and idle drains the main looper so that posted work
 * finishes.
 */
package app.bridge

import F2.*
import media.*
import session.*
import session.SessionService
import session.SessionToken
import app.tasks.ControllerCallback
import android.content.*
import android.os.*
import android.view.*
import app.tasks.*
import com.google.common.base.Function
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import futures.SettableFuture
import futures.TrustedFuture
import com.facebook.react.*
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import player.*
import java.io.*
import java.util.concurrent.*
import java.util.concurrent.locks.*

@RunWith(RobolectricTestRunner::class)
class SwitchRunnableTest {
    val ev = ArrayList<Any?>()
    val l = object : DrmSessionEventListener { override fun onDrmSessionAcquired(w: Int, p: MediaPeriodId?, s: Int) {}
        override fun onDrmSessionManagerError(w: Int, p: MediaPeriodId?, e: Exception?) { ev.add(listOf(w, p, e)) } }
    val app = RuntimeEnvironment.getApplication()
    // onConnect throws NotImplementedError, so any run that reaches it fails the test.
    val ss = PlayerSession(SessionToken(TokenInfo(0, "p")), SessionPlayer(0, SessionCommandGroup.EMPTY), object : ControllerStatus.Callback {
        override fun onConnect(s: PlayerSession, c: ControllerInfo?) = TODO()
        override fun onPostConnect(s: PlayerSession, c: ControllerInfo) {} })
    fun go(t: Any?, a: Any?, e: Any?, k: Int) = SwitchRunnable(t, a, e, k).run()
    fun err(f: Future<*>) = try { f.get() } catch (e: ExecutionException) { e.cause }
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
    @After fun reset() = K5.a_2.crashing.clear()

    @Test fun kind0TracksMediaPeriodQueue() {
        val w = MediaPeriodQueueTracker(Period())
        val p = ExoPlayerImpl(AnalyticsCollector(w, l))
        val (a, b, x) = List(3) { MediaPeriodId() }
        p.timeline = 1
        // q passes the ids through a builder and the reading period as the extra, then reads back
        // the tracker's fields.
        fun q(e: Any?, vararg v: Any): Any { go(p, ImmutableList.builder<Any>().addAll(v.asList()), e, 0); return listOf(w.mediaPeriodQueue, w.playingMediaPeriod, w.readingMediaPeriod, w.currentPlayerMediaPeriod, w.timeline) }
        assertEquals(listOf(listOf(a, b), a, x, a, 1), q(x, a, b))
        // With only b the queue shrinks and b plays, but the current player period stays a.
        assertEquals(listOf(listOf(b), b, x, a, 1), q(x, b))
        assertEquals(listOf(listOf<Any>(), b, x, a, 1), q(null))
    }

    @Test fun kinds1And7And11ForwardMediaEvents() {
        val p = MediaPeriodId()
        val e = Exception()
        val v = MediaLoadData()
        // Kind 1 takes 3 and p from the Pair and reports e to l as a manager error.
        go(ForwardingEventListener(MediaSourceList(AnalyticsCollector(MediaPeriodQueueTracker(Period()), l))), android.util.Pair(3, p), e, 1)
        // Kind 7 uses the dispatcher's own 4 and p, with the listener as the argument.
        go(DrmEventDispatcher(4, p), l, e, 7)
        // Kind 11 sends v as a downstream format change with the dispatcher's 2 and p.
        go(SourceEventDispatcher(2, p), object : MediaSourceEventListener { override fun onDownstreamFormatChanged(w: Int, q: MediaPeriodId?, d: MediaLoadData?) { ev.add(listOf(w, q, d)) } }, v, 11)
        assertEquals(listOf(listOf(3, p, e), listOf(4, p, e), listOf(2, p, v)), ev)
    }

    @Test fun kinds3And6RecordRequests() {
        val g = g0_2()
        val r = ControllerRequest(null)
        val t = X_2()
        // Kind 3 runs the runnable while g.g.e.done is still empty, so it records 0, and then adds
        // r to it.
        go(g, Runnable { ev.add(g.g.e.done.size) }, r, 3)
        // Kind 6 stores t in g.s.a; once g.released is set, a second run leaves t in place.
        go(g, null, t, 6)
        g.released = true
        go(g, null, X_2(), 6)
        assertEquals(listOf(0, listOf(r), t), ev + listOf(g.g.e.done, g.s.a))
    }

    @Test fun kind4HandlesMediaButton() {
        val i = ControllerInfo(1, false, null, false)
        val h = MediaButtonHandler(MediaButtonManager())
        val k = KeyEvent(0, 1)
        val b = h.manager
        // Each run clears pendingRequest. Across one run before and one after i joins the accepted
        // set, the handler gets command 1 for i once and the manager gets k once.
        for (n in 0..1) { h.pendingRequest = ControllerRequest(i); go(h, ControllerRequest(i), k, 4); assertNull(h.pendingRequest); b.accepted.add(i) }
        assertEquals(listOf(listOf(1), i, listOf(k)), listOf(b.commandHandler.commands, b.commandHandler.controller, b.events))
    }

    @Test fun kind5BuildsControllerAndKind2SendsCustomCommand() {
        val sw = SessionWrapper(SessionService(), Runnable::run)
        val b = MediaNotificationManager()
        val x = Bundle()
        // Kind 5 puts a controller future for ss in sw.controllers; the executor runs work inline,
        // and idle lets the future complete.
        go(b, sw, ss, 5)
        val f = sw.controllers[ss]!!
        idle()
        val h = f.get()
        ss.impl.listener = null
        // A second run for ss keeps f and the handle's single listener, but gives the session a
        // new listener whose manager is b.
        go(b, sw, ss, 5)
        idle()
        assertTrue(h.hints.getBoolean("androidx.media3.session.MediaNotificationManager"))
        assertEquals(listOf(f, 1, b), listOf(sw.controllers[ss], h.listeners.size, ss.impl.listener!!.manager))
        h.impl.sessionCommands = SessionCommandGroup(listOf(SessionCommand("a", null)))
        h.impl.connected = true
        h.impl.sessionBinder = object : SessionBinder { override fun onControllerResult(c: ControllerCallback?, s: Int, r: Bundle) {}
            override fun onCustomCommand(c: ControllerCallback?, m: SessionCommand, a: Bundle) = SessionResult(-2).also { ev.add(m.customExtras) } }
        // Only a, which is in the session's commands, reaches the binder, with extras x.
        for (a in listOf("a", "b")) SwitchRunnable(sw, h, a, x).run()
        h.impl.connected = false
        // While disconnected nothing is sent; across the b run and this one, exactly one message
        // is logged under MediaNotification.
        SwitchRunnable(sw, h, "a", x).run()
        assertEquals(listOf(x, 1), ev + org.robolectric.shadows.ShadowLog.getLogsForTag("MediaNotification").size)
    }

    @Test fun kind8SyncsVideoSurface() {
        val a = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val v = SurfaceView(a)
        val h = SurfaceSyncGroupCompat()
        val r = Runnable { ev.add(0) }
        // Before the view is attached, no sync group is made and r does not run.
        go(h, v, r, 8)
        assertNull(h.surfaceSyncGroup)
        a.setContentView(v)
        idle()
        // Once the view is attached and the looper is idle, the run creates a sync group and runs
        // r once.
        go(h, v, r, 8)
        assertTrue(h.surfaceSyncGroup != null && ev.size == 1)
    }

    @Test fun kinds9And10CompleteLogin() {
        val q = com.facebook.login.LoginClient.Request()
        val ok = Bundle()
        fun o(h: com.facebook.login.LoginMethodHandler, b: Bundle?, k: Int) = h.also { go(it, q, b, k) }.outcome
        // Kind 9 gives the web handler the request, the bundle and no error. Kind 10 gives the
        // native handler the request and bundle, or d with "0" when the bundle has an error, or No
        // login result when the bundle is null.
        assertEquals(listOf(listOf(q, ok, null), listOf(q, ok), listOf(q, "d", null, "0"), listOf(q, null, "No login result", null)),
            listOf(o(com.facebook.login.WebLoginMethodHandler(), ok, 9), o(com.facebook.login.NativeAppLoginMethodHandler(), ok, 10), o(com.facebook.login.NativeAppLoginMethodHandler(), Bundle().apply { putString("error", "d") }, 10), o(com.facebook.login.NativeAppLoginMethodHandler(), null, 10)))
        assertTrue(o(com.facebook.login.WebLoginMethodHandler(), null, 9)!![2] is com.facebook.FacebookException)
    }

    @Test fun kind12SignalsOnce() {
        val k = ReentrantLock()
        val f = kotlin.jvm.internal.Ref.BooleanRef()
        val c = object : Condition by k.newCondition() { override fun signal() { ev.add(k.isHeldByCurrentThread) } }
        // The first run signals c while k is held; the second, given the same f, does not signal.
        go(k, f, c, 12)
        go(k, f, c, 12)
        assertEquals(listOf(true), ev)
    }

    @Test fun kinds13And14NotifyListenersAndLogException() {
        val x = ReactApplicationContext(app)
        val c = com.google.firebase.crashlytics.internal.common.CrashlyticsCore()
        val t = Throwable()
        val m = mapOf(1 to 2)
        val r = object : ReactInstanceEventListener { override fun onReactContextInitialized(c: ReactApplicationContext?) { ev.add(c) } }
        // Kind 13 calls each listener in the array with x, so the duplicate r is called twice.
        go(ReactInstanceManager(), arrayOf(r, r), x, 13)
        // Kind 14 records t with the map m on the CrashlyticsCore.
        go(c, t, m, 14)
        assertEquals(listOf(x, x, listOf(t to m)), ev + listOf(c.recorded))
    }

    @Test fun kind15LoadsEmojiFont() {
        val r = object : emoji.MetadataRepoLoaderCallback { override fun onLoaded(p: android.content.pm.ProviderInfo) { ev.add(Thread.currentThread()) }; override fun onFailed(e: Throwable) { ev.add(e) } }
        fun q() = (Executors.newFixedThreadPool(1) as ThreadPoolExecutor).also { go(emoji.BackgroundDefaultLoader(app), r, it, 15) }
        // With no font provider, onFailed gets a RuntimeException and the executor is shut down.
        assertTrue(q().isShutdown && ev.removeAt(0) is RuntimeException)
        val n = ComponentName(app, "F")
        shadowOf(app.packageManager).run { addProviderIfNotPresent(n)
            addIntentFilterForProvider(n, IntentFilter("androidx.content.action.LOAD_EMOJI_FONT")) }
        // onLoaded then runs on the executor's thread, which shuts down afterwards, so
        // awaitTermination returns true.
        assertTrue(q().awaitTermination(5, TimeUnit.SECONDS))
        assertNotSame(Thread.currentThread(), ev.single())
    }

    @Test fun kinds16And17QueryPurchaseHistory() {
        val c = k4.BillingClient()
        val s = k4.s_2.SUBS
        val h = k4.BillingClient.HistoryListener::class.java
        for ((g, k) in listOf(k4.l_2(c, h) to 16, k4.m_2(c, h, k4.BillingClient.Params::class.java) to 17)) {
            go(g, s, Runnable { ev.add(k) }, k)
            assertEquals(listOf<Any>(), g.history.remove(s))
            // A throwing runnable does not escape the run. Afterwards K5.a_2.b is true for g's
            // class and the next run skips its runnable, so each kind adds to ev once.
            go(g, s, Runnable { throw Error() }, k)
            assertTrue(K5.a_2.b(g.javaClass))
            go(g, s, Runnable { ev.add(k) }, k)
        }
        assertEquals(listOf(16, 17), ev)
    }

    @Test fun kind18WritesStagedImage() {
        val a = imagepipeline.StagingArea()
        val k = imagepipeline.CacheKey("k")
        val d = app.cacheDir
        // q stages an image under k whose stream records 0 when closed, then runs the write;
        // runCatching keeps any failure as a result.
        fun q(f: File) = runCatching { go(imagepipeline.BufferedDiskCache(f, a), k, imagepipeline.EncodedImage(object : ByteArrayInputStream("a".toByteArray()) { override fun close() { ev.add(0) } }).also { a[k] = it }, 18) }
        q(d)
        assertTrue(q(File(d, "x")).isFailure)
        assertEquals("a", File(d, "k").readText())
        // Both runs close the stream and drop the staged entry, including the one that fails on
        // the missing directory.
        assertEquals(listOf(0, 0), ev)
        assertTrue(a.isEmpty())
    }

    @Test fun kind19TransformsAndLastCompletesFuture() {
        val x = Error()
        val r = SessionResult(0)
        fun j(f: Future<*>, q: Function<Any?, Any?> = Function { it }) = TrustedFuture().also { go(f, it, q, 19) }
        // Kind 19 applies the function to the source value: 3 doubled is 6.
        assertEquals(6, j(Futures.immediateFuture(3), Function { it as Int * 2 }).get())
        // Cancelling the source cancels the target; a failed source or a throwing function fails
        // the target with the same Error.
        assertTrue(j(SettableFuture<Any?>().apply { cancel(false) }).isCancelled)
        assertSame(x, err(j(SettableFuture<Any?>().apply { setException(x) })))
        assertSame(x, err(j(Futures.immediateFuture(1), Function { throw x })))
        // Any other kind, here 99, runs the runnable and then completes the future with r, or
        // fails it with the runnable's Error.
        fun k(e: TrustedFuture, b: Runnable = Runnable { ev.add(0) }) = e.also { go(it, b, r, 99) }
        assertSame(r, k(TrustedFuture()).get())
        assertSame(x, err(k(TrustedFuture(), Runnable { throw x })))
        // On an already cancelled future the runnable is skipped, so ev holds only the first 0.
        k(TrustedFuture().apply { cancel(false) })
        assertEquals(1, ev.size)
    }
}
