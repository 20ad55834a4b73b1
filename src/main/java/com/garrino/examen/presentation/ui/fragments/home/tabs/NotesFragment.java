/*
 * Shows a web page in a WebView under a toolbar with an up button. The URL is built from a fixed
 * base plus a name that DataUtils.getNameUrl derives from the stored database id, and a progress
 * bar follows each page load. Through TransitionAnimator a host can toggle a flag that
 * onCreateAnimation reads to make fragment transitions instant.
 */
package com.garrino.examen.presentation.ui.fragments.home.tabs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.garrino.examen.BApplication;
import com.garrino.examen.R;
import com.garrino.examen.presentation.model.core.TransitionAnimator;
import com.garrino.examen.utils.DataUtils;
import com.garrino.examen.utils.SharedPrefUtils;

public class NotesFragment extends Fragment implements TransitionAnimator {

    public static final String TAG = NotesFragment.class.getSimpleName();

    /**
     * When true, onCreateAnimation returns a zero-length animation; it is set and cleared only
     * through the TransitionAnimator methods.
     */
    private boolean disableTransitionAnimations = false;

    public static NotesFragment newInstance() {
        return new NotesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BApplication.getAnalyticsEngine().logDisplayScreen(getActivity(), TAG, "Ma_note");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notes, container, false);
        initToolbar(view);
        return view;
    }

    private void initToolbar(View view) {
        // The toolbar becomes the activity's support action bar; the step is skipped when
        // detached.
        if (getActivity() != null) {
            Toolbar toolbar = view.findViewById(com.garrino.bac.s.R.id.toolbar);
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(R.string.kit_bac_simulator);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        WebView webView = view.findViewById(R.id.webview);
        ProgressBar progressBar = view.findViewById(R.id.progress);

        // JavaScript is enabled, and a WebChromeClient is set alongside the WebViewClient below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The progress bar shows at every page start and hides at every finish, so it also covers
        // redirects within the page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }
        });

        // The name travels after "#!/?", inside the URL fragment. The fragment is not sent to the
        // server, so it is left for the page's scripts to read.
        String method = "https://"
                + "grades.example"
                + "/"
                + "index.html"
                + "#"
                + "!"
                + "/"
                + "?"
                + "formation"
                + "="
                + DataUtils.getNameUrl(SharedPrefUtils.getIdDataBase(getContext()));

        webView.loadUrl(method);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (disableTransitionAnimations) {
            // A zero-duration anonymous Animation overrides whatever animation the transaction
            // requested, so the change appears at once.
            final Animation a = new Animation() {};
            a.setDuration(0);
            return a;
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
}
