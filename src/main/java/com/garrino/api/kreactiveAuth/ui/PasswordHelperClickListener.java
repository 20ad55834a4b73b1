/*
 * Handles taps on the password helper label. In FORGOT it sends a password-reset request for the
 * typed email once verify accepts it. In any other state it toggles between showing and masking
 * the password.
 */
package com.garrino.api.kreactiveAuth.ui;

import android.view.View;

class PasswordHelperClickListener implements View.OnClickListener {

    final BottomNativeAuthFragment fragment;

    PasswordHelperClickListener(BottomNativeAuthFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.passwordHelperState == BottomNativeAuthFragment.PasswordHelperMode.FORGOT) {
            final String mail = fragment.email.getEditText().getText().toString();
            // A fixed placeholder fills verify's password argument; the reset request itself sends
            // only the mail.
            final String password = "useless";
            if (fragment.verify(mail, password, false)) {
                fragment.isValidEmail(mail);
            }
        } else {
            // SHOW becomes HIDE (text visible) and HIDE becomes SHOW (masked), and
            // updatePasswordHelper then applies the new label and input type.
            switch (fragment.passwordHelperState) {
                case HIDE:
                    fragment.passwordHelperState = BottomNativeAuthFragment.PasswordHelperMode.SHOW;
                    break;
                case SHOW:
                    fragment.passwordHelperState = BottomNativeAuthFragment.PasswordHelperMode.HIDE;
                    break;
            }
            fragment.updatePasswordHelper();
        }
    }
}
