/*
 * Shows a category's past papers in a list and opens a chosen paper as a PDF in an outside viewer.
 * onCreate reads the category and a Navigation from the arguments and builds the presenter, and
 * onCreateView binds the views and asks the presenter to initialize, which calls back
 * renderPastPaperList. A row click goes through the presenter back to renderPastPaper. That method
 * opens the PDF cached in the external cache directory or, when online, downloads it on the io
 * scheduler, writes it to disk and opens it on the main thread.
 */
package com.garrino.examen.presentation.ui.fragments.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.interactors.GetPastPaperPDF;
import com.garrino.examen.domain.category.repository.CategoryRepository;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.model.core.TransitionAnimator;
import com.garrino.examen.presentation.model.learning.PastPaperItemModel;
import com.garrino.examen.presentation.model.learning.mapper.PastPaperItemModelMapper;
import com.garrino.examen.presentation.presenter.PastPaperListPresenter;
import com.garrino.examen.presentation.ui.activities.FilterPastPaperActivity;
import com.garrino.examen.presentation.ui.adapters.PastPaperAdapter;
import com.garrino.examen.presentation.ui.fragments.BaseFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.WaitDialogFragment;
import com.garrino.examen.presentation.view.PastPaperListView;
import com.garrino.examen.utils.LogUtils;
import com.garrino.examen.utils.NetworkUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Serves as the presenter's view, a navigation target, the listener of its own error alert and a
 * transition whose animation can be switched off.
 */
