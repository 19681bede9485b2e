// Stand-in for Expo's JNI function body and promise: the promise keeps how it was settled.
package expo.modules.kotlin.jni

interface JNIAsyncFunctionBody {
    fun invoke(args: Array<Any?>, promise: PromiseImpl)
}

class PromiseImpl {
    @JvmField var settled = false
    @JvmField var value: Any? = null
    @JvmField var error: Throwable? = null

    fun resolve(result: Any?) {
        value = result
        settled = true
    }

    fun reject(cause: Throwable) {
        error = cause
        settled = true
    }
}
