/*
 * A NavigationProvider that can also report the tag its fragment is registered under.
 */
package com.garrino.examen.presentation.ui.fragments.home.tabs;

import com.garrino.examen.presentation.ui.fragments.home.NavigationProvider;

public interface TagProvider extends NavigationProvider {

    String getFragmentTag();
}
