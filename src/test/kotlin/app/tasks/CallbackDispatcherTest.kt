/*
 * Covers three CallbackDispatcher constructors: one passes an action to a handler and reports the
 * result code, one calls an Expo function and settles a promise, and one cancels a fragment view
 * animation.
 */
package app.tasks

import android.os.*
import androidx.fragment.app.*
import expo.modules.kotlin.functions.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class CallbackDispatcherTest {
    @Test fun handle() {
        val w = ControllerInfo(1, false, null, false)
        val a = ActionArgs("a")
        var s: Any? = null
        val h = ActionHandler { x, y, e -> s = listOf(x, y, e); com.google.common.util.concurrent.Futures.immediateFuture(CommandResult(7, null)) }
        CallbackDispatcher(h, a, null, object : ResultReceiver(null) { override fun onReceiveResult(c: Int, d: Bundle?) { s = listOf(s, c) } }, 0).handle(w)
        // The nesting shows the handler ran first and saw the null extras as Bundle.EMPTY, and
        // then the receiver got code 7.
        assertEquals(listOf(listOf(w, a, Bundle.EMPTY), 7), s)
    }

    @Test fun invoke() {
        fun d(f: Any?, k: Int, w: Any? = this) = expo.modules.kotlin.jni.PromiseImpl().also { CallbackDispatcher(WeakReference(w), "f", f, null, k).invoke(arrayOf(3), it) }.value
        // AsyncFunction { it.size } over [3] gives 1, and SuspendFunctionComponent { it[0] } gives
        // 3.
        assertEquals(listOf(1, 3), listOf(d(AsyncFunction { it.size }, 2), d(SuspendFunctionComponent { it[0] }, 5)))
        // A null weak referent must raise ReactContextLost.
        assertThrows(expo.modules.kotlin.exception.Exceptions.ReactContextLost::class.java) { d(null, 2, null) }
    }

    @Test fun cancel() {
        val c = RuntimeEnvironment.getApplication()
        val g = android.widget.FrameLayout(c)
        val v = android.view.View(c)
        g.addView(v)
        v.animation = android.view.animation.AlphaAnimation(0f, 1f)
        g.startViewTransition(v)
        // startViewTransition keeps g as v's parent after removeView, until the transition is
        // ended.
        g.removeView(v)
        val op = SpecialEffectsController.Operation()
        val t = "FragmentManager"
        val d = CallbackDispatcher(v, SpecialEffectsController(g), AnimationInfo(op), op, 0)
        d.onCancel()
        ShadowLog.setLoggable(t, android.util.Log.VERBOSE)
        d.onCancel()
        // Across both cancels exactly one FragmentManager log line is expected, and op must end up
        // completed.
        assertTrue(op.completed && v.animation == null && v.parent == null && ShadowLog.getLogsForTag(t).size == 1)
    }
}
