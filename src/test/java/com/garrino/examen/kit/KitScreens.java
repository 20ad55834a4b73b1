package com.garrino.examen.kit;

import static com.garrino.examen.TestSupport.layout;
import static com.garrino.examen.TestSupport.views;
import static com.garrino.examen.TestSupport.waitFor;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.presentation.ui.activities.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the exam-kit and news tests share: the kit tab and its list rows. */
final class KitScreens {

    private KitScreens() {
    }

    /** Home, then its exam-kit tab as the user taps it. */
    static HomeActivity kitTab() {
        return kitTabController().get();
    }

    /** Home on its exam-kit tab, with the controller to leave the screen and come back. */
    static ActivityController<HomeActivity> kitTabController() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().findViewById(R.id.nav_kit).performClick();
        waitFor(() -> controller.get().findViewById(R.id.pastPaper) != null);
        return controller;
    }

    /** The list row (the RecyclerView's child) that shows the text. */
    static View row(Activity activity, String text) {
        for (TextView view : views(layout(activity.getWindow().getDecorView()), TextView.class)) {
            if (!view.isShown() || !text.contentEquals(view.getText())) continue;
            View row = view;
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            return row;
        }
        throw new AssertionError(text);
    }
}
