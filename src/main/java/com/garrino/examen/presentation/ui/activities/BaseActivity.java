/*
 * Tracks in canTransitionFragment whether fragment transactions may run. It is set true in
 * onCreate, onNewIntent and onResume, and false in onPause, so subclasses can check it before
 * changing fragments while the activity is paused.
 */
package com.garrino.examen.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    /** Peut-on effectuer une transaction de fragments.
     *  @see #onPause()
     *  @see #onResume() */
    protected boolean canTransitionFragment = false;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canTransitionFragment = true;
    }

    @Override
    protected void onNewIntent (Intent intent) {
        canTransitionFragment = true;
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume () {
        canTransitionFragment = true;
        super.onResume();
    }

    @Override
    protected void onPause () {
        canTransitionFragment = false;
        super.onPause();
    }
}
