package app.bridge

import F2.X0_2

import app.tasks.ControllerFuture
import app.tasks.ControllerHandle
import app.tasks.NotificationListener
import app.tasks.PlayerSession
import app.tasks.SessionWrapper
import app.tasks.TaskRunner

import player.SessionCommandGroup

import session.ControllerRequest
import session.CustomCommandCallback
import session.MediaButtonHandler
import session.MediaNotificationManager
import session.MediaSessionListener
import session.PlayerCommandTask
import session.RemoteSessionTask
import session.SessionBinder
import session.SessionCommand
import session.SessionResult
import session.SetControllerTask

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.view.KeyEvent
import android.view.SurfaceControl
import android.view.SurfaceView
import android.window.SurfaceSyncGroup

import com.facebook.FacebookException
import com.facebook.FacebookServiceException
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.facebook.login.WebLoginMethodHandler
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ReactApplicationContext
import com.google.common.base.Function
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore

import media.DrmEventDispatcher
import media.DrmSessionEventListener
import media.ExoPlayerImpl
import media.ForwardingEventListener
import media.MediaLoadData
import media.MediaPeriodId
import media.MediaPeriodQueueTracker
import media.MediaSourceEventListener
import media.SourceEventDispatcher
import media.SurfaceSyncGroupCompat

import emoji.BackgroundDefaultLoader
import emoji.DefaultEmojiCompatConfig
import emoji.ExecutorShutdownCallback
import emoji.FontRequestMetadataLoader
import emoji.MetadataRepoLoaderCallback

import imagepipeline.BufferedDiskCache
import imagepipeline.CacheKey
import imagepipeline.EncodedImage

import futures.Cancellation
import futures.CallbackListener
import futures.DirectExecutor
import futures.ListenableFuture
import futures.TrustedFuture

import util.Diagnostics

import java.lang.reflect.Proxy
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

/**
 * One Runnable whose work is chosen by kind. Each branch casts target, argument and extra to its
 * own types, so a value that doesn't match its kind throws ClassCastException when run. Kinds 0 to
 * 19 are handled by number, and any other kind takes the last branch.
 */
