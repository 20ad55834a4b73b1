/*
 * Runs one registration HTTP request off the main thread and reports the outcome to a listener on
 * the main thread. A null WSError means success; a 400 reply maps to the errorMsg_accountExit
 * string, and any other HTTP error, an IO failure or a null request maps to the
 * errorMsg_cannotRegister string.
 */
package com.garrino.api.kreactiveAuth.registration;

import android.os.AsyncTask;
import android.util.Log;

import com.garrino.api.kreactiveAuth.R;
import com.garrino.api.kreactiveAuth.auth.model.WSError;
import com.garrino.oss.appLife.AppLife;
import com.garrino.oss.authentication.Auth;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;

import java.io.IOException;

public class RegistrationTask extends AsyncTask<HttpRequest, Void, WSError> {

    private final RegistrationListener listener;

    public RegistrationTask(RegistrationListener listener) {
        this.listener = listener;
    }

    @Override
    protected WSError doInBackground(HttpRequest... httpRequests) {
        // Only the first request is used; calling execute with no arguments throws here.
        HttpRequest httpRequest = httpRequests[0];
        if (httpRequest != null) {
            if (Auth.isDebug()) {
                Log.d("RegistrationTask", "RegistrationTask " + httpRequest.getUrl().toString());
            }
            try {
                HttpResponse response = httpRequest.execute();
                // The response body is never read; disconnecting releases the connection, and a
                // failure while closing does not turn a success into an error.
                try {
                    response.disconnect();
                } catch (IOException ignored) {
                }
                return null;
            } catch (HttpResponseException hrEx) {
                if (Auth.isDebug()) {
                    Log.d("RegistrationTask", "RegistrationTask HttpResponseException " + hrEx.getMessage());
                }
                // Any other status code falls through to the generic error at the end.
                if (hrEx.getStatusCode() == 400) {
                     return new WSError(AppLife.getAppContext().getString(R.string.errorMsg_accountExit));
                }
            } catch (IOException ex) {
                if (Auth.isDebug()) {
                    Log.d("RegistrationTask", "RegistrationTask HttpResponseException " + ex.getMessage());
                }
            }
        }
        return new WSError(AppLife.getAppContext().getString(R.string.errorMsg_cannotRegister));
    }

    @Override
    protected void onPostExecute(WSError wsError) {
        // Runs on the main thread after doInBackground, so the listener callbacks may touch the
        // UI.
        if (wsError == null){
            listener.onSuccess();
        } else {
            listener.onError(wsError);
        }
    }

    public interface RegistrationListener {
        void onSuccess();

        void onError(WSError wsError);
    }
}
