package com.garrino.oss.authentication;

/**
 * Told when the user signs in or out. Registered through Auth.registerConnectionListener; the
 * registration is keyed by hashCode().
 */
public interface ConnectionListener {

  void onConnectionChanged(boolean connected);
}
