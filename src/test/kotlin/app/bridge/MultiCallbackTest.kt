/*
 * Each test builds a MultiCallback from chosen values and an int, calls one of its methods and
 * asserts the effect on fakes or on real framework objects under Robolectric. cb records what is
 * sent to a controller, and got is a shared slot that fakes write to and that crop reads as the
 * result Intent.
 */
package app.bridge

import android.content.Intent
import android.net.Uri
import android.os.*
import android.view.ContentInfo
import activityresult.Outcome
import compat.CompatWrapper
import media.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import screens.*
import session.*

@RunWith(RobolectricTestRunner::class)
class MultiCallbackTest {
    val ctx get() = RuntimeEnvironment.getApplication()
    val ml = Looper.getMainLooper()
    val sent = ArrayList<Any>()
    val cb = object : ControllerCallback {
        override fun sendExtras(s: Int, e: Bundle?) { sent += s to e }
        override fun sendResult(s: Int, r: TaskResult) { sent += s to r.resultCode }
    }
    val en = ControllerEntry(cb)
    var got: Any? = null

    @Test fun accept() {
        val e = PlayerEngine(ml, VideoOutput())
        val s = android.view.Surface(android.graphics.SurfaceTexture(false))
        val h = PlayerHandle(e, ml)
        // Setting a surface directly is expected to put it on the video output and store -1 as the
        // width.
        MultiCallback(s, 0).accept(h)
        assertSame(s, e.videoOutput.surface)
        assertEquals(-1, e.surfaceWidth)
        MultiCallback(null, 0).accept(h)
        assertNull(e.videoOutput.surface)
        assertEquals(0, e.surfaceHeight)
        val t = HandlerThread("p").apply { start() }
        // A handle bound to another thread's looper must make accept throw IllegalStateException.
        assertThrows(IllegalStateException::class.java) { MultiCallback(s, 0).accept(PlayerHandle(e, t.looper)) }
        t.quit()
    }

    @Test fun match() {
        val m = MultiCallback(TrackFormat("audio/eac3-joc", 9, 9), 0)
        fun s(t: String, w: Int = 9) = m.matchesRequest(codec.CodecDescriptor(t, w, 9))
        // Against audio/eac3-joc, only an audio/eac3 descriptor whose second value is also 9
        // matches; audio/aac, or 8 instead of 9, gives 0.
        assertEquals(listOf(1, 0, 0), listOf(s("audio/eac3"), s("audio/aac"), s("audio/eac3", 8)))
        // 500000 × 44100 / 1000000 = 22050, which is below 99999, so it is kept; with 100 the
        // result is capped at 100 − 1 = 99.
        assertEquals(22050L, MultiCallback(extractor.StreamInfo(44100, 99999), 0).clampPosition(500000))
        assertEquals(99L, MultiCallback(extractor.StreamInfo(44100, 100), 0).clampPosition(500000))
    }

    @Test fun log() {
        val s = storage.EntryStore.entries
        s.clear()
        val j = """{"key":"k","header":"h","body":"b"}"""
        MultiCallback(j, 0).logIfValid(false)
        assertTrue(s.isEmpty())
        // Only JSON with key, header and body is stored; a missing header or body, or unparseable
        // text, adds nothing and does not throw.
        for (t in listOf(j, """{"key":"l","body":"b"}""", """{"key":"m","header":"h"}""", "{")) MultiCallback(t, 0).logIfValid(true)
        assertEquals(setOf("k"), s.keys.toSet().also { s.clear() })
    }

    @Test fun e() {
        val r = CancellableRegistry()
        var n = 0
        r.cancellables.add(androidx.activity.Cancellable { n++ })
        val v = DismissibleView(BackCallback(true, r)).apply { backHandler = androidx.appcompat.widget.SearchView.OnCloseListener { true } }
        // With 23 and a back handler, onClose returns the handler's true and the registered
        // Cancellable runs once.
        assertTrue(MultiCallback(v, 23).onClose())
        assertEquals(1, n)
        v.backHandler = null
        assertFalse(MultiCallback(v, 23).onClose())
        assertEquals(1, n)
        val h = SearchHandler()
        // With 1 on a SearchHandler, onClose returns false but sets closeRequested.
        assertFalse(MultiCallback(h, 1).onClose())
        assertTrue(h.closeRequested)
    }

    @Test fun execute() {
        val m = com.facebook.react.uimanager.NativeViewHierarchyManager()
        val v = HeaderView(ctx)
        m.views[7] = v
        MultiCallback(HeaderShadowNode(7), 0).execute(m)
        assertEquals(1, v.refreshes)
    }

