// Billing stand-ins: reflective purchase history queries on a billing client; the client stand-in has no purchases (unpaid).
package k4

import android.content.Context
import app.bridge.SwitchRunnable
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

enum class s_2(@JvmField val o: String) { SUBS("subs") }

class f_2

// The completion of a history query; logging the purchases is not rebuilt.
class e_2(@JvmField val value: Int, @JvmField val context: Context?, @JvmField val kind: Int) : Runnable {
    override fun run() {}
}

abstract class g_2 {
    @JvmField val history = HashMap<s_2, List<*>>()

    abstract fun a(type: s_2, callback: Runnable?)
}

// Queries by product type name.
class l_2(@JvmField val a: Any, @JvmField val f: Class<*>) : g_2() {
    @JvmField val b: Class<*> = a.javaClass
    @JvmField val j: Method = b.getMethod("queryPurchaseHistoryAsync", String::class.java, f)

    override fun a(type: s_2, callback: Runnable?) = SwitchRunnable(this, type, callback, 16).run()
}

// Queries with params built by i's newBuilder, setProductType and build.
class m_2(@JvmField val a: Any, @JvmField val o: Class<*>, @JvmField val i: Class<*>) : g_2() {
    @JvmField val b: Class<*> = a.javaClass
    @JvmField val q: Method = b.getMethod("queryPurchaseHistoryAsync", i, o)
    @JvmField val r: Method = i.getMethod("newBuilder")
    @JvmField val k: Class<*> = r.returnType
    @JvmField val t: Method = k.getMethod("setProductType", String::class.java)
    @JvmField val s: Method = k.getMethod("build")

    override fun a(type: s_2, callback: Runnable?) = SwitchRunnable(this, type, callback, 17).run()
}

// The history listener: keeps the list the client answers with under its type, then runs the callback.
open class i_2(private val wrapper: g_2, private val type: s_2, private val callback: Runnable?) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        val purchases = args?.lastOrNull() as? List<*> ?: return null
        wrapper.history[type] = purchases
        callback?.run()
        return null
    }
}

class k_2(wrapper: g_2, values: Array<*>, kind: Int) : i_2(wrapper, values[0] as s_2, values[1] as Runnable?)

object t_2 {
    @JvmStatic
    fun u(owner: Class<*>?, method: Method?, receiver: Any?, vararg args: Any?): Any? =
        if (owner == null || method == null) null else method.invoke(receiver, *args)
}

class BillingClient {
    interface HistoryListener {
        fun onPurchaseHistoryResponse(purchases: List<Any?>)
    }

    class Params(@JvmField var type: String? = null) {
        fun setProductType(type: String?) = apply { this.type = type }

        fun build() = this

        companion object {
            @JvmStatic
            fun newBuilder() = Params()
        }
    }

    /**
     * Answers at once on the caller's thread with an empty list and no result; Play Billing
     * answers later with a BillingResult.
     */
    fun queryPurchaseHistoryAsync(type: String?, listener: HistoryListener) = listener.onPurchaseHistoryResponse(emptyList())

    fun queryPurchaseHistoryAsync(params: Params, listener: HistoryListener) = listener.onPurchaseHistoryResponse(emptyList())
}
