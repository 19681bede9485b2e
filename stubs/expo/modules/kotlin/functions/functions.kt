// Stand-in for Expo's async and suspend functions: the body runs with the args and settles the promise.
package expo.modules.kotlin.functions

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.jni.PromiseImpl
import java.lang.ref.WeakReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/**
 * Calls the body directly on the caller's thread and settles the promise with its result or
 * exception; a cleared holder throws ReactContextLost.
 */
class AsyncFunction(@JvmField val body: (Array<Any?>) -> Any?) {
    companion object {
        @JvmStatic
        fun call(holder: WeakReference<*>?, name: String?, function: AsyncFunction?, appContext: AppContext?, args: Array<Any?>, promise: PromiseImpl) {
            if (holder?.get() == null) throw Exceptions.ReactContextLost()
            val result = try {
                function!!.body(args)
            } catch (e: Exception) {
                return promise.reject(e)
            }
            promise.resolve(result)
        }
    }
}

class SuspendFunctionComponent(@JvmField val body: suspend (Array<Any?>) -> Any?) {
    companion object {
        @JvmStatic
        fun call(holder: WeakReference<*>?, name: String?, function: SuspendFunctionComponent?, appContext: AppContext?, args: Array<Any?>, promise: PromiseImpl) {
            if (holder?.get() == null) throw Exceptions.ReactContextLost()
            function!!.body.startCoroutine(args, Continuation(EmptyCoroutineContext) { it.fold(promise::resolve, promise::reject) })
        }
    }
}