    fun ctl(a: Boolean = true) = ConnectionFuture().let { f ->
        RemoteController(SessionToken(TokenInfo(5, "p")), ControllerHost(Handler(ml), f).also { if (a) f.host = it }, PlayerInfo(PositionSnapshot(0, 0)))
    }
    fun res(b: IBinder = Binder()) = ConnectionResult(IInterface { b }, setOf("x"), setOf(1, 2), setOf(2, 3), listOf(CommandButton("x", 9), CommandButton(null, 1)), PlayerInfo(PositionSnapshot(10, 0)), null, 7, 3)

    @Test fun connect() {
        val c = ctl()
        val r = res()
        // The available commands are expected to be {2}, the only value in both {1, 2} and {2, 3};
        // only the first button stays enabled, and the connected token keeps uid 5.
        MultiCallback(r, 10).onConnect(c)
        assertEquals(setOf(2), c.availableCommands)
        assertEquals(listOf(r.layout[0]), c.enabledLayout)
        assertEquals(5, c.connectedToken!!.uid)
        // A successful connect completes the host's connection future with the host itself.
        assertSame(c.host, c.host.connectionFuture.get())
        // A second connect on the same controller releases the host.
        MultiCallback(r, 10).onConnect(c)
        assertTrue(c.host.released)
        val d = ctl(false)
        MultiCallback(r, 10).onConnect(d)
        assertFalse(d.host.connectionFuture.isDone)
        val e = ctl()
        // A binder whose linkToDeath throws RemoteException makes connect release the host.
        MultiCallback(res(object : Binder() { override fun linkToDeath(r: IBinder.DeathRecipient, f: Int) = throw RemoteException() }), 10).onConnect(e)
        assertTrue(e.host.released)
        fun at(t: Long, p: Int, x: RemoteController = c) = MultiCallback(PositionSnapshot(t, p), 0).onConnect(x).let { x.playerInfo.position.timestampMs }
        // After connecting at 10, the update at 20 leaves e, whose connect failed, at 10. On c, 5
        // is older and 20 in period 1 belongs to another period, so both are ignored, while 20 in
        // period 0 is taken.
        assertEquals(listOf(10L, 10L, 10L, 20L), listOf(at(20, 0, e), at(5, 0), at(20, 1), at(20, 0)))
        c.pendingCommands.add(1)
        // With a command pending, even 30 in the same period is ignored and 20 remains.
        assertEquals(20L, at(30, 0))
    }

    @Test fun extras() {
        val b = Bundle()
        MultiCallback(b, 0).notifyExtras(cb, 3)
        assertEquals(listOf(3 to b), sent)
    }

    @Test fun rating() {
        val f = futures.SettableFuture<Any>()
        val z = futures.DoneFuture.EMPTY
        val i = SessionImpl("s", object : SessionCallback {
            override fun onSetRating(s: Any?, c: ControllerEntry, r: RatingValue?) = r?.let { got = listOf(s, c, r); f }
        }, PlayerHandle(null, ml))
        val t = MultiCallback(MultiCallback(util.ValueConsumer { got = it }, 0), 14)
        // On a live session this hands the consumer the session's player handle, sends code 0 with
        // 3 and returns DoneFuture.EMPTY.
        assertSame(z, t.setRating(i, en, 3))
        assertSame(i.playerHandle, got)
        assertEquals(listOf(3 to 0), sent)
        i.released = true
        got = null
        // Once the session is released, the call still returns DoneFuture.EMPTY but neither calls
        // the consumer nor sends anything.
        assertSame(z, t.setRating(i, en, 4))
        assertNull(got)
        assertEquals(1, sent.size)
        val r = android.media.Rating.newHeartRating(true)
        assertSame(f, MultiCallback(r, 1).setRating(i, en, 3))
        assertEquals(listOf("s", en, r), got)
        assertThrows(NullPointerException::class.java) { MultiCallback(null, 1).setRating(i, en, 3) }
    }

    @Test fun requests() {
        // There is one candidate per track in the group, so the third support value has no track;
        // each candidate pairs its index with the value there: (0, 4) and (1, 3).
        val l = MultiCallback(selection.SelectorParams(), 0).buildRequests(2, TrackGroupInfo(TrackFormat("a"), TrackFormat("b")), intArrayOf(4, 3, 1))
        assertEquals(listOf(0 to 4, 1 to 3), l.map { (it as selection.AudioTrackCandidate).run { trackIndex to support } })
    }

