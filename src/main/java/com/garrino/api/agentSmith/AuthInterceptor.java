/*
 * Application interceptor that adds an Authorization header built from the token when one is set,
 * and turns a 303 reply into a TokenException, an IOException that OkHttp hands to the caller
 * instead of a response.
 */
package com.garrino.api.agentSmith;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

	private String token = null;

	public AuthInterceptor(String token) {
		this.token = token;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Response response = proceedAuthenticated(chain);

		// A 303 response is reported as a token error.
		if (response.code() == 303) {
			throw new TokenException(response);
		}
		else {
			return response;
		}
	}


	/**
	 * Synchronized on this interceptor instance; with a null token the original request is sent
	 * unchanged.
	 */
	private synchronized Response proceedAuthenticated(Chain chain) throws IOException {

		Request authenticatedRequest = null;

		if (token != null) {
			authenticatedRequest = withAuthHeader(chain);
		}

		return authenticatedRequest != null ? chain.proceed(authenticatedRequest) : chain.proceed(chain.request());
	}

	private Request withAuthHeader(Chain chain) {
		return chain.request().newBuilder()
				.addHeader("Authorization", AuthorizationHeader.build(token))
				.build();
	}

}
