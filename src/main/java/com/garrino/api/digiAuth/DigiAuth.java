/*
 * Role checks built on the inherited Auth helpers: mail validity is tested as a realm role and
 * subscription as a client role, each emitted as a Single of Boolean.
 */
package com.garrino.api.digiAuth;

import com.garrino.api.digiAuth.auth.model.Roles;
import com.garrino.oss.authentication.Auth;

import io.reactivex.Single;

/**
 * Regroup permissions about Authorizations
 */
public class DigiAuth extends Auth {

	public static Single<Boolean> isMailValid(){
		return hasRealmRole(Roles.MAIL_VALID);
	}

	public static Single<Boolean> isSubscribed(){
		return hasClientRole(Roles.SUBSCRIBE);
	}
}
