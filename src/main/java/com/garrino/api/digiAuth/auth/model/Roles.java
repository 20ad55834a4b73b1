/*
 * Role name strings that DigiAuth matches against the user's realm and client roles.
 */
package com.garrino.api.digiAuth.auth.model;

/**
 * permissions of user
 */
public class Roles {
	public static final String SUBSCRIBE = "abonne";
	public static final String MAIL_VALID = "mail_valide";
}
