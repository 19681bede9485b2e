// Facebook sign-in stand-in: login handlers keep each step's outcome; a missing result or one naming an error throws.
package com.facebook.login

import android.os.Bundle
import com.facebook.FacebookException
import com.facebook.FacebookRequestError
import com.facebook.FacebookServiceException

class LoginClient {
    class Request
}

open class LoginMethodHandler {
    @JvmField var outcome: List<Any?>? = null

    fun processCodeExchange(request: LoginClient.Request, values: Bundle?) {
        values ?: throw FacebookException("No login result")
        val error = values.getString("error") ?: return
        throw FacebookServiceException(FacebookRequestError(error, values.getString("error_message"), values.getInt("error_code")))
    }
}

class WebLoginMethodHandler : LoginMethodHandler() {
    /**
     * Only records its arguments in outcome, whereas the SDK's handler turns them into a login
     * result for the client.
     */
    fun onComplete(request: LoginClient.Request, values: Bundle?, error: FacebookException?) {
        outcome = listOf(request, values, error)
    }
}

class NativeAppLoginMethodHandler : LoginMethodHandler() {
    fun handleResultOk(request: LoginClient.Request, extras: Bundle?) {
        outcome = listOf(request, extras)
    }

    fun handleResultError(request: LoginClient.Request, error: String?, errorMessage: String?, errorCode: String?) {
        outcome = listOf(request, error, errorMessage, errorCode)
    }
}
