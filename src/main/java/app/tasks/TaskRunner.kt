package app.tasks

import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import callbacks.ScheduleCallback
import classifier.TextClassifier
import app.tasks.ConnectionManager
import core.AppContextHolder
import crashguard.CrashGuard
import dispatch.ActionDispatcher
import encoding.EventSerializer
import events.EventInfo
import events.EventPayload
import events.EventSink
import futures.FutureBase
import futures.ListenableFuture
import futures.SettableFuture
import platform.LocaleUtils
import player.SessionCommandGroup
import reflection.ArgsPacket
import reflection.ProxyInvocationHandler
import reflection.ReflectionInvoker
import reflection.ReflectionInvokerAsync
import reflection.ReflectionUtils
import app.bridge.SwitchRunnable
import scheduling.EventScheduler
import storage.EventStore
import suggest.ButtonTextClassifier
import suggest.EventLogger
import suggest.TextFeatureExtractor
import sync.CompletionSignal
import transport.EventContext
import transport.TransportRequest
import utils.MediaLog
import utils.ResultCallback

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.devsupport.DefaultDevLoadingViewImplementation
import com.facebook.react.devsupport.DevSupportManagerBase
import com.facebook.react.modules.camera.ImageStoreManager
import com.facebook.react.uimanager.ViewGroupManager
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.reactcommunity.rndatetimepicker.DatePickerModule
import com.reactcommunity.rndatetimepicker.TimePickerModule
import com.swmansion.reanimated.layoutReanimation.ReanimatedNativeHierarchyManager

import java.io.File
import java.lang.reflect.Proxy
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.logging.Logger

import org.json.JSONObject

/**
 * One Runnable serves many unrelated jobs. The `kind` value picks the branch, and each branch
 * reads `target`, `argument`, `extra` and `callback` as different types. The values stored must
 * match the casts in that branch. Any kind without its own case runs the time-picker branch.
 */
class TaskRunner(val target: Any?, val argument: Any?, val extra: Any?, val callback: Any?, val kind: Int) : Runnable {

    /**
     * This order is not positional: q becomes `argument`, r becomes `extra` and s becomes
     * `callback`. The kind 0 branch reads them back the same way.
     */
    constructor(p: ConnectionManager?, q: AtomicBoolean?, s: QueuedCommand?, r: AtomicBoolean?)
            : this(p, q, r, s, 0)

