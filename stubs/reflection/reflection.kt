// Stand-in for the SDK's reflective calls: built args, a proxied listener, Method.invoke on the target.
package reflection

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.util.concurrent.Callable

/**
 * Built args are the packet values then the list; the proxy handler saves its call args as
 * response and runs done, or done[0] when kind isn't 0.
 */
class ArgsPacket(vararg values: Any?) {
    @JvmField val values: Array<out Any?> = values
}

class ArgsBuilder {
    fun build(packet: ArgsPacket?, list: ArrayList<*>?): Array<Any?> {
        val args = ArrayList<Any?>(packet?.values?.asList().orEmpty())
        if (list != null) args.add(list)
        return args.toTypedArray()
    }
}

open class ReflectionInvoker(@JvmField val listenerClass: Class<*>, @JvmField val targetClass: Class<*>, @JvmField val method: Method, private val source: Callable<*>) {
    @JvmField val argsBuilder = ArgsBuilder()
    @JvmField var response: Array<out Any?>? = null

    val instance: Any? get() = source.call()
}

class ReflectionInvokerAsync(listenerClass: Class<*>, targetClass: Class<*>, method: Method, source: Callable<*>) :
        ReflectionInvoker(listenerClass, targetClass, method, source) {
    fun buildArgs(packet: ArgsPacket?, list: ArrayList<*>?) = if (packet == null) null else argsBuilder.build(packet, list)
}

class ProxyInvocationHandler(private val owner: ReflectionInvoker, private val done: Any?, private val kind: Int) : InvocationHandler {
    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any?>?): Any? {
        owner.response = args
        ((if (kind == 0) done else (done as Array<*>)[0]) as Runnable).run()
        return null
    }
}

object ReflectionUtils {
    @JvmStatic fun invokeMethod(targetClass: Class<*>, method: Method, instance: Any?, args: Array<Any?>, listener: Any): Any? =
            method.invoke(targetClass.cast(instance), *args, listener)
}
