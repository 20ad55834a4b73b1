/*
 * Reports whether a question's media image loaded or failed.
 */
package com.garrino.examen.presentation.ui.fragments.quiz;

public interface CallbackMedia {

    void onSuccess();

    void onError();
}
