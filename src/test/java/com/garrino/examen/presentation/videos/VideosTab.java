package com.garrino.examen.presentation.videos;

import static com.garrino.examen.TestSupport.waitFor;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.garrino.examen.presentation.ui.fragments.home.VideosFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Home's videos tab for the tests (J19, J20): HomeActivity of a returning terminale pupil, the videos
 * tab picked in its bottom bar, and reading the lists on screen.
 */
public final class VideosTab {

    private VideosTab() {
    }

    /** Home for the pupil the test set up (TestSupport.returningUser), on its videos tab. */
    public static ActivityController<HomeActivity> open() {
        final ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.nav_videos).performClick();
        waitFor(() -> home.get().findViewById(R.id.videos_tabs) != null);
        return home;
    }

    /** The page of the videos tab of that class, once its view is there. */
    public static <T extends Fragment> T page(HomeActivity home, Class<T> pageClass) {
        final List<T> found = new ArrayList<>();
        waitFor(() -> {
            final Fragment videos = home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            if (!(videos instanceof VideosFragment)) return false;
            for (Fragment fragment : videos.getChildFragmentManager().getFragments()) {
                if (pageClass.isInstance(fragment) && fragment.getView() != null) {
                    found.add(pageClass.cast(fragment));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    /** The list of a page (or screen), waited for until it holds count rows. */
    public static RecyclerView list(View root, int id, int count) {
        final RecyclerView list = root.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(count - 1) != null);
        return list;
    }

    /** The view of a row. */
    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts on screen of a view and its children, joined by " | ". */
    public static String texts(View view) {
        return String.join(" | ", TestSupport.texts(view));
    }
}
