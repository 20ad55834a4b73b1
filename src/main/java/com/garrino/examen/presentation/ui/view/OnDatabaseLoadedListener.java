/*
 * Callback with no arguments, signalling that a database has finished loading.
 */
package com.garrino.examen.presentation.ui.view;

public interface OnDatabaseLoadedListener {
    void onDatabaseLoaded();
}
