/*
 * Runs registration once the fragment's locale fetch has set the available languages. It builds a
 * RegistrationBody from the captured email and password plus the preferred language and passes it
 * to registerAccount.
 */
package com.garrino.api.kreactiveAuth.ui;

import com.garrino.api.kreactiveAuth.registration.RegistrationBody;

class RegisterAction extends BottomNativeAuthFragment.LanguageDependentAction {

    final BottomNativeAuthFragment fragment;
    final String email;
    final String password;

    RegisterAction(BottomNativeAuthFragment fragment, String email, String password) {
        // The superclass is an inner class of the fragment, so its enclosing instance is supplied
        // here.
        fragment.super();
        this.fragment = fragment;
        this.email = email;
        this.password = password;
    }

    @Override
    public void execute() {
        final RegistrationBody preferredLanguage = new RegistrationBody(email, password, getPreferredLanguage());
        fragment.registerAccount(preferredLanguage);
    }
}
