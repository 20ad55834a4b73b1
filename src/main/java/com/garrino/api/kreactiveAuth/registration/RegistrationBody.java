/*
 * JSON body for an account registration, serialized by the Google HTTP client from the
 * Key-annotated fields mail, password and locale; locale has no getter and is only written out.
 */
package com.garrino.api.kreactiveAuth.registration;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public class RegistrationBody extends GenericJson {

	@Key("mail")
	private String mail;

	@Key("password")
	private String password;

	@Key("locale")
	private String locale;

	public RegistrationBody(String mail, String password, String locale) {
		this.mail = mail;
		this.password = password;
		this.locale = locale;
	}

	public String getMail() {
		return mail;
	}

	public String getPassword() {
		return password;
	}


}
