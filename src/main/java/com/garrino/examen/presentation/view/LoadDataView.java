/*
 * Base view contract most views here extend: show and hide loading, a message error and an
 * internet error.
 */
package com.garrino.examen.presentation.view;

public interface LoadDataView {
  void showLoading();
  void hideLoading();
  void showError(String message);
  void showErrorInternet();
}
