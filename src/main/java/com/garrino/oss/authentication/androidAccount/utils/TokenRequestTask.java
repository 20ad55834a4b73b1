/*
 * Exchanges one OAuth2 TokenRequest in the background and reports the outcome to a
 * ResponseListener on the main thread. doInBackground returns a KeyCloakTokenResponse on success,
 * or the server's error details when the request fails with a TokenResponseException. For other
 * failures it returns null. onPostExecute dispatches on the runtime type of that result. A success
 * becomes a KeyCloakAccessToken whose creation time is the midpoint of the request; anything else
 * becomes onTokenFailed, with an error response or null. The request-time field is written in the
 * background step and read in the main-thread step.
 */
package com.garrino.oss.authentication.androidAccount.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.garrino.oss.authentication.Auth;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakAccessToken;
import com.garrino.oss.authentication.auth.model.keycloak.token.KeyCloakTokenResponse;
import com.google.api.client.auth.oauth2.TokenErrorResponse;
import com.google.api.client.auth.oauth2.TokenRequest;
import com.google.api.client.auth.oauth2.TokenResponseException;
import com.google.api.client.json.GenericJson;

import java.io.IOException;

// TODO dettach to activity ?
public class TokenRequestTask extends AsyncTask<TokenRequest, Void, GenericJson> {
    private final static String TAG = TokenRequestTask.class.getSimpleName();

    private final ResponseListener listener;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible to the main-thread callback.
     */
    private long requestTimeMillis;

    public TokenRequestTask(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected GenericJson doInBackground(TokenRequest... tokenRequests) {
        // Only the first request passed to execute is used.
        TokenRequest tokenRequest = tokenRequests[0];

        if(Auth.isDebug()) Log.d(TAG, "doInBackground " + tokenRequest.getTokenServerUrl());

        if(tokenRequest != null) {

            try {
                long start = System.currentTimeMillis();
                KeyCloakTokenResponse execute = KeyCloakTokenResponse.execute(tokenRequest);
                // Midpoint of the round trip: a request starting at 1000 and returning at 1600
                // gives 1300, an estimate of when the server issued the token.
                requestTimeMillis = start + (System.currentTimeMillis() - start) / 2;
                return execute;
            } catch (IOException e) {
                if(Auth.isDebug()) Log.d(TAG, "error " + e.getMessage());
                // A server error response arrives as a TokenResponseException, whose details are a
                // TokenErrorResponse. Other I/O errors fall through to null. The details
                // themselves may be null, which onPostExecute treats as no response.
                if(e instanceof TokenResponseException){
                    return ((TokenResponseException) e).getDetails();
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(GenericJson tokenResponse) {
        try {
            if(tokenResponse != null) {
                if(tokenResponse instanceof KeyCloakTokenResponse) {
                    // Converting to an access token can throw IOException, which is reported below
                    // as a failure carrying the exception message.
                    KeyCloakAccessToken keyCloakAccessToken = ((KeyCloakTokenResponse) tokenResponse).toAccessToken();
                    // Uses the estimated issue time rather than the time of this callback, so a
                    // slow response does not make the token look newer than it is.
                    keyCloakAccessToken.setCreateTime(requestTimeMillis);

                    if(Auth.isDebug()) Log.d(TAG, "onTokenRetrieved");

                    listener.onTokenRetrieved(keyCloakAccessToken);
                    return;
                } else if(tokenResponse instanceof TokenErrorResponse) {
                    TokenErrorResponse googleTokenResponse = (TokenErrorResponse) tokenResponse;

                    if(Auth.isDebug()) Log.d(TAG, "onTokenFailed " + googleTokenResponse);

                    listener.onTokenFailed(googleTokenResponse);
                    return;
                }
            }
        } catch (IOException e) {
            if(Auth.isDebug()) Log.d(TAG, "onTokenRetrieved " + e.getMessage(), e);

            listener.onTokenFailed(new TokenErrorResponse().setErrorDescription(e.getMessage()));
            return;
        }

        // No response, or a response of an unexpected type
        if(Auth.isDebug()) Log.d(TAG, "onTokenRetrieved null");

        // Reached for a null result or a result of another type, so listeners must accept a null
        // error response.
        listener.onTokenFailed(null);
    }



    /**
     * Both callbacks run on the main thread because onPostExecute calls them.
     */
    public interface ResponseListener {
        void onTokenRetrieved(KeyCloakAccessToken keyCloakAccessToken);

        /**
         * @param errorResponse Can be null
         */
        void onTokenFailed(TokenErrorResponse errorResponse);
    }
}
