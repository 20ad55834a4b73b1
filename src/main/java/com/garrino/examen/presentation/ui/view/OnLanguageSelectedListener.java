/*
 * Callbacks that LanguageSelectorView uses to report pair validity after each tap and to report an
 * empty language list.
 */
package com.garrino.examen.presentation.ui.view;

public interface OnLanguageSelectedListener {
    void onLanguageSelected(boolean isSelected);
    void onLanguageEmpty();
}
