/*
 * IOException carrying the OkHttp Response that caused it, as thrown by AuthInterceptor on a 303;
 * the no-argument form leaves it null.
 */
package com.garrino.api.agentSmith;

import java.io.IOException;

import okhttp3.Response;

public class TokenException extends IOException {

    public TokenException(Response response) {
        this.response = response;
    }

    public TokenException() {
    }

    private Response response;

    public Response getResponse() {
        return response;
    }
}
