/*
 * Shows the likely-subject list of one Category given as an argument, with that category's
 * comment, and a warning dialog shown once. onCreate reads the category, builds a presenter over
 * its own likely-subject list, restores a saved scroll position and may show the dialog. On each
 * start the presenter pushes its items to renderLikelySubject, which fills the adapter and applies
 * the pending scroll position once. The dialog's button callback dismisses it.
 */
package com.garrino.examen.presentation.ui.fragments.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.category.Category;
import com.garrino.examen.presentation.model.core.TransitionAnimator;
import com.garrino.examen.presentation.model.learning.LikelySubjectItemModel;
import com.garrino.examen.presentation.model.learning.mapper.LikelySubjectItemModelMapper;
import com.garrino.examen.presentation.presenter.LikelySubjectListPresenter;
import com.garrino.examen.presentation.ui.adapters.LikelySubjectAdapter;
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment;
import com.garrino.examen.presentation.view.LikelySubjectListView;
import com.garrino.examen.utils.SharedPrefUtils;

import java.util.List;

public class LikelySubjectListListFragment extends Fragment implements LikelySubjectListView, TransitionAnimator, AlertDialogFragment.AlertListener {

    public static final String TAG = LikelySubjectListListFragment.class.getSimpleName();
    private static final String CATEGORY = "CATEGORY";
    private static final String STATE_CURRENT_POSITION = "CURRENT_POSITION";

    /**
     * Request code handed to the alert dialog; onClickAlert does not check it and dismisses
     * whatever dialog has the tag.
     */
    private static final int DIALOG_LIKELY_SUBJECT = 1021;

    private Category category;
    private LikelySubjectAdapter likelySubjectAdapter;
    private LikelySubjectListPresenter likelySubjectListPresenter;
    private RecyclerView likelySubjectRecycler;

    /**
     * Pending scroll target from saved state; NO_POSITION means none, and renderLikelySubject uses
     * it once.
     */
    private int scrollPosition = RecyclerView.NO_POSITION;

    public static LikelySubjectListListFragment newInstance(Category category) {

        Bundle args = new Bundle();
        // onCreate and initToolbar call the category's methods without a null check, so a non-null
        // category is required.
        args.putParcelable(CATEGORY, category);

        LikelySubjectListListFragment fragment = new LikelySubjectListListFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logged on each onCreate, including recreation after rotation.
        BApplication.getAnalyticsEngine().logDisplayScreen(getActivity(), TAG, "Sujets_probables");

        Bundle args = getArguments();
        if (args != null)
            this.category = args.getParcelable(CATEGORY);

        LikelySubjectItemModelMapper likelySubjectItemModelMapper = new LikelySubjectItemModelMapper();
        // The presenter works on the list already held by the category; no repository is read.
        this.likelySubjectListPresenter = new LikelySubjectListPresenter(this.category.getLikelySubjectList(), likelySubjectItemModelMapper);

        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt(STATE_CURRENT_POSITION);
        }

        // The tag check avoids a second dialog after recreation, when the child manager restores
        // the first; the flag is cleared before showing, so the warning stays hidden while the
        // flag stays false.
        if (getChildFragmentManager().findFragmentByTag(AlertDialogFragment.TAG) == null &&
                SharedPrefUtils.canDisplayLikelySubject(getContext())) {

            SharedPrefUtils.setDisplayLikelySubject(getContext(), false);

            AlertDialogFragment.newInstance(DIALOG_LIKELY_SUBJECT,
                    getString(R.string.warning_likely_subject_title),
                    getString(R.string.warning_likely_subject),
                    getString(android.R.string.ok),
                    null)
                    .show(getChildFragmentManager(), AlertDialogFragment.TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_likely_subject, container, false);

        initToolbar(contentView);
        bindView(contentView);
        fillView();

        return contentView;
    }

    private boolean disableTransitionAnimations = false;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (disableTransitionAnimations) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void enableTransitionAnimation() {
        this.disableTransitionAnimations = false;
    }

    @Override
    public void disableTransitionAnimation() {
        this.disableTransitionAnimations = true;
    }

    private void initToolbar(View view) {
        if (getActivity() != null) {
            Toolbar mToolbar = view.findViewById(com.garrino.bac.s.R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(category.getName());
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    private void bindView(View view) {
        likelySubjectRecycler = view.findViewById(com.garrino.bac.s.R.id.recycler);
    }

    private void fillView() {
        likelySubjectAdapter = new LikelySubjectAdapter();
        // Vertical, not reversed: item 0 is at the top.
        likelySubjectRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        likelySubjectRecycler.setAdapter(likelySubjectAdapter);
    }

    @Override
    public void onStart() {

        super.onStart();

        // The list is rendered again on every start, not only the first.
        loadLikelySubject();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the first fully visible item; if none is fully visible this is NO_POSITION (-1),
        // and no scroll is restored.
        outState.putInt(STATE_CURRENT_POSITION, ((LinearLayoutManager) likelySubjectRecycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        super.onSaveInstanceState(outState);
    }

    private void loadLikelySubject() {
        likelySubjectListPresenter.initialize(this);
    }

    @Override
    public void renderLikelySubject(final List<LikelySubjectItemModel> items) {

        if (items != null) {
            // A null list is ignored; otherwise the category comment and the items are given to
            // the adapter together.
            this.likelySubjectAdapter.setDataList(category.getComment(), items);

            // Reset after use so later renders on restart do not jump back: a saved 7 scrolls to
            // item 7 once, then becomes NO_POSITION.
            if (scrollPosition != RecyclerView.NO_POSITION) {
                likelySubjectRecycler.getLayoutManager().scrollToPosition(scrollPosition);
                scrollPosition = RecyclerView.NO_POSITION;
            }
        }
    }

    @Override
    public void onClickAlert(int requestCode, int result) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(AlertDialogFragment.TAG);
        if (fragment != null) {
            if (fragment instanceof DialogFragment) {
                // The dialog is dismissed only while this fragment is visible; otherwise it is
                // left showing.
                if (isVisible()) {
                    ((DialogFragment) fragment).dismiss();
                }
            }
        }
    }
}
