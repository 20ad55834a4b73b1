/*
 * Carries one error message, set at construction and read back unchanged.
 */
package com.garrino.api.kreactiveAuth.auth.model;

public class
WSError {

  private String message;

  public WSError(String msg) {
    message = msg;
  }

  public String getMessage() {
    return message;
  }
}
