/*
 * Base for lesson screens that puts an optional ad between loading a lesson and showing it.
 * Subclasses supply the layout, look up their views in bindView, attach listeners in fillView, and
 * call lessonLoaded once content is ready. lessonLoaded then either asks AdEngine for an ad and
 * waits for onCloseAd, or calls lessonVisible at once. After the ad closes, a rating dialog may be
 * offered before lessonVisible runs. Subclasses keep the lesson id in the shared lessonId field,
 * with -1 meaning no lesson.
 */
package com.garrino.examen.presentation.ui.fragments.lesson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrino.examen.BApplication;
import com.garrino.examen.domain.rating.RatingCheck;
import com.garrino.examen.domain.rating.interactor.CanRatingDisplay;
import com.garrino.examen.engine.AdEngine;
import com.garrino.examen.engine.OnAdListener;
import com.garrino.examen.presentation.ui.fragments.dialogs.RatingDialogFragment;

public abstract class LessonDetailsFragment extends Fragment implements OnAdListener {

    protected static final String KEY_ID_LESSON = "ID_LESSON";
    private static final String TAG = LessonDetailsFragment.class.getSimpleName();

    protected int lessonId;
    private AdEngine adEngine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(getLayoutId(), container, false);

        if (getActivity() != null) {
            // AdEngine is created only on a fresh start. After recreation savedInstanceState is
            // non-null and adEngine stays null, so lessonLoaded shows the lesson without an ad.
            if (savedInstanceState == null) {
                adEngine = new AdEngine(getActivity(), this);
            }
        }

        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindView must run before fillView, because fillView attaches listeners to the views that
        // bindView looked up.
        bindView(view);
        fillView();
    }

    void lessonLoaded() {
        // With no lesson id, neither the ad nor lessonVisible runs, so the lesson is never marked
        // visible.
        if (lessonId != -1) {
            if (adEngine != null && adEngine.isInit()) {
                // When an ad is loaded, lessonVisible is held back until onCloseAd.
                adEngine.loadAd(true);
            } else {
                lessonVisible();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adEngine != null) {
            adEngine.onDestroy();
        }
    }

    @Override
    public void onCloseAd() {
        // Casting the application to BApplication requires that class; requireActivity throws if
        // the fragment is detached.
        final BApplication application = (BApplication) requireActivity().getApplication();
        CanRatingDisplay interactor = new CanRatingDisplay(application.getRatingRepository());
        boolean canRate = interactor.buildUseCase(RatingCheck.LESSON);
        // The rating dialog is offered only when the repository check for lessons allows it. The
        // lesson is made visible either way.
        if (canRate) {
            RatingDialogFragment.Companion.newInstance(false)
                    .show(getChildFragmentManager(), "RatingDialogFragment");
        }
        lessonVisible();
    }

    protected abstract void bindView(View root);

    protected abstract void fillView();

    protected abstract void lessonVisible();

    protected abstract int getLayoutId();
}
