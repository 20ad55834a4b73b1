/*
 * Shows the general conditions as HTML in a WebView, under a toolbar whose arrow goes back. When
 * the view is created, the fragment passes itself and a GetCGU built from the application's
 * generalConditionRepository to a lazily created presenter. The presenter then calls back through
 * the GeneralConditionView methods to show or hide the loading bar, render content or show a
 * Snackbar. The fragment's onStop and onDestroy are forwarded to the presenter.
 */
package com.garrino.examen.presentation.ui.fragments

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.garrino.examen.BApplication
import com.garrino.examen.R
import com.garrino.examen.domain.generalcondition.interactor.GetCGU
import com.garrino.examen.presentation.presenter.GeneralConditionPresenter
import com.garrino.examen.presentation.view.GeneralConditionView
import com.google.android.material.snackbar.Snackbar

class GeneralConditionFragment : Fragment(), GeneralConditionView {

    // If true, all transition animations are disabled.
    private var disableTransitionAnimations = false

    /**
     * The presenter is created on first access, which is the initialize call in onViewCreated;
     * onStop and onDestroy later use the same instance.
     */
    private val generalConditionPresenter : GeneralConditionPresenter by lazy { GeneralConditionPresenter() }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // This runs in onAttach because the host activity, whose window is recolored, is available
        // from this point on.
        updateColorStatusBar()
    }

    private fun updateColorStatusBar() {
        // Changement de la couleur de la barre de status (Lollipop et supérieur)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity != null) {
            val window = requireActivity().window
            window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_general_condition, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if the host is not an AppCompatActivity; the toolbar then becomes that
        // activity's action bar.
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(view.findViewById(R.id.toolbar))

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow)
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        }
        // This runs last, once the layout exists, because the presenter's callbacks reach it
        // through view!!; the cast fails unless the application is a BApplication.
        generalConditionPresenter.initialize(this, GetCGU((getActivity()?.application as BApplication).generalConditionRepository))
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (disableTransitionAnimations) {
            // An empty Animation with zero duration makes the transition end at once instead of
            // playing nextAnim.
            return object : Animation() {}.apply { setDuration(0) }
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun renderGeneralCondition(content:String) {
        // The HTML is loaded with a null base URL, so relative links in it have nothing to resolve
        // against; view!! throws if this is called after the view is gone.
        view!!.findViewById<WebView>(R.id.generalCondition).loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "utf-8", null)
    }

    override fun showError(message: String) {
        val activity = activity
        // The Snackbar shows the fixed error_ws_title string on the activity's content view, and
        // nothing is shown while the fragment is detached.
        if (activity != null) {
            Snackbar
                    .make(activity.findViewById(android.R.id.content), getString(R.string.error_ws_title), Snackbar.LENGTH_LONG)
                    .show()
        }
    }

    override fun showErrorInternet() {
        val activity = activity
        if (activity != null) {
            Snackbar
                    .make(activity.findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG)
                    .show()
        }
    }

    override fun showLoading() {
        val loading = view!!.findViewById<ProgressBar>(R.id.loading)
        loading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        val loading = view!!.findViewById<ProgressBar>(R.id.loading)
        loading.visibility = View.GONE
    }

    /**
     * Each lifecycle call runs the fragment's own handling first and then forwards to the
     * presenter; onDestroy below does the same.
     */
    override fun onStop() {
        super.onStop()
        generalConditionPresenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        generalConditionPresenter.onDestroy()
    }

    companion object {
        const val TAG = "GeneralConditionFragment"

        /**
         * Returns a fragment with no arguments; the toolbar, presenter and content are set up
         * later in the lifecycle.
         */
        fun newInstance(): GeneralConditionFragment {
            return GeneralConditionFragment()
        }
    }


}