public class PastPaperListFragment extends BaseFragment implements PastPaperListView,
        NavigationProvider, AlertDialogFragment.AlertListener, TransitionAnimator {

    public static final String TAG = PastPaperListFragment.class.getSimpleName();

    /**
     * Request code given to each error AlertDialogFragment shown here; onClickAlert does not read
     * it.
     */
    private static final int DIALOG_ERROR = 1;

    /**
     * Request code for the filter screen; any result for it, whatever the resultCode, reloads the
     * list.
     */
    private static final int REQUEST_PICK_FILTER = 123;

    private static final String KEY_NAVIGATION = "KEY_NAVIGATION";
    private static final String CATEGORY = "CATEGORY";
    /**
     * Bundle key for the first fully visible row, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_CURRENT_POSITION = "CURRENT_POSITION";

    private PastPaperListPresenter pastPaperListPresenter;
    private Category category;
    /**
     * Subscription of the running PDF download, set in onSubscribe and disposed in onStop, which
     * also closes the wait dialog.
     */
    private Disposable disposable;

    // UI View
    private RecyclerView pastPaperRecycler;
    private PastPaperAdapter pastPaperAdapter;
    private FloatingActionButton fabFilter;

    /**
     * Row to scroll to after the list renders; -1 means no scroll. Restored from saved state and
     * reset to -1 after a filter pick.
     */
    private int scrollPosition = -1;

    /**
     * Current navigation; when its extra is not empty it names a paper to open once the list is
     * rendered.
     */
    private Navigation navigation;

    /**
     * When true, onCreateAnimation returns an empty zero-length animation in place of the usual
     * transition.
     */
    private boolean disableTransitionAnimations = false;

    /* **************************************************************** */
    /* ************************** Factory ***************************** */
    /* **************************************************************** */

    public static PastPaperListFragment newInstance(Navigation navigation, Category category) {
        // Both values travel in the arguments bundle so they are still there when the system
        // recreates the fragment.
        PastPaperListFragment fragment = new PastPaperListFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_NAVIGATION, navigation);
        args.putParcelable(CATEGORY, category);

        fragment.setArguments(args);

        return fragment;
    }

    /* **************************************************************** */
    /* **************************** Cycle ***************************** */
    /* **************************************************************** */

    // region ======================= Cycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle args = getArguments();
        if (args != null) {
            category = args.getParcelable(CATEGORY);

            // The field keeps the full navigation, extra included, for renderPastPaperList; only
            // the bundle copy below is stripped.
            navigation = args.getParcelable(KEY_NAVIGATION);

            //clear extra data from bundle to avoid re-do action coming from activity
            args.putParcelable(KEY_NAVIGATION, new Navigation.NavigationBuilder()
                    .setNavigationId(navigation.getNavigationId())
                    .setCategoryId(navigation.getCategoryId())
                    .setTabId(navigation.getTabId())
            .build());
        }

        // The screen name joins a fixed prefix with the category name, e.g. a category named Maths
        // logs Annales_Maths.
        BApplication.getAnalyticsEngine().logDisplayScreen(getActivity(), TAG, String.format("Annales_%1$s", category.getName()));

        // The presenter gets the category's paper list and a mapper built with the context and
        // category id; it must exist before onCreateView, because fillView calls it.
        PastPaperItemModelMapper mapper = new PastPaperItemModelMapper(this.getContext(), category.getId());
        pastPaperListPresenter = new PastPaperListPresenter(category.getPastPaperList(), mapper);

        // A position saved by the previous instance is reapplied once the list renders.
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt(STATE_CURRENT_POSITION);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Order matters: the toolbar and views are bound before fillView, which attaches the
        // adapter and starts loading.
        View layout = inflater.inflate(R.layout.fragment_pastpaper, container, false);

        initToolbar(layout);
        bindView(layout);
        fillView();

        return layout;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // An anonymous Animation with zero duration makes the transaction switch with no visible
        // motion.
        if(disableTransitionAnimations){
            Animation nextAnimation = new Animation() {};
            nextAnimation.setDuration(0);
            return nextAnimation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void enableTransitionAnimation() {
        disableTransitionAnimations = false;
    }

    @Override
    public void disableTransitionAnimation() {
        disableTransitionAnimations = true;
    }

    // endregion

    /* **************************************************************** */
    /* *************************** Bind  ****************************** */
    /* **************************************************************** */

    // region ======================= Bind

    /**
     * Set up the toolbar as action bar
     */
    private void initToolbar(View layout) {
        // Skipped when detached; otherwise the activity is cast to AppCompatActivity, so it must
        // be one.
        if(getActivity() != null){
            Toolbar toolbar = layout.findViewById(R.id.toolbar);

            AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
            appCompatActivity.setSupportActionBar(toolbar);
            ActionBar actionBar = appCompatActivity.getSupportActionBar();

            if(actionBar != null){
                actionBar.setTitle(category.getName());
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * Find views by id
     */
    private void bindView(View layout) {
        pastPaperRecycler = layout.findViewById(R.id.recycler);
        fabFilter = layout.findViewById(R.id.fab_filter);
    }

    // endregion

    /* **************************************************************** */
    /* *************************** Fill ******************************* */
    /* **************************************************************** */

    // region ======================= Fill

    /**
     * Fill views with data
     */
    private void fillView() {

        // A new adapter is made each time the view is created; the presenter fills it through
        // renderPastPaperList.
        pastPaperAdapter = new PastPaperAdapter();
        pastPaperAdapter.setOnItemClickListener(onItemClickListener);

        pastPaperRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        pastPaperRecycler.setAdapter(pastPaperAdapter);

        fabFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter screen gets the category in its extras and is started for a result so
                // onActivityResult can reload the list.
                Intent intent = new Intent(getContext(), FilterPastPaperActivity.class);
                intent.putExtras(FilterPastPaperActivity.buildBundle(category));
                startActivityForResult(intent, REQUEST_PICK_FILTER);


            }
        });

        // Loading starts last so the adapter and recycler are ready when the presenter calls back.
        loadPastPaper();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The cast relies on the LinearLayoutManager set in fillView; the result is -1 when no row
        // is fully visible, which later means no scroll.
        int currentScrollPosition = ((LinearLayoutManager) pastPaperRecycler.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        outState.putInt(STATE_CURRENT_POSITION, currentScrollPosition);
        super.onSaveInstanceState(outState);
    }

    // endregion

    /* **************************************************************** */
    /* *************************** Action ***************************** */
    /* **************************************************************** */

    // region ======================= Action

    private void loadPastPaper() {
        // The presenter gets this fragment as its view; this runs again after each filter pick.
        pastPaperListPresenter.initialize(this);
    }

    /**
     * Open External App to display PDF
     */
    private void renderPastPaper(final String idPastPaper) {
        // The PDF is cached as the id plus .pdf in the external cache directory, e.g. id 42 gives
        // 42.pdf; the same path is rebuilt in onSuccess and writeResponseBodyToDisk.
        File file = new File(getContext().getExternalCacheDir() + File.separator + idPastPaper + ".pdf");
        if (file.exists()){
            openFile(file);
        } else if (NetworkUtils.isOnline(getContext())){
            CategoryRepository categoryRepository = ((BApplication) getActivity().getApplication()).getCategoryRepository();
            // The use case gives a Single of the response body; map writes it to disk on the io
            // scheduler, so the disk work stays off the main thread, and results arrive on the
            // main thread.
            new GetPastPaperPDF(categoryRepository)
                    .buildUseCaseSingle(idPastPaper)
                    .map(new Function<ResponseBody, Boolean>() {
                        @Override
                        public Boolean apply(ResponseBody body) {
                            return writeResponseBodyToDisk(body, idPastPaper);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so onStop can cancel the download; the wait dialog is shown as
                            // soon as the subscription starts.
                            disposable = d;
                            showDialog();
                        }

                        @Override
                        public void onSuccess(Boolean writtenToDisk) {
                            dismissDialog("WaitDialogFragment");
                            // The body was copied to disk on the io scheduler before this callback.
                            if (writtenToDisk){
                                File file = new File(getContext().getExternalCacheDir() + File.separator + idPastPaper + ".pdf");
                                openFile(file);
                            } else {
                                // A false result means the copy failed; it is only logged and no
                                // alert appears.
                                LogUtils.log(TAG, "error write pdf " + idPastPaper);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a download error the failure is logged, the wait dialog is closed
                            // and an error alert with DIALOG_ERROR is shown.
                            LogUtils.log(TAG, e);
                            dismissDialog("WaitDialogFragment");
                            AlertDialogFragment.newInstance(DIALOG_ERROR, getString(R.string.error_past_paper), getString(android.R.string.ok))
                                    .show(getChildFragmentManager(), AlertDialogFragment.TAG);
                        }
                    });
        } else {
            AlertDialogFragment.newInstance(DIALOG_ERROR, getString(R.string.error_network_past_paper), getString(android.R.string.ok))
                    .show(getChildFragmentManager(), AlertDialogFragment.TAG);
        }

    }

    private void showDialog() {

        if (getContext() != null) {
            // The tag must match the one that dismissDialog and onStop use to find this dialog.
            WaitDialogFragment.Companion.newInstance(getContext().getString(R.string.loading))
                    .show(getChildFragmentManager(), "WaitDialogFragment");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case REQUEST_PICK_FILTER:
                // The old position no longer fits the filtered list, so no saved row is reapplied
                // after reloading.
                scrollPosition = -1;
                loadPastPaper();
                break;
            default:
                break;
        }
    }

    private void openFile(File file){
        if (getContext() != null) {
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            // A FileProvider content URI lets the viewer read a file in this app's cache, together
            // with the read grant added below.
            Uri apkURI = FileProvider.getUriForFile(
                    getContext(),
                    "com.garrino.bac.s.provider",
                    file
            );
            // The MIME type is looked up from the pdf extension.
            pdfIntent.setDataAndType(apkURI, MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"));
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent intent = Intent.createChooser(pdfIntent, "Open File");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {

            }
        }
    }

    /**
     * Copies the body in 4096-byte chunks to the cached file and returns true once flushed. An
     * IOException while reading or writing deletes the partial file and returns false. An
     * IOException while closing the streams is caught by the outer block and also gives false.
     * Runs on the io scheduler.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, String idPastPaper) {
        try {
            File file = new File(getContext().getExternalCacheDir() + File.separator + idPastPaper + ".pdf");

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                // contentLength can be -1 when the size is unknown; it is used only in the debug
                // log.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    // read returns -1 at end of stream, which ends the loop; e.g. a 10000-byte
                    // body may come as 4096, 4096 and 1808 bytes.
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                file.delete();

                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    // endregion

    /* **************************************************************** */
    /* ************************* Listener ***************************** */
    /* **************************************************************** */

    // region ======================= Listener

    private final PastPaperAdapter.OnItemClickListener onItemClickListener = new PastPaperAdapter.OnItemClickListener() {
        @Override
        public void onPastPaperItemClicked(PastPaperItemModel pastPaper) {
            // Clicks with no presenter or no item are ignored; otherwise the presenter handles the
            // click and calls back renderPastPaper.
            if (pastPaperListPresenter == null || pastPaper == null) return;
            pastPaperListPresenter.onPastPaperClicked(pastPaper);
        }
    };

    @Override
    public void renderPastPaperList(List<PastPaperItemModel> pastPapers) {

        // A null list leaves the adapter, the scroll and the navigation untouched.
        if (pastPapers != null) {
            pastPaperAdapter.setPastPaperList(pastPapers);


            if (scrollPosition != -1) {
                // The saved row is restored after the data is set, because scrolling needs the
                // items.
                pastPaperRecycler.getLayoutManager().scrollToPosition(scrollPosition);
            }
            // A pending navigation extra opens that paper now that the list is shown;
            // newNavigation then clears it.
            if (!TextUtils.isEmpty(navigation.getExtra())){
                newNavigation(navigation);
            }

        }
    }

    @Override
    public void renderPastPaper(PastPaperItemModel pastPaper) {

        // Logs the click with the paper's name, then opens the paper by its getOkulusId value.
        BApplication.getAnalyticsEngine().logEvent("clic_annales_matiere_annale", pastPaper.getName());

        this.renderPastPaper(pastPaper.getOkulusId());
    }

    // endregion


    /* **************************************************************** */
    /* ************************ Navigation **************************** */
    /* **************************************************************** */

    // region ======================= Navigation

    @Override
    public void newNavigation(Navigation navigation) {
        // The navigation is stored and the paper named by its extra is opened. The field is then
        // replaced by a copy with no extra, so a later render does not open the paper again.
        this.navigation = navigation;
        this.renderPastPaper(navigation.getExtra());

        this.navigation = new Navigation.NavigationBuilder()
                .setNavigationId(navigation.getNavigationId())
                .setCategoryId(navigation.getCategoryId())
                .setTabId(navigation.getTabId())
                .build();
    }

    // endregion

    /* **************************************************************** */
    /* ************************ Activity Cycle ************************ */
    /* **************************************************************** */

    // region ======================= Activity Cycle

    @Override
    public void onStop() {
        // Only acts while a download is running: it is cancelled and the wait dialog dismissed
        // allowing state loss, since onStop can come after the state has been saved.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
            Fragment waitDialog = getChildFragmentManager().findFragmentByTag("WaitDialogFragment");
            if (waitDialog instanceof DialogFragment) {
                ((DialogFragment) waitDialog).dismissAllowingStateLoss();
            }
        }
        super.onStop();
    }

    // endregion

    /* **************************************************************** */
    /* ************************** Listener ************************** */
    /* **************************************************************** */

    // region ======================= Listener

    @Override
    public void onClickAlert(int requestCode, int result) {
        // Any button closes the alert. requestCode and result are not used.
        dismissDialog(AlertDialogFragment.TAG);
    }

    // endregion

    /* **************************************************************** */
    /* *************************** Utils ****************************** */
    /* **************************************************************** */

    // region ======================= Utils

    /**
     * To dismiss a dialog
     *
     * @param tag for the dialog
     */
    private void dismissDialog(String tag) {
        // Dismisses only when a DialogFragment has this tag and this fragment is visible;
        // otherwise nothing happens.
        Fragment dialogFragment = getChildFragmentManager().findFragmentByTag(tag);
        if (dialogFragment instanceof DialogFragment && isVisible()) {
            ((DialogFragment) dialogFragment).dismiss();
        }
    }
    
    // endregion
    
}
