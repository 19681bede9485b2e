/*
 * Runs one of several deliveries chosen by kind, casting target and payload to the types that kind
 * expects and reusing the int as a sequence, tag key, toast duration, request code or flag. Kinds
 * 0 and 2 report a DRM session acquisition, kind 1 waits on a future and sends its session result
 * through the controller's binder, kinds 3 to 5 hand their values to a tag holder, a toast module
 * or an activity result registry, and kind 6 makes a guarded provider call. Any other kind fans a
 * listener event out to a set of holders. An instance keeps no state of its own, so each run
 * repeats the same delivery.
 */
package app.bridge

import android.content.Context
import android.content.IntentSender
import android.os.RemoteException
import android.util.Pair

import com.facebook.react.modules.toast.ToastModule

import expo.modules.kotlin.activityresult.AppContextActivityResultRegistry

import media.DrmEventDispatcher
import media.DrmSessionEventListener
import media.ForwardingEventListener
import media.MediaPeriodId

import session.ControllerImpl
import session.SessionResult

import tags.TagHolder

import util.Diagnostics
import util.ListenerEvent
import util.ListenerHolder

import java.io.Serializable
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

class DispatchRunnable(
    @JvmField val target: Any?,
    @JvmField val sequence: Int,
    @JvmField val payload: Any?,
    @JvmField val kind: Int
) : Runnable {
    /**
     * Takes payload before sequence and maps both onto the same fields, so either argument order
     * builds the same task.
     */
    constructor(
        target: Any?,
        payload: Any?,
        sequence: Int,
        kind: Int
    ) : this(target, sequence, payload, kind)

    override fun run() {
        // Any kind outside 0 to 6 falls to the listener fan-out, and a target of the wrong type
        // for its kind throws ClassCastException here.
        when (kind) {
            0 -> {
                val sourceList = (target as ForwardingEventListener).mediaSourceList
                val eventListener = sourceList.eventListener
                val eventParameters = payload as Pair<*, *>
                // The pair supplies the window index and period id, and sequence is passed through
                // as the third argument.
                eventListener.onDrmSessionAcquired(eventParameters.first as Int, eventParameters.second as MediaPeriodId?, sequence)
            }
            1 -> {
                val future = payload as Future<*>
                val controller = target as ControllerImpl
                val result = try {
                    // get blocks the running thread until the future completes, so this kind
                    // should not run where blocking is not allowed.
                    val value = future.get() as SessionResult?
                    Diagnostics.checkNotNull(value, "SessionResult must not be null")
                    value!!
                } catch (e: CancellationException) {
                    Diagnostics.error("MCImplBase", "Session operation cancelled", e)
                    // Cancellation maps to SessionResult(1), while execution failure and
                    // interruption both map to SessionResult(-1), so the binder always receives
                    // some result.
                    SessionResult(1)
                } catch (e: ExecutionException) {
                    Diagnostics.error("MCImplBase", "Session operation failed", e)
                    SessionResult(-1)
                } catch (e: InterruptedException) {
                    Diagnostics.error("MCImplBase", "Session operation failed", e)
                    SessionResult(-1)
                }
                val binder = controller.sessionBinder
                // The result is sent only when the session binder is set. A RemoteException is
                // logged and not rethrown.
                if (binder != null) {
                    try {
                        binder.onControllerResult(controller.controllerStub, sequence, result.toBundle())
                    } catch (e: RemoteException) {
                        Diagnostics.warn("MCImplBase", "Error in sending")
                    }
                }
            }
            2 -> {
                // Unlike kind 0, the window index and period id come from the dispatcher and the
                // payload is the listener itself.
                val dispatcher = target as DrmEventDispatcher
                val mediaPeriodId = dispatcher.mediaPeriodId
                val listener = payload as DrmSessionEventListener
                val windowIndex = dispatcher.windowIndex
                listener.onDrmSessionAcquired(windowIndex, mediaPeriodId, sequence)
            }
            3 -> {
                val holder = target as TagHolder
                // For kinds 3 to 5 the sequence field is passed on as the tag key, toast duration
                // or request code.
                val tag = sequence
                val value = payload as Serializable?
                holder.tags.setTag(tag, value)
            }
            4 -> {
                val module = target as ToastModule?
                val duration = sequence
                val message = payload as String?
                ToastModule.show(module, message, duration)
            }
            5 -> {
                val registry = target as AppContextActivityResultRegistry?
                val requestCode = sequence
                val error = payload as IntentSender.SendIntentException?
                AppContextActivityResultRegistry.onLaunchFailed(registry, requestCode, error)
            }
            6 -> {
                // The body is skipped when K5.a_2.b returns true for k4.f_2, and any Throwable
                // from the call is handed to K5.a_2.a instead of propagating.
                val holder = target as kotlin.jvm.internal.v_2
                val value = sequence
                val instance = payload as Context?
                if (K5.a_2.b(k4.f_2::class.java)) {
                    return
                }
                try {
                    val provider = holder.o as k4.g_2
                    // The sequence value and context go to k4.e_2 with a fixed 1, and the result
                    // is passed with SUBS to the provider.
                    val callback = k4.e_2(value, instance, 1)
                    provider.a(k4.s_2.SUBS, callback)
                } catch (e: Throwable) {
                    K5.a_2.a(k4.f_2::class.java, e)
                }
            }
            else -> {
                // Iterating a CopyOnWriteArraySet walks a snapshot, so holders added or removed by
                // a listener during invoke do not disturb this loop. For example, with a sequence
                // of 5, every unreleased holder gets flag 5 before its listener runs.
                val listeners = target as CopyOnWriteArraySet<ListenerHolder>
                val event = payload as ListenerEvent?
                for (holder in listeners) {
                    // Released holders are skipped.
                    if (holder.released) {
                        continue
                    }
                    // A sequence of -1 adds no flag, but the holder is still marked and passed to
                    // the event.
                    if (sequence != -1) {
                        holder.flags.add(sequence)
                    }
                    holder.needsIterationFinishedEvent = true
                    // event must be non-null whenever some holder is not skipped, or this throws
                    // NullPointerException.
                    event!!.invoke(holder.listener)
                }
            }
        }
    }
}
