/*
 * Callback that gives a fragment a new Navigation to act on.
 */
package com.garrino.examen.presentation.ui.fragments.home;

import com.garrino.examen.presentation.model.core.Navigation;

public interface NavigationProvider {
    void newNavigation(Navigation navigation);
}
