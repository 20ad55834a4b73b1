/*
 * Adds a showEmpty callback to LoadDataView's loading and error callbacks.
 */
package com.garrino.examen.presentation.view;

public interface LoadDataCanEmptyView extends LoadDataView {

    void showEmpty();
}
