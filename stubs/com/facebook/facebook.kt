// Facebook SDK error stand-ins: the SDK exception, its service form, and the request error that form carries.
package com.facebook

open class FacebookException(message: String?) : RuntimeException(message)

class FacebookServiceException(@JvmField val requestError: FacebookRequestError) : FacebookException(requestError.errorMessage)

class FacebookRequestError(@JvmField val errorType: String?, @JvmField val errorMessage: String?, @JvmField val errorCode: Int)
