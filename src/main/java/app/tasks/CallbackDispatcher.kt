/*
 * Adapts one set of five untyped fields to three callback interfaces, and each method casts the
 * fields to the types it needs. handle passes a command to the owner's handler and can forward the
 * resulting future to a result receiver. invoke sends a native async call to one of two function
 * types, chosen by kind. onCancel unwinds a cancelled view animation. The fields mean different
 * things in each method, so an instance only fits the callback its fields were filled for; in
 * other methods the non-null casts throw.
 */
package app.tasks

import android.os.Bundle
import android.os.ResultReceiver
import android.util.Log
import android.view.View

import androidx.fragment.app.AnimationInfo
import androidx.fragment.app.SpecialEffectsController
import androidx.fragment.app.SpecialEffectsInfo

import futures.DirectExecutor
import runnables.ResultCallbackTask
import signal.EventListener

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.functions.AsyncFunction
import expo.modules.kotlin.functions.SuspendFunctionComponent
import expo.modules.kotlin.jni.JNIAsyncFunctionBody
import expo.modules.kotlin.jni.PromiseImpl

import java.lang.ref.WeakReference

class CallbackDispatcher(val owner: Any?, val host: Any?, val data: Any?, val receiver: Any?, val kind: Int) : SessionCallback2, EventListener, JNIAsyncFunctionBody {

    override fun handle(controller: ControllerInfo) {
        val handler = owner as ActionHandler
        // A null data bundle becomes Bundle.EMPTY, so handleCommand never gets null extras.
        var args = data as Bundle?
        if (args == null) {
            args = Bundle.EMPTY
        }
        val future = handler.impl.handleCommand(controller, host as ActionArgs?, args)
        val resultReceiver = receiver as ResultReceiver?
        if (resultReceiver != null) {
            // With no receiver, nothing listens to the future and its result is not reported.
            future.addListener(ResultCallbackTask(9, future, resultReceiver), DirectExecutor.INSTANCE)
        }
    }

    @Throws(Exceptions.ReactContextLost::class)
    override fun invoke(args: Array<Any?>, promise: PromiseImpl) {
        // Only kind 2 selects AsyncFunction; every other kind value, not just one, falls to
        // SuspendFunctionComponent.
        when (kind) {
            2 -> {
                val function = data as AsyncFunction?
                val appContext = receiver as AppContext?
                AsyncFunction.call(owner as WeakReference<*>?, host as String?, function, appContext, args, promise)
            }
            else -> {
                val function = data as SuspendFunctionComponent?
                val appContext = receiver as AppContext?
                SuspendFunctionComponent.call(owner as WeakReference<*>?, host as String?, function, appContext, args, promise)
            }
        }
    }

    override fun onCancel() {
        val controller = host as SpecialEffectsController
        val animationInfo: SpecialEffectsInfo = data as AnimationInfo
        val operation = receiver as SpecialEffectsController.Operation?
        val view = owner as View
        // The view's animation is cleared and its transition ended before the effect completes.
        view.clearAnimation()
        controller.container.endViewTransition(view)
        animationInfo.completeSpecialEffect()
        // The message is built and logged only when verbose logging is enabled for the
        // FragmentManager tag.
        if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
            Log.v("FragmentManager", "Animation from operation $operation has been cancelled.")
        }
    }
}
