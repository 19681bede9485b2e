// Facebook sign-in stand-in: login handlers keep each step's outcome; a missing result or one naming an error throws.
package N5

import android.os.Bundle

class r_2

open class b_2 {
    @JvmField var outcome: List<Any?>? = null

    fun k(request: r_2, values: Bundle?) {
        values ?: throw Z3.t_2("No login result")
        val error = values.getString("error") ?: return
        throw Z3.C_2(Z3.RequestError(error, values.getString("error_message"), values.getInt("error_code")))
    }

    fun s(request: r_2, values: Bundle?, error: Z3.t_2?) {
        outcome = listOf(request, values, error)
    }
}

class E_2 : b_2() {
    fun r(request: r_2, values: Bundle?) {
        outcome = listOf(request, values)
    }

    fun q(request: r_2, code: String?, message: String?, data: String?) {
        outcome = listOf(request, code, message, data)
    }
}
