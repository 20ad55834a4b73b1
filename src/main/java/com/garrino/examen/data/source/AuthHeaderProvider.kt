/*
 * OkHttp interceptor that adds a Bearer Authorization header when a token is present and turns any
 * 401 reply into a TokenException.
 */
package com.garrino.examen.data.source

import com.garrino.api.agentSmith.TokenException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

private const val KEY_BEARER = "Bearer "

private const val AUTHORIZATION = "Authorization"

/**
 * The token is fixed at construction. When it is null, requests are sent unchanged.
 */
class AuthHeaderProvider(private val token: String?) : Interceptor {

    /**
     * The 401 check runs after the request has completed, so the exception can carry the response.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = attemptRequest(chain)
        if (response.code() == CODE_401) {
            throw TokenException(response)
        }
        return response
    }

    /**
     * Synchronized on this instance, so concurrent requests through one provider run one at a
     * time.
     */
    @Synchronized
    private fun attemptRequest(chain: Interceptor.Chain): Response {
        return if (token != null) {
            chain.proceed(withAuthHeader(chain))
        } else {
            chain.proceed(chain.request())
        }
    }

    private fun withAuthHeader(chain: Interceptor.Chain): Request {
        return chain
                .request()
                .newBuilder()
                .addHeader(AUTHORIZATION, buildBearer(token!!))
                .build()
    }

    /**
     * For example, the token "abc" gives "Bearer abc".
     */
    private fun buildBearer(value: String): String {
        return KEY_BEARER + value
    }

    companion object {
        private const val CODE_401 = 401
    }

}