    @Test fun invoke() {
        val g = ArrayList<Any?>()
        val l = java.lang.reflect.Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayerListener::class.java)) { _, _, a -> g += a[0] } as PlayerListener
        val e = PlayerEngine(ml, VideoOutput()).apply { mediaMetadata = android.media.MediaMetadata.Builder().build() }
        val x = listOf(android.media.AudioAttributes.Builder().build(), captions.CueBatch(), ComponentListener(e), MetadataSet())
        // The int picks the event: 0 to 3 pass the audio attributes, the cues, the player's media
        // metadata read through ComponentListener, and the metadata set.
        x.forEachIndexed { k, o -> MultiCallback(o, k).invoke(l) }
        assertEquals(listOf(x[0], x[1], e.mediaMetadata, x[3]), g)
        val n = metrics.MetricsCollector().apply { droppedFrames = 1 }
        // Decoder stats add their dropped 2 to the collector's 1, giving 3, and bring played
        // frames to the rendered 5.
        MultiCallback(null, DecoderStats().apply { droppedBuffers = 2; renderedBuffers = 5 }).invoke(n)
        MultiCallback(null, null, loading.LoadData(4), null, false).invoke(n)
        assertEquals("3 5 4", "${n.droppedFrames} ${n.playedFrames} ${n.loadDataType}")
    }

    @Test fun register() {
        val o = snapshots.ObserverRegistry
        val f = functions.FunctionBinding { x: Int -> x }
        o.observers = listOf("a")
        MultiCallback(f).registerListener()
        assertEquals(listOf("a", f), o.observers.also { o.observers = listOf() })
    }

    var ci: ContentInfo? = null
    val u = Uri.parse("content://a/b")
    val k = Uri.parse("http://k")
    fun put(fail: Boolean, f: Int, b: Bundle? = null) = MultiCallback(object : androidx.appcompat.widget.AppCompatEditText(ctx) { override fun onReceiveContent(p: ContentInfo) = null.also { ci = p } }, 0)
        .commitInputContent(CompatWrapper(object : inputcontent.ContentInfoSource(android.view.inputmethod.InputContentInfo(u, android.content.ClipDescription("d", arrayOf()), k)) { override fun requestPermission() { if (fail) error("") } }), f, b)

    @Test fun commit() {
        // With flag 1 the permission request succeeds, and the content arrives with uri u, link k
        // and extras holding the caller's key plus one more.
        assertTrue(put(false, 1, Bundle().apply { putInt("z", 1) }))
        val p = ci!!
        assertEquals(u, p.clip.getItemAt(0).uri)
        assertEquals(k, p.linkUri)
        assertEquals(2, p.extras!!.size())
        assertFalse(put(true, 1))
        assertSame(p, ci)
        // Flag 2 lacks the read-permission bit 1, so commit succeeds despite the failing request,
        // and with no bundle given the extras are null.
        assertTrue(put(true, 2))
        assertNull(ci!!.extras)
    }

    fun crop(r: Int, d: Uri? = null) = Robolectric.buildActivity(com.canhub.cropper.CropImageActivity::class.java).create().get().apply {
        cropImageView = com.canhub.cropper.CropImageView(this)
        setResult(5)
        MultiCallback(cropping.PickerLauncher(CompatWrapper(this)).apply { pendingUri = d }, 0).onActivityResult(Outcome(r, got as Intent?))
    }

    @Test fun result() {
        assertEquals(u, crop(-1, u).cropImageView!!.imageUri)
        // A missing uri, or RESULT_CANCELED (0), finishes the activity and replaces the earlier
        // result 5 with 0.
        for (a in listOf(crop(-1), crop(0, u))) { assertTrue(a.isFinishing); assertEquals(0, Shadows.shadowOf(a).resultCode) }
        got = Intent().setData(u)
        // When the result Intent carries data, its uri u wins over the pending k.
        assertEquals(u, crop(-1, k).cropImageView!!.imageUri)
        val o = Outcome(-1, null)
        MultiCallback(picker.ResultForwarder { got = it }, 19).onActivityResult(o)
        assertSame(o, got)
    }

    @Test fun permissions() {
        val s = expo.modules.adapters.react.permissions.PermissionsService(9)
        // Request code 9 matches the service's, so the result is handled, and grant result 0,
        // PERMISSION_GRANTED, marks p as granted.
        assertTrue(MultiCallback(s, 0).onRequestPermissionsResult(9, arrayOf("p"), intArrayOf(0)))
        assertEquals(true, s.granted["p"])
    }
}