class SwitchRunnable(
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
    @JvmField val extra: Any?,
    @JvmField val kind: Int
) : Runnable {
    /**
     * The wrapper parameter is ignored. This always builds a kind 2 task with controller as
     * target, action as argument and extras as extra.
     */
    constructor(
        wrapper: SessionWrapper?,
        controller: ControllerHandle?,
        action: String?,
        extras: Bundle?
    ) : this(controller, action, extras, 2)

    override fun run() {
        when (kind) {
            0 -> {
                val playerImpl = target as ExoPlayerImpl
                val queue = (argument as ImmutableList.Builder<*>).build()
                val collector = playerImpl.analyticsCollector
                val player = collector.player
                val tracker = collector.mediaPeriodQueueTracker
                tracker.mediaPeriodQueue = ImmutableList.copyOf(queue)
                // An empty queue still replaces mediaPeriodQueue but leaves the previous playing
                // and reading periods in place.
                if (!queue.isEmpty()) {
                    tracker.playingMediaPeriod = queue[0] as MediaPeriodId
                    tracker.readingMediaPeriod = extra as MediaPeriodId
                }
                // currentPlayerMediaPeriod is found only on the first run that finds it null, and
                // later runs reuse it.
                if (tracker.currentPlayerMediaPeriod == null) {
                    tracker.currentPlayerMediaPeriod = MediaPeriodQueueTracker.findCurrentPlayerMediaPeriodInQueue(player, tracker.mediaPeriodQueue, tracker.playingMediaPeriod, tracker.period)
                }
                tracker.updateMediaPeriodTimelines(player.getCurrentTimeline())
            }
            1 -> {
                val sourceList = (target as ForwardingEventListener).mediaSourceList
                val eventListener = sourceList.eventListener
                val eventParameters = argument as Pair<*, *>
                eventListener.onDrmSessionManagerError(eventParameters.first as Int, eventParameters.second as MediaPeriodId?, extra as Exception?)
            }
            2 -> {
                val controller = target as ControllerHandle
                controller.verifyApplicationThread()
                val impl = controller.impl
                // While impl is not connected, the fixed empty group is searched instead of
                // impl.sessionCommands.
                val iterator = (if (!impl.isConnected()) SessionCommandGroup.EMPTY else impl.sessionCommands).commands.iterator()
                val actionName = argument as String?
                // Look up the custom command registered for this action.
                var found: SessionCommand? = null
                while (iterator.hasNext()) {
                    val candidate = iterator.next()
                    // The first entry with commandCode 0 and a matching customAction wins. A null
                    // actionName matches an entry whose customAction is null.
                    if (candidate.commandCode == 0 && candidate.customAction == actionName) {
                        found = candidate
                        break
                    }
                }
                // An unknown action returns quietly, with no future and no callback.
                if (found == null) return
                controller.verifyApplicationThread()
                // The group is read again after that check, and the task is dropped if the match
                // is no longer listed.
                val snapshot = if (!impl.isConnected()) SessionCommandGroup.EMPTY else impl.sessionCommands
                if (!snapshot.commands.contains(found)) return

                // A new command is built from the action and extras. The matched entry is only
                // used for the lookup.
                val command = SessionCommand(actionName, extra as Bundle?)
                val args = Bundle.EMPTY
                controller.verifyApplicationThread()
                val future: ListenableFuture<*>
                if (impl.isConnected()) {
                    val task = RemoteSessionTask(impl, command, args, 0)
                    var binder: SessionBinder? = null
                    // If the new command isn't in the group, a warning is logged and the task is
                    // still dispatched, with a null binder.
                    if (!impl.sessionCommands.commands.contains(command)) {
                        Diagnostics.warn("MCImplBase", "Controller isn't allowed to call custom session command:" + actionName)
                    } else {
                        binder = impl.sessionBinder
                    }
                    future = impl.dispatchRemoteSessionTask(binder, task, false)
                } else {
                    // While not connected, the future is completed at once with
                    // SessionResult(-100), so the callback still fires.
                    future = Futures.immediateFuture(SessionResult(-100))
                }
                val callback = CustomCommandCallback(actionName, 0)
                future.addListener(CallbackListener(0, future, callback), DirectExecutor.INSTANCE)
            }
            3 -> {
                val host = target as F2.g0_2
                (argument as Runnable).run()
                host.g.e.w(extra as ControllerRequest?)
            }
            4 -> {
                val handler = target as MediaButtonHandler
                val manager = handler.manager
                val request = argument as ControllerRequest
                // When the manager does not accept the request, the event is not handled here,
                // and the command handler runs command 1 for the request's controller.
                if (manager.isAccepted(request)) {
                    val event = extra as KeyEvent?
                    manager.dispatchKeyEvent(event, false)
                } else {
                    val info = request.controllerInfo
                    val commandHandler = manager.commandHandler
                    commandHandler.dispatchPlayerCommand(1, PlayerCommandTask(commandHandler, 1), info, true)
                }
                // The pending request is cleared on both paths.
                handler.pendingRequest = null
            }
            5 -> {
                val manager = target as MediaNotificationManager
                val wrapper = argument as SessionWrapper
                val controllers = wrapper.controllers
                val session = extra as PlayerSession
                // A controller is built only once per session. Later runs for the same session
                // reuse the stored future.
                if (!controllers.containsKey(session)) {
                    val service = wrapper.service
                    val listener = NotificationListener(service, session)
                    val extras = Bundle()
                    extras.putBoolean("androidx.media3.session.MediaNotificationManager", true)
                    val sessionToken = session.impl.info
                    val hints = Bundle(extras)
                    // The controller is always built on the main looper.
                    val looper = Looper.getMainLooper()
                    val future = ControllerFuture<ControllerHandle>(looper)
                    val controller = ControllerHandle(service, sessionToken, hints, listener, looper, future)
                    Handler(looper).post(SetControllerTask(future, controller, 0))
                    // The future is stored before its listener is added, so a repeat run for this
                    // session skips creation.
                    controllers.put(session, future)
                    val listenerTask = TaskRunner(wrapper, future, listener, session, 2)
                    future.addListener(listenerTask, wrapper.executor)
                }
                // The listener is set on every run, whether or not a controller was just created.
                session.impl.listener = MediaSessionListener(manager, 10)
            }
            6 -> {
                val host = target as F2.g0_2
                // X0_2.i runs only while h() is false.
                if (!host.h()) {
                    val records = host.s
                    val tokens = extra as F2.X_2?
                    X0_2.i(records, tokens)
                }
            }
            7 -> {
                val dispatcher = target as DrmEventDispatcher
                val windowIndex = dispatcher.windowIndex
                val listener = argument as DrmSessionEventListener
                val error = extra as Exception?
                listener.onDrmSessionManagerError(windowIndex, dispatcher.mediaPeriodId, error)
            }
            8 -> {
                val compat = target as SurfaceSyncGroupCompat
                val rootSurfaceControl = (argument as SurfaceView).rootSurfaceControl
                // A null rootSurfaceControl returns early: the extra Runnable is not run and
                // compat.surfaceSyncGroup is left unchanged.
                if (rootSurfaceControl == null) return
                val surfaceSyncGroup = SurfaceSyncGroup("video-surface")
                compat.surfaceSyncGroup = surfaceSyncGroup
                Diagnostics.checkState(surfaceSyncGroup.add(rootSurfaceControl) {})
                (extra as Runnable).run()
                rootSurfaceControl.applyTransactionOnDraw(SurfaceControl.Transaction())
            }
            9 -> {
                val handler = target as WebLoginMethodHandler
                val request = argument as LoginClient.Request
                val values = extra as Bundle?
                try {
                    // On success onComplete gets a null error. A FacebookException thrown by
                    // processCodeExchange or by onComplete itself leads to a second call to
                    // onComplete with a null bundle and the exception.
                    handler.processCodeExchange(request, values)
                    handler.onComplete(request, values, null)
                } catch (e: FacebookException) {
                    handler.onComplete(request, null, e)
                }
            }
            10 -> {
                val handler = target as NativeAppLoginMethodHandler
                val request = argument as LoginClient.Request
                val extras = extra as Bundle?
                try {
                    handler.processCodeExchange(request, extras)
                    handler.handleResultOk(request, extras)
                } catch (f: FacebookServiceException) {
                    val requestError = f.requestError
                    val errorType = requestError.errorType
                    val errorMessage = requestError.errorMessage
                    val errorCode = requestError.errorCode.toString()
                    handler.handleResultError(request, errorType, errorMessage, errorCode)
                } catch (f: FacebookException) {
                    handler.handleResultError(request, null, f.message, null)
                }
            }
            11 -> {
                val dispatcher = target as SourceEventDispatcher
                val windowIndex = dispatcher.windowIndex
                val listener = argument as MediaSourceEventListener
                val mediaLoadData = extra as MediaLoadData?
                val mediaPeriodId = dispatcher.mediaPeriodId
                listener.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData)
            }
            12 -> {
                val condition = extra as Condition
                val lock = target as ReentrantLock
                val signalled = argument as kotlin.jvm.internal.Ref.BooleanRef
                // The flag is set and the condition signalled under the lock, so a waiter that
                // checks the flag under the same lock cannot miss it. Later runs see the flag set
                // and send no second signal.
                lock.lock()
                try {
                    if (!signalled.element) {
                        signalled.element = true
                        condition.signal()
                    }
                } finally {
                    lock.unlock()
                }
            }
            13 -> {
                val manager = target as ReactInstanceManager?
                val listeners = argument as Array<ReactInstanceEventListener>?
                val context = extra as ReactApplicationContext?
                ReactInstanceManager.notifyReactContextInitialized(manager, listeners, context)
            }
            14 -> {
                val core = target as CrashlyticsCore?
                val throwable = argument as Throwable?
                val keys = extra as Map<*, *>?
                CrashlyticsCore.logException(core, throwable, keys)
            }
            15 -> {
                val loader = target as BackgroundDefaultLoader
                val callback = argument as MetadataRepoLoaderCallback
                val executor = extra as ThreadPoolExecutor
                try {
                    // A missing provider is thrown here and handled by the catch below like any
                    // other failure.
                    val config = DefaultEmojiCompatConfig.create(loader.context) ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val fontLoader = config.metadataLoader as FontRequestMetadataLoader
                    synchronized(fontLoader.lock) {
                        // The executor is written while holding the loader's lock.
                        fontLoader.executor = executor
                    }
                    val repoLoader = config.metadataLoader
                    val loaderCallback = ExecutorShutdownCallback(callback, executor)
                    repoLoader.load(loaderCallback)
                } catch (e: Throwable) {
                    // On any failure the callback gets the error and the executor is shut down, so
                    // it does not keep running.
                    callback.onFailed(e)
                    executor.shutdown()
                }
            }
            16 -> {
                val loader = target as k4.l_2
                val args = argument as k4.s_2
                val method = extra as Runnable?
                if (K5.a_2.b(k4.l_2::class.java)) {
                    return
                }
                try {
                    val type = loader.f
                    val proxy = Proxy.newProxyInstance(
                        type.classLoader, arrayOf(type),
                        k4.i_2(loader, args, method)
                    )
                    val ownerClass = loader.b
                    val loader2 = loader.j
                    // If a can't be read, the error goes to K5.a_2.a and the call still goes ahead
                    // with a null callback.
                    val callback = if (K5.a_2.b(loader)) {
                        null
                    } else {
                        try {
                            loader.a
                        } catch (e: Throwable) {
                            K5.a_2.a(loader, e)
                            null
                        }
                    }
                    k4.t_2.u(ownerClass, loader2, callback, args.o, proxy)
                } catch (e: Throwable) {
                    // Errors are handed to K5.a_2.a and are not rethrown.
                    K5.a_2.a(k4.l_2::class.java, e)
                }
            }
            17 -> {
                val loader = target as k4.m_2
                val bundle = argument as k4.s_2
                val runnable = extra as Runnable?
                if (K5.a_2.b(k4.m_2::class.java)) {
                    return
                }
                try {
                    val id = loader.o
                    val proxy = Proxy.newProxyInstance(
                        id.classLoader,
                        arrayOf(id),
                        k4.k_2(loader, arrayOf(bundle, runnable), 1)
                    )
                    val aClass = loader.b
                    val method = loader.q
                    val receiver = if (K5.a_2.b(loader)) {
                        null
                    } else {
                        try {
                            loader.a
                        } catch (e: Throwable) {
                            K5.a_2.a(loader, e)
                            null
                        }
                    }
                    val resultClass = loader.k
                    // Built through three reflective calls: create, configure with the type, finish.
                    val params = if (K5.a_2.b(loader)) {
                        null
                    } else {
                        try {
                            val created = k4.t_2.u(loader.i, loader.r, null)
                            // If any of the three steps throws, params is null and the call below
                            // still goes ahead.
                            val configured = k4.t_2.u(resultClass, loader.t, created, bundle.o)
                            k4.t_2.u(resultClass, loader.s, configured)
                        } catch (e: Throwable) {
                            K5.a_2.a(loader, e)
                            null
                        }
                    }
                    k4.t_2.u(aClass, method, receiver, params, proxy)
                } catch (e: Throwable) {
                    K5.a_2.a(k4.m_2::class.java, e)
                }
            }
            18 -> {
                val encodedImage = extra as EncodedImage?
                val diskCache = target as BufferedDiskCache
                val stagingArea = diskCache.stagingArea
                val key = argument as CacheKey
                try {
                    diskCache.writeToDiskCache(key, encodedImage)
                } finally {
                    // The staged image is removed and closed even when the write throws. A null
                    // image throws NullPointerException here, and that replaces any exception
                    // from the write.
                    stagingArea.remove(key, encodedImage!!)
                    EncodedImage.closeSafely(encodedImage)
                }
            }
            19 -> {
                val input = target as ListenableFuture<*>
                val output = argument as TrustedFuture
                val function = extra as Function<Any?, Any?>
                val value = try {
                    Futures.getDone(input)
                } catch (e: CancellationException) {
                    output.cancel(false)
                    return
                } catch (e: ExecutionException) {
                    val cause = e.cause
                    // An ExecutionException is unwrapped to its cause, and e itself is used only
                    // when the cause is null.
                    val failure = cause ?: e
                    output.setException(failure)
                    return
                } catch (e: RuntimeException) {
                    output.setException(e)
                    return
                } catch (e: Error) {
                    output.setException(e)
                    return
                }
                // Errors thrown by the function itself fail the future as well.
                try {
                    output.set(function.apply(value))
                } catch (e: Throwable) {
                    output.setException(e)
                }
            }
            else -> {
                val future = target as TrustedFuture
                val callback = argument as Runnable
                val result = extra as SessionResult?
                try {
                    // When the future's value is a Cancellation, the callback is skipped.
                    if (future.value is Cancellation) return
                    callback.run()
                    // set runs only if the callback returns normally. Anything it throws goes to
                    // setException.
                    future.set(result)
                } catch (e: Throwable) {
                    future.setException(e)
                }
            }
        }
    }
}
