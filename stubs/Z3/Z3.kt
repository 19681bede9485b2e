// Facebook SDK error stand-ins: the SDK exception, its service form, and the request error that form carries.
package Z3

open class t_2(message: String?) : RuntimeException(message)

class C_2(@JvmField val o: RequestError) : t_2(o.a())

class RequestError(@JvmField val r: String?, private val message: String?, @JvmField val p: Int) {
    fun a() = message
}
