package com.garrino.oss.authentication.androidAccount.ui;

/**
 * What the authentication screen opens on: sign in (CONNECT) or sign up (REGISTER).
 */
public enum AuthenticationType {
    CONNECT,
    REGISTER
}
