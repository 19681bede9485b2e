/*
 * Runs one of several jobs chosen by kind: kinds 0 to 17 each have a branch, and any other value
 * takes the last one. Each job reads the four untyped fields as the types it needs. The two
 * secondary constructors fix kinds 0 and 1, and the primary constructor sets the others. Many
 * kinds only pass the fields to a static helper. The media-session kinds check whether the
 * controller status is released, then complete futures or signals that other threads wait on. The
 * reflection and classifier kinds send throwables to CrashGuard and do not throw.
 */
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
 * kind selects the branch in run. target, argument, extra and callback have no fixed type and each
 * branch casts them, so a kind that does not match the stored values fails at its first non-null
 * cast.
 */
class TaskRunner(val target: Any?, val argument: Any?, val extra: Any?, val callback: Any?, val kind: Int) : Runnable {

    /**
     * This order is not positional: skip becomes `argument`, skipped becomes `extra` and command
     * becomes `callback`. The kind 0 branch reads them back the same way.
     */
    constructor(manager: ConnectionManager?, skip: AtomicBoolean?, command: QueuedCommand?, skipped: AtomicBoolean?)
            : this(manager, skip, skipped, command, 0)

    // The session argument is not kept; only the wrapper, action, extras and controller are used.
    constructor(wrapper: SessionWrapper?, session: PlayerSession?, action: String?, extras: Bundle?, controller: ControllerHandle?)
            : this(wrapper, action, extras, controller, 1)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val manager = target as ConnectionManager
                val skip = argument as AtomicBoolean
                val command = callback as QueuedCommand?
                val skipped = extra as AtomicBoolean
                // The flag check and the action that depends on it run under manager.lock. Other
                // code holding that lock sees either the command run or skipped set, never both.
                synchronized(manager.lock) {
                    if (!skip.get()) {
                        manager.runCommand(command)
                    } else {
                        // The command is skipped when skip is already set. skipped records that
                        // the skip happened.
                        skipped.set(true)
                    }
                }
            }
            // Builds a SwitchRunnable from the stored fields and submits it to the wrapper's
            // executor, so this run only hands the work off.
            1 -> {
                val wrapper = target as SessionWrapper
                val controller = callback as ControllerHandle?
                val action = argument as String?
                val extras = extra as Bundle?
                val task = SwitchRunnable(wrapper, controller, action, extras)
                wrapper.executor.execute(task)
            }
            2 -> {
                val future = argument as ControllerFuture<*>
                val listener = extra as NotificationListener
                val session = callback as PlayerSession?
                val wrapper = target as SessionWrapper
                try {
                    // With a zero timeout, get returns only if the future is already done;
                    // otherwise a TimeoutException removes the session, as cancellation, failure
                    // or interruption do.
                    val controller = future.get(0L, TimeUnit.MILLISECONDS) as ControllerHandle?
                    if (wrapper.shouldUpdateNotification(session)) {
                        listener.service.onUpdateNotificationInternal(listener.session, false)
                    }
                    // A null controller throws from !!; that exception is not one of the caught
                    // types, so it leaves run.
                    controller!!.attachListener(listener)
                } catch (e: CancellationException) {
                    wrapper.service.removeSession(session)
                } catch (e: ExecutionException) {
                    wrapper.service.removeSession(session)
                } catch (e: InterruptedException) {
                    wrapper.service.removeSession(session)
                } catch (e: TimeoutException) {
                    wrapper.service.removeSession(session)
                }
            }
            3 -> {
                val result = (target as CustomCommandTask).sessionImpl.onConnect(extra as ControllerInfo?)
                (argument as AtomicReference<Any?>).set(result)
                (callback as CompletionSignal).open()
            }
            // Answers a controller's connection request. Every path that does not return after a
            // successful onConnected ends in onDisconnected, and that includes a throw that
            // happens before connected is set.
            4 -> {
                val controllerInfo = argument as ControllerInfo
                val status = extra as ControllerStatus
                val caller = callback as ControllerCallback?
                val stub = target as ResultUtils
                val manager = stub.connectionManager
                var connected = false
                try {
                    // The request leaves the pending set first, whatever the outcome.
                    stub.pendingControllers.remove(controllerInfo)
                    if (!status.isReleased()) {
                        val holder = controllerInfo.binderHolder as BinderHolder?
                        MediaLog.checkNotNull(holder)
                        val binder: IBinder = holder!!.stub.asBinder()
                        var result = status.onConnect(controllerInfo)
                        val accepted = result.accepted
                        // A rejected request from a privileged controller is still admitted, with
                        // a replacement result that is accepted and carries the empty player state
                        // and command group.
                        if (accepted || controllerInfo.privileged) {
                            if (!accepted) {
                                val playerState = PlayerState.EMPTY
                                val commandGroup = SessionCommandGroup.EMPTY
                                result = ConnectionResultData(true, playerState, commandGroup, null, null)
                            }
                            // A repeated request is logged but not refused; addController runs
                            // again.
                            if (manager.isConnected(controllerInfo)) {
                                MediaLog.warn("MediaSessionStub", "Controller " + controllerInfo + " has sent connection request multiple times")
                            }
                            manager.addController(binder, controllerInfo, result.playerState, result.commandGroup)
                            val futureManager = manager.getFutureManager(controllerInfo)
                            // Without a future manager no sequence number can be issued, so the
                            // request ends in onDisconnected.
                            if (futureManager == null) {
                                MediaLog.warn("MediaSessionStub", "Ignoring connection request from unknown controller info")
                            } else {
                                val player = status.player
                                val state = stub.createState(player.getStateCode())
                                val layout = result.layout
                                // The result's layout and extras are used when present; the status
                                // values fill in only when they are null.
                                val sessionLayout = layout ?: status.customLayout
                                val playerState = result.playerState
                                val commandGroup = result.commandGroup
                                val availableCommands = player.getCommandGroup()
                                val properties = status.info.properties
                                val propertyExtras = Bundle(properties.extras)
                                val resultExtras = result.extras
                                val sessionExtras = resultExtras ?: status.sessionExtras
                                val params = ConnectionParams(1004000300, 4, stub, null,
                                        sessionLayout, playerState, commandGroup,
                                        availableCommands, propertyExtras,
                                        sessionExtras, state)
                                // The status can be released after the first check; that case is
                                // caught here, before anything is sent.
                                if (!status.isReleased()) {
                                    try {
                                        val sequence = futureManager.nextSequence()
                                        val bundle: Bundle
                                        // A ControllerSession caller gets the params wrapped as a
                                        // binder under binderKey; any other caller gets them
                                        // converted to a Bundle for the controller's version.
                                        if (caller is ControllerSession) {
                                            bundle = Bundle()
                                            val wrapper = BinderWrapper(params)
                                            bundle.putBinder(ConnectionParams.binderKey, wrapper)
                                        } else {
                                            bundle = params.toBundle(controllerInfo.version)
                                        }
                                        caller!!.onConnected(sequence, bundle)
                                        // connected is set only after onConnected returns, so a
                                        // RemoteException leaves it false and the request ends in
                                        // onDisconnected.
                                        connected = true
                                    } catch (e: RemoteException) {
                                    }
                                    // Post-connect runs for a connected controller unless
                                    // restrictPostConnect is on and that controller is restricted.
                                    if (connected && (!status.restrictPostConnect || !ControllerStatus.isRestricted(controllerInfo))) {
                                        status.callback.onPostConnect(status.session, controllerInfo)
                                    }
                                    if (connected) {
                                        return
                                    }
                                }
                            }
                        }
                    }
                } catch (th: Throwable) {
                    // A throwable raised after connected is true, for example from onPostConnect,
                    // is rethrown without calling onDisconnected.
                    if (!connected) {
                        try {
                            caller!!.onDisconnected()
                        } catch (e: RemoteException) {
                        }
                    }
                    throw th
                }
                try {
                    // Reached when the status is released, the request is rejected, the controller
                    // is unknown or the send failed; a RemoteException from onDisconnected is
                    // ignored.
                    caller!!.onDisconnected()
                } catch (e: RemoteException) {
                }
            }
            5 -> {
                val resultCallback = extra as ResultCallback<Any?>
                val input = callback as ListenableFuture<*>?
                val released = (target as ControllerStatus).isReleased()
                val future: FutureBase<Any?> = argument as SettableFuture<Any?>
                // Once released, the future completes with null and resultCallback is never called.
                if (released) {
                    future.set(null)
                } else {
                    try {
                        // accept receives the input future itself, not its value. On success the
                        // future completes with null.
                        resultCallback.accept(input)
                        future.set(null)
                    } catch (th2: Throwable) {
                        // A throwable from resultCallback fails the future instead of reaching the
                        // caller.
                        future.setException(th2)
                    }
                }
            }
            6 -> {
                val status = target as ControllerStatus
                // Nothing is dispatched once the status is released; otherwise the listener gets
                // the player, the controller info and the list.
                if (!status.isReleased()) {
                    val player = status.player
                    (argument as ResultListener).dispatch(player, extra as ControllerInfo?, callback as List<*>?)
                }
            }
            7 -> {
                // The dispatcher's index is read when this task runs, not when it was built.
                val index = (target as ActionDispatcher).index
                val info = callback as EventInfo?
                (argument as EventSink).dispatchEvent(index, extra as EventPayload?, info)
            }
            // Kinds 8 to 12, 17 and the final branch pass target, argument, extra and callback, in
            // that order, to a static helper, and cast each one to that helper's parameter type.
            8 -> {
                val success = extra as Callback?
                val error = callback as Callback?
                ImageStoreManager.getBase64ForTag(target as ImageStoreManager?, argument as String?, success, error)
            }
            9 -> {
                val view = extra as DefaultDevLoadingViewImplementation?
                val message = callback as String?
                DefaultDevLoadingViewImplementation.showMessage(target as Int?, argument as Int?, view, message)
            }
            10 -> {
                val bundleFile = extra as File?
                DevSupportManagerBase.onBundleFetched(target as DevSupportManagerBase?, argument as String?, bundleFile,
                        callback as DevSupportManagerBase.CallbackWithBundleLoader?)
            }
            11 -> {
                val values = extra as Map<String?, Any?>?
                val rollouts = callback as List<Map<String?, Any?>>?
                UserMetadata.setMetadata(target as UserMetadata?, argument as String?, values, rollouts)
            }
            12 -> {
                val manager = extra as ViewGroupManager<*>?
                ReanimatedNativeHierarchyManager.removeAfterExitAnimation(target as ArrayList<*>?, argument as View?, manager, callback as ViewGroup?)
            }
            // The whole job is skipped while CrashGuard marks the ReflectionInvoker class as
            // crashing, and any throwable in it is reported against that class.
            13 -> {
                val invoker = target as ReflectionInvoker
                val done = argument as Runnable
                val packet = extra as ArgsPacket?
                val list = callback as ArrayList<*>?
                if (!CrashGuard.isCrashing(ReflectionInvoker::class.java)) {
                    try {
                        val listenerClass = invoker.listenerClass
                        // The proxy implements listenerClass and sends its calls to a
                        // ProxyInvocationHandler built with done and 0; it is passed to the
                        // invoked method as the listener.
                        val listener = Proxy.newProxyInstance(listenerClass.classLoader, arrayOf<Class<*>>(listenerClass),
                                ProxyInvocationHandler(invoker, done, 0))
                        val args = invoker.argsBuilder.build(packet, list)
                        val targetClass = invoker.targetClass
                        val method = invoker.method
                        var instance: Any? = null
                        // Failing to obtain the instance is reported against the invoker, not the
                        // class. The method is still invoked, with a null instance.
                        if (!CrashGuard.isCrashing(invoker)) {
                            try {
                                instance = invoker.instance
                            } catch (th: Throwable) {
                                CrashGuard.handleThrowable(invoker, th)
                            }
                        }
                        // invokeMethod gets the target class, the method, the instance (null if it
                        // could not be obtained), the built args and the proxy.
                        ReflectionUtils.invokeMethod(targetClass, method, instance, args, listener)
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(ReflectionInvoker::class.java, th)
                    }
                }
            }
            14 -> {
                val invoker = target as ReflectionInvokerAsync
                val done = argument as Runnable
                val packet = extra as ArgsPacket?
                val list = callback as ArrayList<*>?
                if (!CrashGuard.isCrashing(ReflectionInvokerAsync::class.java)) {
                    try {
                        val listenerClass = invoker.listenerClass
                        val classLoader = listenerClass.classLoader
                        val interfaces = arrayOf<Class<*>>(listenerClass)
                        // Unlike kind 13, the handler gets done wrapped in an array.
                        val handlerArgs = arrayOf<Any?>(done)
                        val listener = Proxy.newProxyInstance(classLoader, interfaces, ProxyInvocationHandler(invoker, handlerArgs, 1))
                        val args = invoker.buildArgs(packet, list)
                        // When buildArgs returns null, the proxy has been built but nothing is
                        // invoked.
                        if (args != null) {
                            val targetClass = invoker.targetClass
                            val method = invoker.method
                            var instance: Any? = null
                            if (!CrashGuard.isCrashing(invoker)) {
                                try {
                                    instance = invoker.instance
                                } catch (th: Throwable) {
                                    CrashGuard.handleThrowable(invoker, th)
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
                val view = target as JSONObject?
                val buttonText = argument as String
                val classifier = extra as ButtonTextClassifier
                val pathId = callback as String?
                if (!CrashGuard.isCrashing(ButtonTextClassifier::class.java)) {
                    try {
                        // The inner catch swallows every Exception, so only throwables that are
                        // not Exceptions, such as Errors, reach CrashGuard.
                        try {
                            // The locale name is lowercased with the default locale and then used
                            // for both the extracted features and the built text.
                            val name = LocaleUtils.getName(AppContextHolder.getContext()).lowercase(Locale.getDefault())
                            val features = TextFeatureExtractor.extractFeatures(view, name)
                            val text = TextFeatureExtractor.buildText(buttonText, classifier.sourceName, name)
                            if (features != null) {
                                // One feature row and one text are classified; only labels[0] is
                                // used.
                                val labels = TextClassifier.predict(2, arrayOf(features), arrayOf(text))
                                if (labels != null) {
                                    val label = labels[0]
                                    EventLogger.log(pathId, label)
                                    // Every label is logged with pathId, but a prediction is
                                    // recorded only when the label is not "other".
                                    if (label != "other") {
                                        TextFeatureExtractor.recordPrediction(label, buttonText, features)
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
                // Schedules an event on its transport backend and reports through
                // scheduleCallback: null means the event was queued, and an exception means it
                // failed.
                val request = argument as TransportRequest
                val scheduleCallback = extra as ScheduleCallback
                val eventContext = callback as EventContext?
                val scheduler = target as EventScheduler
                val logger: Logger = EventScheduler.LOGGER
                try {
                    val backend = scheduler.backendRegistry.lookup(request.backendName)
                    // An unregistered backend name is reported to the callback as an
                    // IllegalArgumentException instead of being thrown.
                    if (backend == null) {
                        val message = "Transport backend '" + request.backendName + "' is not registered"
                        logger.warning(message)
                        scheduleCallback.onScheduled(IllegalArgumentException(message))
                    } else {
                        val event = (backend as EventSerializer).prepare(eventContext)
                        val workQueue = scheduler.workQueue
                        val task = DeferredRunnable(scheduler, request, event, 8)
                        (workQueue as EventStore).runCritical(task)
                        scheduleCallback.onScheduled(null)
                    }
                } catch (e: Exception) {
                    // Any Exception from lookup, prepare or queuing is logged with its message and
                    // passed to the callback.
                    logger.warning("Error scheduling event " + e.message)
                    scheduleCallback.onScheduled(e)
                }
            }
            17 -> {
                val options = extra as ReadableMap?
                val promise = callback as Promise?
                DatePickerModule.open(target as DatePickerModule?, argument as FragmentManager?, options, promise)
            }
            else -> {
                // Any kind not matched above, not only 18, opens the time picker.
                val options = extra as ReadableMap?
                val promise = callback as Promise?
                TimePickerModule.open(target as TimePickerModule?, argument as FragmentManager?, options, promise)
            }
        }
    }
}