    // The session argument is not kept; only the wrapper, id, extras and controller are used.
    constructor(p: SessionWrapper?, y: PlayerSession?, q: String?, r: Bundle?, s: ControllerHandle?)
            : this(p, q, r, s, 1)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val p = target as ConnectionManager
                val q = argument as AtomicBoolean
                val s = callback as QueuedCommand?
                val r = extra as AtomicBoolean
                // The flag check and the action that depends on it run under p.lock. Other code
                // holding that lock sees either the command run or r set, never both.
                synchronized(p.lock) {
                    if (!q.get()) {
                        p.runCommand(s)
                    } else {
                        // The command is skipped when q is already set. r records that the skip
                        // happened.
                        r.set(true)
                    }
                }
            }
            1 -> {
                val p = target as SessionWrapper
                val s = callback as ControllerHandle?
                val q = argument as String?
                val r = extra as Bundle?
                val c = SwitchRunnable(p, s, q, r)
                // The switch is handed to the wrapper's executor, not run on the calling thread.
                p.executor.execute(c)
            }
            2 -> {
                val q = argument as ControllerFuture<*>
                val r = extra as NotificationListener
                val s = callback as PlayerSession?
                val p = target as SessionWrapper
                try {
                    // The timeout is zero, so a future that is not yet done throws
                    // TimeoutException. That session is then removed the same way as a cancelled
                    // or failed one.
                    val result = q.get(0L, TimeUnit.MILLISECONDS) as ControllerHandle?
                    if (p.shouldUpdateNotification(s)) {
                        val session = r.session
                        r.service.onUpdateNotificationInternal(session, false)
                    }
                    result!!.attachListener(r)
                } catch (e: CancellationException) {
                    // All four failure types get the same handling: the session is removed and no
                    // listener is attached.
                    p.service.removeSession(s)
                } catch (e: ExecutionException) {
                    p.service.removeSession(s)
                } catch (e: InterruptedException) {
                    p.service.removeSession(s)
                } catch (e: TimeoutException) {
                    p.service.removeSession(s)
                }
            }
            3 -> {
                // The result is stored before the signal opens. A thread woken by the signal
                // therefore reads the stored result.
                val result = (target as CustomCommandTask).sessionImpl.onConnect(extra as ControllerInfo?)
                (argument as AtomicReference<Any?>).set(result)
                (callback as CompletionSignal).open()
            }
            4 -> {
                val q = argument as ControllerInfo
                val r1 = extra as ControllerStatus
                val s = callback as ControllerCallback?
                val p = target as ResultUtils
                val manager = p.connectionManager
                var connected = false
                try {
                    // The controller leaves the pending set first, whatever the connection
                    // outcome.
                    p.pendingControllers.remove(q)
                    if (!r1.isReleased()) {
                        val holder = q.binderHolder as BinderHolder?
                        MediaLog.checkNotNull(holder)
                        val binder: IBinder = holder!!.stub.asBinder()
                        var result = r1.onConnect(q)
                        val accepted = result.accepted
                        // A rejected request still connects privileged controllers, with an empty
                        // player state and an empty command group.
                        if (accepted || q.privileged) {
                            if (!accepted) {
                                val playerState = PlayerState.EMPTY
                                val commandGroup = SessionCommandGroup.EMPTY
                                result = ConnectionResultData(true, playerState, commandGroup, null, null)
                            }
                            // A repeated request only logs. addController still runs again for the
                            // same controller.
                            if (manager.isConnected(q)) {
                                MediaLog.warn("MediaSessionStub", "Controller " + q + " has sent connection request multiple times")
                            }
                            manager.addController(binder, q, result.playerState, result.commandGroup)
                            val futureManager = manager.getFutureManager(q)
                            if (futureManager == null) {
                                MediaLog.warn("MediaSessionStub", "Ignoring connection request from unknown controller info")
                            } else {
                                val player = r1.player
                                val state = p.createState(player.getStateCode())
                                val layout = result.layout
                                // A layout or extras supplied in the result override the session
                                // defaults. A null value falls back to them.
                                val sessionLayout = layout ?: r1.customLayout
                                val playerState = result.playerState
                                val commandGroup = result.commandGroup
                                val availableCommands = player.getCommandGroup()
                                val properties = r1.info.properties
                                val propertyExtras = Bundle(properties.extras)
                                val resultExtras = result.extras
                                val sessionExtras = resultExtras ?: r1.sessionExtras
                                val params = ConnectionParams(1004000300, 4, p, null,
                                        sessionLayout, playerState, commandGroup,
                                        availableCommands, propertyExtras,
                                        sessionExtras, state)
                                if (!r1.isReleased()) {
                                    try {
                                        val sequence = futureManager.nextSequence()
                                        val bundle: Bundle
                                        // ControllerSession callbacks receive the params wrapped
                                        // in a binder under binderKey. Other callbacks receive a
                                        // bundle built for the controller's version.
                                        if (s is ControllerSession) {
                                            bundle = Bundle()
                                            val wrapper = BinderWrapper(params)
                                            bundle.putBinder(ConnectionParams.binderKey, wrapper)
                                        } else {
                                            bundle = params.toBundle(q.version)
                                        }
                                        s!!.onConnected(sequence, bundle)
                                        connected = true
                                    } catch (e: RemoteException) {
                                    }
                                    // Post-connect runs only after onConnected succeeded. When
                                    // restrictPostConnect is set, it is also skipped for
                                    // restricted controllers.
                                    if (connected && (!r1.restrictPostConnect || !ControllerStatus.isRestricted(q))) {
                                        r1.callback.onPostConnect(r1.session, q)
                                    }
                                    if (connected) {
                                        // Only a successful connection returns here. Every other
                                        // path reaches onDisconnected: released, rejected and not
                                        // privileged, unknown future manager, or remote failure.
                                        return
                                    }
                                }
                            }
                        }
                    }
                } catch (th: Throwable) {
                    // A controller that was not yet connected is told it is disconnected before
                    // the throwable is rethrown.
                    if (!connected) {
                        try {
                            s!!.onDisconnected()
                        } catch (e: RemoteException) {
                        }
                    }
                    throw th
                }
                try {
                    s!!.onDisconnected()
                } catch (e: RemoteException) {
                }
            }
            5 -> {
                val r = extra as ResultCallback<Any?>
                val s = callback as ListenableFuture<*>?
                val released = (target as ControllerStatus).isReleased()
                val q: FutureBase<Any?> = argument as SettableFuture<Any?>
                // Once released, the future completes with null and r is never called.
                if (released) {
                    q.set(null)
                } else {
                    try {
                        r.accept(s)
                        q.set(null)
                    } catch (th2: Throwable) {
                        // A throwable from r fails the future instead of reaching the caller.
                        q.setException(th2)
                    }
                }
            }
            6 -> {
                val p = target as ControllerStatus
                // Dispatch is skipped once the status is released.
                if (!p.isReleased()) {
                    val s = p.player
                    (argument as ResultListener).dispatch(s, extra as ControllerInfo?, callback as List<*>?)
                }
            }
            7 -> {
                val p = (target as ActionDispatcher).index
                val q = argument
                val s = callback as EventInfo?
                (q as EventSink).dispatchEvent(p, extra as EventPayload?, s)
            }
            8 -> {
                val r = extra as Callback?
                val s = callback as Callback?
                ImageStoreManager.getBase64ForTag(target as ImageStoreManager?, argument as String?, r, s)
            }
            9 -> {
                val r = extra as DefaultDevLoadingViewImplementation?
                val s = callback as String?
                DefaultDevLoadingViewImplementation.showMessage(target as Int?, argument as Int?, r, s)
            }
            10 -> {
                val r = extra as File?
                DevSupportManagerBase.onBundleFetched(target as DevSupportManagerBase?, argument as String?, r,
                        callback as DevSupportManagerBase.CallbackWithBundleLoader?)
            }
            11 -> {
                val r = extra as Map<String?, Any?>?
                val s = callback as List<Map<String?, Any?>>?
                UserMetadata.setMetadata(target as UserMetadata?, argument as String?, r, s)
            }
            12 -> {
                val r = extra as ViewGroupManager<*>?
                ReanimatedNativeHierarchyManager.removeAfterExitAnimation(target as ArrayList<*>?, argument as View?, r, callback as ViewGroup?)
            }
            13 -> {
                val p = target as ReflectionInvoker
                val q = argument as Runnable
                val r = extra as ArgsPacket?
                val s = callback as ArrayList<*>?
                if (!CrashGuard.isCrashing(ReflectionInvoker::class.java)) {
                    try {
                        val listenerClass = p.listenerClass
                        val listener = Proxy.newProxyInstance(listenerClass.classLoader, arrayOf<Class<*>>(listenerClass),
                                ProxyInvocationHandler(p, q, 0))
                        val args = p.argsBuilder.build(r, s)
                        val targetClass = p.targetClass
                        val method = p.method
                        var instance: Any? = null
                        // Failing to obtain the instance is reported against p, not the class. The
                        // method is still invoked, with a null instance.
                        if (!CrashGuard.isCrashing(p)) {
                            try {
                                instance = p.instance
                            } catch (th: Throwable) {
                                CrashGuard.handleThrowable(p, th)
                            }
                        }
                        ReflectionUtils.invokeMethod(targetClass, method, instance, args, listener)
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(ReflectionInvoker::class.java, th)
                    }
                }
            }
            14 -> {
                val p = target as ReflectionInvokerAsync
                val q = argument as Runnable
                val r = extra as ArgsPacket?
                val s = callback as ArrayList<*>?
                if (!CrashGuard.isCrashing(ReflectionInvokerAsync::class.java)) {
                    try {
                        val listenerClass = p.listenerClass
                        val classLoader = listenerClass.classLoader
                        val interfaces = arrayOf<Class<*>>(listenerClass)
                        // Unlike kind 13, the handler gets q wrapped in an array.
                        val handlerArgs = arrayOf<Any?>(q)
                        val listener = Proxy.newProxyInstance(classLoader, interfaces, ProxyInvocationHandler(p, handlerArgs, 1))
                        val args = p.buildArgs(r, s)
                        // A null args result skips the invocation without reporting anything.
                        if (args != null) {
                            val targetClass = p.targetClass
                            val method = p.method
                            var instance: Any? = null
                            if (!CrashGuard.isCrashing(p)) {
                                try {
                                    instance = p.instance
                                } catch (th: Throwable) {
                                    CrashGuard.handleThrowable(p, th)
                                }
                            }
                            ReflectionUtils.invokeMethod(targetClass, method, instance, args, listener)
                        }
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(ReflectionInvokerAsync::class.java, th)
                    }
                }
            }
            15 -> {
                val p = target as JSONObject?
                val q = argument as String
                val r = extra as ButtonTextClassifier
                val s = callback as String?
                if (!CrashGuard.isCrashing(ButtonTextClassifier::class.java)) {
                    try {
                        // Exceptions are swallowed here without being reported. Only other
                        // Throwables reach CrashGuard.
                        try {
                            // The locale name is lowercased with the default locale before it is
                            // used for both features and text.
                            val name = LocaleUtils.getName(AppContextHolder.getContext()).lowercase(Locale.getDefault())
                            val features = TextFeatureExtractor.extractFeatures(p, name)
                            val text = TextFeatureExtractor.buildText(q, r.sourceName, name)
                            if (features != null) {
                                val labels = TextClassifier.predict(2, arrayOf(features), arrayOf(text))
                                if (labels != null) {
                                    val label = labels[0]
                                    EventLogger.log(s, label)
                                    // Every label is logged, but "other" is never recorded as a
                                    // prediction.
                                    if (label != "other") {
                                        TextFeatureExtractor.recordPrediction(label, q, features)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(ButtonTextClassifier::class.java, th)
                    }
                }
            }
            16 -> {
                val q = argument as TransportRequest
                val r = extra as ScheduleCallback
                val s = callback as EventContext?
                val p = target as EventScheduler
                val logger: Logger = EventScheduler.LOGGER
                try {
                    val backend = p.backendRegistry.lookup(q.backendName)
                    if (backend == null) {
                        val str = "Transport backend '" + q.backendName + "' is not registered"
                        logger.warning(str)
                        // An unregistered backend is reported to the callback as an
                        // IllegalArgumentException, not thrown.
                        r.onScheduled(IllegalArgumentException(str))
                    } else {
                        val event = (backend as EventSerializer).prepare(s)
                        val workQueue = p.workQueue
                        val task = DeferredRunnable(p, q, event, 8)
                        (workQueue as EventStore).runCritical(task)
                        // Success is signalled only after the task is handed to runCritical.
                        r.onScheduled(null)
                    }
                } catch (e: Exception) {
                    // Any exception, including one from the backend, is logged and passed to the
                    // callback.
                    logger.warning("Error scheduling event " + e.message)
                    r.onScheduled(e)
                }
            }
            17 -> {
                val r = extra as ReadableMap?
                val s = callback as Promise?
                DatePickerModule.open(target as DatePickerModule?, argument as FragmentManager?, r, s)
            }
            else -> {
                val r = extra as ReadableMap?
                val s = callback as Promise?
                TimePickerModule.open(target as TimePickerModule?, argument as FragmentManager?, r, s)
            }
        }
    }
}
