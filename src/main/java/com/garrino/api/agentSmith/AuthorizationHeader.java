package com.garrino.api.agentSmith;

/**
 * Value of the Authorization header sent to the receipt check server.
 */
public class AuthorizationHeader {

	private AuthorizationHeader() {
	}

	/**
	 * For example, "abc" gives "Bearer abc".
	 */
	public static String build(String token) {
		return "Bearer " + token;
	}
}
