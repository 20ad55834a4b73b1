package com.garrino.api.kreactiveAuth.urls;

import com.garrino.oss.authentication.auth.model.keycloak.client.KeycloakConfig;
import com.google.api.client.http.GenericUrl;

public class UrlFactory {

	public static GenericUrl localesUrl(KeycloakConfig config) {
		return new GenericUrl(config.getAuthServerUrl().replace("auth", "admin/locales"));
	}

	public static GenericUrl userPassUrl(KeycloakConfig config) {
		return new GenericUrl(config.getAuthServerUrl().replace("auth", "admin/user/userpass"));
	}

	public static GenericUrl resetPasswordUrl(KeycloakConfig config) {
		return new GenericUrl(config.getAuthServerUrl().replace("auth", "admin/user/resetpassword"));
	}

}
