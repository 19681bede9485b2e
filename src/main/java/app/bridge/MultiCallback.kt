/*
 * Combines many callback interfaces in one class, with `target` holding the object each role acts
 * on and `kind` choosing the branch wherever one method serves several roles. Each method casts
 * `target` to the type its role expects, so a mismatched target and kind fails with a
 * ClassCastException only when that method runs. The secondary constructors fix the kind (5, 6, 7,
 * 9) for the event and listener roles. The class keeps no mutable state of its own; both fields
 * are read-only, and all changes land on the objects passed in.
 */
package app.bridge

import session.ConnectedToken
import session.ControllerTask
import session.PlayerHandle
import session.PlayerTask
import session.PositionSnapshot
import app.tasks.SessionResultDispatcher
import session.SessionStub
import session.TaskResult
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.os.RemoteException
import android.util.Log
import android.view.ContentInfo
import android.view.Surface
import android.view.View
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SearchView
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageView
import com.facebook.react.modules.core.PermissionListener
import com.facebook.react.uimanager.NativeViewHierarchyManager
import com.facebook.react.uimanager.UIBlock
import expo.modules.adapters.react.permissions.PermissionsService
import java.io.IOException

/** One callback object for many roles; [kind] selects the role an instance plays. */
class MultiCallback(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
) : util.ListenerEvent,
    session.ControllerAction,
    session.SessionTask,
    util.ValueConsumer,
    ControllerTask,
    PlayerTask,
    codec.CodecScorer,
    activityresult.OutcomeCallback,
    selection.TrackInfoFactory,
    SearchView.OnCloseListener,
    UIBlock,
    callbacks.FlagCallback,
    PermissionListener,
    extractor.TimeConverter {

    /**
     * Ignores the controller entry and hands only the player handle to `target`, which must be a
     * ValueConsumer such as a surface-setting instance of this class.
     */
    override fun forwardAccept(handle: PlayerHandle, info: session.ControllerEntry) {
        (target as util.ValueConsumer).accept(handle)
    }

    /**
     * The value must be a PlayerHandle, and `target` is the Surface to attach, or null to detach
     * the video output.
     */
    override fun accept(value: Any?) {
        val handle = value as PlayerHandle
        (target as Surface?).let { surface ->
            handle.checkThread()
            val player = handle.player as PlayerEngine
            player.verifyThread()
            // Previous surface callbacks are removed before the new output is set, so the old
            // surface stops reporting to the player.
            player.removeSurfaceCallbacks()
            player.setVideoOutput(surface)
            // -1: surface size not known yet, 0: no surface
            val dim = if (surface != null) -1 else 0
            // The same value goes to width and height: a surface gives (-1, -1), and null gives
            // (0, 0).
            player.notifySurfaceSize(dim, dim)
        }
    }

    /**
     * Returns 1 when the codec's MIME type matches the track's sampleMimeType or its alternative
     * MIME type and the codec also reports support for the format; otherwise it returns 0. A
     * matching MIME type with failed support still gives 0.
     */
    override fun matchesRequest(info: Any?): Int {
        val codecInfo = info as codec.CodecDescriptor
        return (run {
            val format = target as media.TrackFormat
            val name = format.sampleMimeType
            val mime = codecInfo.mimeType
            mime.equals(name) || mime.equals(codec.CodecLookup.alternativeMimeType(format))
        } && codecInfo.supportsFormat(target as media.TrackFormat, false)).let { if (it) 1 else 0 }
    }

    /**
     * Turns microseconds into a sample index and clamps it to [0, totalSamples - 1]. For example,
     * 2,500,000 µs at 44,100 Hz gives 110,250, which becomes 99,999 when the stream has 100,000
     * samples. Negative times clamp to 0, and multiplying before dividing keeps sub-second
     * precision.
     */
    override fun clampPosition(timeUs: Long): Long =
        (target as extractor.StreamInfo).let { stream ->
            util.MathUtil.constrain(timeUs * stream.sampleRate / 1000000L, 0L, stream.totalSamples - 1L)
        }

    /**
     * Does nothing when disabled. When enabled, it parses `target` and stores the entry under its
     * key only if both header and body are present.
     */
    override fun logIfValid(enabled: Boolean) {
        val text = target as String?
        if (enabled) {
            try {
                val entry = entries.ParsedEntry(text)
                if (entry.header != null && entry.body != null) {
                    storage.EntryStore.save(entry.key, entry.toString())
                }
            } catch (e: Exception) {
                // malformed entries are ignored
            }
        }
    }

    /**
     * For kind 23, the view's back handler runs first (false when none is set). An enabled back
     * callback then has every registered cancellable cancelled and is disabled, and the handler's
     * result is returned. Other kinds notify the SearchHandler and return false, which lets
     * SearchView carry out its default close.
     */
    override fun onClose(): Boolean = when (kind) {
        23 -> (target as screens.DismissibleView).let { view ->
            val listener = view.backHandler
            val handled = listener?.onClose() ?: false
            val callback = view.backCallback
            if (callback.enabled) {
                val registry = callback.registry as screens.CancellableRegistry
                val cancellables = registry.cancellables
                // Cancellables are cancelled before `enabled` is cleared, so none stays pending
                // once the callback is marked off.
                for (cancellable in cancellables) {
                    cancellable.cancel()
                }
                callback.enabled = false
            }
            handled
        }
        else -> {
            screens.SearchHandler.onCloseRequested(target as screens.SearchHandler)
            false
        }
    }

    /**
     * Runs on the native view hierarchy, resolving the view by the shadow node's React tag; only a
     * HeaderView is refreshed, and any other view is left alone.
     */
    override fun execute(manager: NativeViewHierarchyManager) {
        val node = target as screens.HeaderShadowNode
        val view: View? = manager.resolveView(node.getReactTag())
        if (view is screens.HeaderView) {
            view.refresh()
        }
    }

    /**
     * Kind 10 applies a session connection result. Any other kind applies a position snapshot held
     * in `target`.
     */
    override fun onConnect(controller: session.RemoteController) {
        when (kind) {
            10 -> {
                val binder = controller.sessionBinder
                val host = controller.host
                // A binder that is already set means a result was applied before, so this one is
                // dropped and the host is released instead.
                if (binder != null) {
                    util.Diagnostics.warn("MCImplBase", "Cannot be notified about the connection result many times. Probably a bug or malicious app.")
                    host.release()
                } else {
                    val connection = target as session.ConnectionResult
                    controller.sessionBinder = connection.sessionBinder
                    controller.sessionCommands = connection.sessionCommands
                    controller.sessionPlayerCommands = connection.sessionPlayerCommands
                    controller.playerCommands = connection.playerCommands
                    // The commands available to the controller are the intersection of the
                    // session's player commands and the player's own commands, and the enabled
                    // layout is filtered against them.
                    controller.availableCommands = session.RemoteController.intersect(controller.sessionPlayerCommands, controller.playerCommands)
                    controller.layout = connection.layout
                    controller.enabledLayout = session.LayoutFilter.enabledButtons(controller.layout, controller.sessionCommands, controller.availableCommands)
                    controller.playerInfo = connection.playerInfo
                    try {
                        // The death link lets `deathWatcher` react if the session's binder dies.
                        // If linking fails, the host is released and the method returns before the
                        // token is built or the connection is reported.
                        connection.sessionBinder.asBinder().linkToDeath(controller.deathWatcher, 0)
                    } catch (e: RemoteException) {
                        host.release()
                        return
                    }
                    val tokenImpl = controller.token.impl
                    val uid = tokenImpl.uid
                    val packageName = tokenImpl.packageName
                    val sessionBinder = connection.sessionBinder
                    val extras = connection.extras
                    val libraryVersion = connection.libraryVersion
                    val interfaceVersion = connection.interfaceVersion
                    controller.connectedToken = ConnectedToken(uid, libraryVersion, interfaceVersion, packageName, sessionBinder, extras)
                    val looper = host.handler.getLooper()
                    // Reporting must happen on the host handler's looper and only once. The flag
                    // is set right after the check, so a second call fails the state check.
                    util.Diagnostics.checkState(Looper.myLooper() == looper)
                    util.Diagnostics.checkState(!host.connectionNotified)
                    host.connectionNotified = true
                    val future = host.connectionFuture
                    future.connected = true
                    val pendingHost = future.host
                    // The future is marked connected first. It completes now only if a host is
                    // already waiting, which covers both orders of arrival.
                    if (pendingHost != null) {
                        future.complete(pendingHost)
                    }
                }
            }
            else -> {
                // The snapshot is applied only while connected with no pending commands, so it
                // cannot overwrite positions from commands still in flight.
                if (controller.isConnected() && controller.pendingCommands.isEmpty()) {
                    val current = controller.playerInfo.position
                    val currentTime = current.timestampMs
                    val snapshot = target as PositionSnapshot
                    // A newer snapshot in the same period replaces the position. With a current
                    // timestamp of 1000 ms, a snapshot at 1200 ms is applied and one at 900 ms is
                    // ignored.
                    if (currentTime < snapshot.timestampMs && SessionResultDispatcher.isSamePeriod(snapshot, current)) {
                        controller.playerInfo = controller.playerInfo.withPosition(snapshot)
                    }
                }
            }
        }
    }

    /**
     * Sends the Bundle in `target`, which may be null, to the controller under the given sequence
     * number.
     */
    override fun notifyExtras(callback: session.ControllerCallback, sequence: Int) {
        val extras = target as Bundle?
        callback.sendExtras(sequence, extras)
    }

    /**
     * Kind 14 runs a player task and reports it through the stub. Other kinds pass the rating in
     * `target`, which may be null, to the session callback's onSetRating.
     */
    override fun setRating(sessionImpl: session.SessionImpl, controllerEntry: session.ControllerEntry, sequence: Int): Any? = when (kind) {
        // A released session returns an already-finished empty future without running the task or
        // sending a result.
        14 -> if (sessionImpl.isReleased()) {
            futures.DoneFuture.EMPTY
        } else {
            val playerHandle = sessionImpl.playerHandle
            val task = target as PlayerTask
            task.forwardAccept(playerHandle, controllerEntry)
            // Result code 0 is sent under the caller's sequence number once the task has run
            // synchronously, before the empty future is returned.
            SessionStub.sendResult(
                controllerEntry,
                sequence,
                TaskResult(0)
            )
            futures.DoneFuture.EMPTY
        }
        else -> (target as media.RatingValue?).let { rating ->
            (
                sessionImpl.mediaSession.let { owner ->
                    sessionImpl.callback.onSetRating(owner, sessionImpl.resolveController(controllerEntry), rating)
                }
            ).let { future ->
                util.Diagnostics.checkNotNull(future, "Callback.onSetRating must return non-null future")
                future
            }
        }
    }

    /**
     * Builds one audio candidate per track, pairing track i with `supports[i]` and the selector
     * params in `target`. An empty group gives an empty list, and `supports` needs at least
     * `group.length` entries.
     */
    override fun buildRequests(rendererIndex: Int, group: media.TrackGroupInfo, supports: IntArray): lists.FixedArrayList {
        val builder = lists.FixedList.builder()
        for (trackIndex in 0 until group.length) {
            val support = supports[trackIndex]
            val params = target as selection.SelectorParams
            builder.add(selection.AudioTrackCandidate(rendererIndex, group, trackIndex, params, support))
        }
        return builder.build()
    }

    /**
     * Kinds 0 to 3 forward an event to a PlayerListener. Kinds 5 and 6 update a MetricsCollector.
     */
    override fun invoke(listener: Any?) {
        when (kind) {
            0 -> (listener as media.PlayerListener).onAudioAttributesChanged(target as media.AudioAttrs?)
            1 -> (listener as media.PlayerListener).onCues(target as captions.CueBatch?)
            // Kind 2 reads the metadata from the player when the event is dispatched, rather than
            // from a captured value.
            2 -> (listener as media.PlayerListener).onMediaMetadataChanged((target as ComponentListener).player.mediaMetadata)
            3 -> (listener as media.PlayerListener).onMetadata(target as media.MetadataSet?)
            5 -> (listener as metrics.MetricsCollector).let { collector ->
                collector.droppedFrames += (target as DecoderStats).droppedBuffers
                collector.playedFrames += (target as DecoderStats).renderedBuffers
            }
            6 -> (listener as metrics.MetricsCollector).let { collector ->
                collector.loadDataType = (target as loading.LoadData).dataType
            }
            else -> listener as metrics.MetricsCollector
        }
    }

    fun registerListener() {
        val observer = target as kotlin.jvm.internal.Lambda<*>?
        synchronized(snapshots.ObserverRegistry.lock) {
            // The read and replacement of the observer list both happen under the registry lock,
            // so concurrent registrations do not lose each other's entries.
            snapshots.ObserverRegistry.observers = listutil.ListOps.plus(snapshots.ObserverRegistry.observers as List<kotlin.jvm.internal.Lambda<*>?>, observer)
        }
    }

    /**
     * Turns content committed by an input method into a ContentInfo for the EditText in `target`.
     */
    fun commitInputContent(info: compat.CompatWrapper, flags: Int, bundle: Bundle?): Boolean {
        // Permission handling applies only on API 25 and above and only when the grant-read flag
        // is set. A failed permission request logs and returns false without inserting anything.
        val withContentInfo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 &&
            (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0
        val parcelable: Parcelable? = if (withContentInfo) {
            try {
                (info.wrapped as inputcontent.ContentInfoSource).requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            (info.wrapped as inputcontent.ContentInfoSource).unwrap() as Parcelable?
        } else {
            null
        }
        val clipData = ClipData(
            (info.wrapped as inputcontent.ContentInfoSource).getDescription(),
            ClipData.Item((info.wrapped as inputcontent.ContentInfoSource).contentUri())
        )
        // API 31 and above use the wrapper builder; older versions use the compat builder with the
        // clip and source set directly.
        val builder: ContentInfoCompat.BuilderCompat = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            compat.CompatWrapper(clipData, ContentInfo.SOURCE_INPUT_METHOD)
        } else {
            ContentInfoCompat.BuilderCompatImpl().apply {
                clip = clipData
                source = ContentInfo.SOURCE_INPUT_METHOD
            }
        }
        builder.setLinkUri((info.wrapped as inputcontent.ContentInfoSource).linkUri())
        builder.setExtras(
            if (!withContentInfo) {
                bundle
            } else {
                (if (bundle == null) Bundle() else Bundle(bundle)).apply {
                    putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable)
                }
            }
        )
        // performReceiveContent returns whatever content was not consumed, so null means the view
        // took all of it and true is returned.
        return ViewCompat.performReceiveContent(target as AppCompatEditText, builder.build()) == null
    }

    override fun onActivityResult(result: Any?) {
        val outcome = result as activityresult.Outcome?
        when (kind) {
            // Kind 19 passes the outcome to the forwarder. Any other kind treats it as an
            // image-picker result for the crop activity and requires a non-null outcome.
            19 -> (target as picker.ResultForwarder).invoke(outcome)
            else -> (
                target as cropping.PickerLauncher
            ).let { launcher ->
                val resultCode = outcome!!.resultCode
                ((launcher.holder as compat.CompatWrapper).wrapped as CropImageActivity).let { activity ->
                    if (resultCode == Activity.RESULT_OK) {
                        val intent: Intent? = outcome.data
                        // The intent's URI is preferred, with the launcher's pending URI as the
                        // fallback.
                        val data: Uri? = intent?.data ?: launcher.pendingUri
                        // With no URI, and also on any non-OK result, the activity is finished
                        // with RESULT_CANCELED.
                        if (data == null) {
                            activity.setResult(Activity.RESULT_CANCELED)
                            activity.finish()
                        } else {
                            activity.cropImageUri = data
                            val cropView: CropImageView? = activity.cropImageView
                            // The URI is stored on the activity before the load starts. The load
                            // is asynchronous and is skipped when there is no crop view.
                            cropView?.setImageUriAsync(data)
                        }
                    } else {
                        activity.setResult(Activity.RESULT_CANCELED)
                        activity.finish()
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        // Returns the permissions service's own answer for this request.
        return PermissionsService.onRequestPermissionsResult(target as PermissionsService, requestCode, permissions, grantResults)
    }
    /**
     * Kind 5: `target` is the decoder stats whose buffer counts invoke adds to the collector; the
     * registry is not stored.
     */
    constructor(registry: metrics.EventStamp?, tally: DecoderStats?) : this(tally, 5)
    /**
     * Kind 6 stores only the load data, whose data type invoke copies into the collector.
     */
    constructor(registry: metrics.EventStamp?, loadInfo: loading.LoadInfo?, target: loading.LoadData?, e: IOException?, wasCanceled: Boolean) : this(target, 6)
    /**
     * Kind 7 stores only `target`, and invoke handles it through its fallback branch.
     */
    constructor(registry: metrics.EventStamp?, target: Any?, timeMs: Long) : this(target, 7)
    /**
     * Kind 9 stores the function binding as the lambda that registerListener adds to the
     * observers.
     */
    constructor(function: functions.FunctionBinding?) : this(function as kotlin.jvm.internal.Lambda<*>?, 9)

}
