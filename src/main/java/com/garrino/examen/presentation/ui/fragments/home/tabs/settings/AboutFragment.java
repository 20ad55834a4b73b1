/*
 * Shows a static "about" screen with a collapsing app bar. onViewCreated sets the toolbar as the
 * support action bar, loads a team image with Picasso, and fills the description from a format
 * string. It also listens to the app bar's offset to show the collapsed title only near full
 * collapse and to fade its colour. Transition animations can be made instant through the
 * TransitionAnimator methods, in the same way as the video list screen.
 */
package com.garrino.examen.presentation.ui.fragments.home.tabs.settings;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.garrino.examen.R;
import com.garrino.examen.presentation.model.core.TransitionAnimator;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.picasso.Picasso;

public class AboutFragment extends Fragment implements TransitionAnimator{

    public static final String TAG = AboutFragment.class.getSimpleName();

    private boolean disableTransitionAnimations = false;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar(view);

        // fit() sizes the decode to the ImageView's measured bounds, and centerCrop() fills them
        // while cropping the overflow.
        Picasso.get().load(R.drawable.garrino_team).fit().centerCrop().into((ImageView) view.findViewById(R.id.garrino_team));

        TextView mainDesc = view.findViewById(R.id.about_desc_main);
        // The resource is a format template, and the two literal values here fill its
        // placeholders.
        mainDesc.setText(getString(R.string.about_desc_main, "2.13.0", 98));

        final AppBarLayout appBarLayout = view.findViewById(R.id.app_bar_layout);
        final CollapsingToolbarLayout collapsingToolbarLayout = view.findViewById(R.id.collapsin_toolbar);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The result is 1 when the bar is fully expanded and 0 when fully collapsed; a
                // zero scroll range yields 0 instead of dividing by zero. Example: with a range of
                // 200, offset -170 gives (200-170)/200 = 0.15, so the title stays empty; offset
                // -180 gives 0.10, so the title is set.
                float percentage = (appBarLayout.getTotalScrollRange() == 0) ? 0 : (float)
                        (appBarLayout.getTotalScrollRange() - Math.abs(verticalOffset)) /
                        (float) appBarLayout.getTotalScrollRange();

                if (percentage < 0.15) {
                    collapsingToolbarLayout.setTitle(getString(R.string.title_about));
                } else {
                    collapsingToolbarLayout.setTitle("");
                }

                // Fade the collapsed title in as the bar collapses
                int opacity = Math.round(Color.alpha(Color.WHITE) * (1 - percentage * 5));
                // 255 × (1 − 5 × percentage): fully collapsed (0) gives 255, and a percentage of
                // 0.1 gives round(127.5) = 128.
                collapsingToolbarLayout.setCollapsedTitleTextColor(
                        Color.argb(opacity, Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE)));
                // The expanded title is always transparent, so the title is only ever visible in
                // its collapsed style.
                collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT);
            }
        });
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // An empty Animation with duration 0 makes the fragment transition instant. Otherwise the
        // default transition is kept.
        if (disableTransitionAnimations) {
            Animation animation = new Animation() {};
            animation.setDuration(0);
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void enableTransitionAnimation() {
        disableTransitionAnimations = false;
    }

    @Override
    public void disableTransitionAnimation() {
        disableTransitionAnimations = true;
    }

    private void initToolbar(View view) {
        // The toolbar id comes from the com.garrino.bac.s R class, and the fragment_about layout
        // must contain it.
        Toolbar toolbar = view.findViewById(com.garrino.bac.s.R.id.toolbar);

        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.title_about));
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }
}
