package com.garrino.api.kreactiveAuth.auth.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;

/**
 * Locales the registration server accepts, parsed from its JSON answer {"languages": [...]}.
 */
public class Languages {

  @Key("languages")
  public ArrayList<String> languages;

  public Languages() {
  }
}
