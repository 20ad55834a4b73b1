/*
 * Loads the Keycloak client configuration from the asset file named by the keycloakPathAndFileName
 * string resource and parses the JSON into KeycloakConfig with the Jackson-based parser from the
 * Google API client. Failures to open or to parse both surface as unchecked RuntimeExceptions.
 */
package com.garrino.oss.authentication.accounts;

import android.content.Context;
import android.text.TextUtils;

import com.garrino.oss.authentication.R;
import com.garrino.oss.authentication.auth.model.keycloak.client.KeycloakConfig;
import com.google.api.client.json.JsonParser;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.IOException;
import java.io.InputStreamReader;

public class KeycloakConfigReader {

  private static InputStreamReader openConfigStream(Context context) {
    String filename = context.getString(R.string.keycloakPathAndFileName);
    try {
      return new InputStreamReader(context.getAssets().open(filename));
    } catch (IOException e) {
      String message;
      // A missing default keycloak.json gets a hint to add it, while any other configured name
      // only reports which file failed.
      if (TextUtils.equals(filename, "keycloak.json")) {
        message = "Provide a keycloak configuration json file in assets, default named : keycloak.json";
      } else {
        message = "Error reading file " + filename;
      }
      throw new RuntimeException(message);
    }
  }

  public static KeycloakConfig readKeycloakConfig(final Context context) {
    InputStreamReader keycloakInputStream = openConfigStream(context);
    try {
      JsonParser jsonParser = JacksonFactory.getDefaultInstance().createJsonParser(keycloakInputStream);
      // The true argument asks the parser to close itself once parsing is done.
      return (KeycloakConfig) jsonParser.parse(KeycloakConfig.class, true, null);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
