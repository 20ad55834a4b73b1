/*
 * Shows a screen for a user who already holds a premium role, with a button that leads to Google
 * Play subscription management. The role travels in the arguments as an enum ordinal and is read
 * back lazily; it chooses which of two card and detail layouts is shown. Tapping
 * subscribeCancelPremium initializes the lazily built presenter with this fragment as its
 * IsSubscribeGooglePlayView, and results come back through renderIsSubscribeGooglePlay, showError
 * or showErrorInternet. onStop disposes subscriptions, releases the shared billing repository and
 * stops the presenter; onDestroy clears and destroys it.
 */
package com.garrino.examen.presentation.ui.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.garrino.examen.BApplication
import com.garrino.examen.R
import com.garrino.examen.data.repository.BillingDataRepository
import com.garrino.examen.domain.billing.interactor.IsSubscribeGooglePlay
import com.garrino.examen.domain.user.Role
import com.garrino.examen.presentation.presenter.IsSubscribeGooglePlayPresenter
import com.garrino.examen.presentation.view.IsSubscribeGooglePlayView
import com.google.android.material.snackbar.Snackbar
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_is_premium.view.*

private const val KEY_ROLE = "ROLE"

class IsPremiumFragment : Fragment(), IsSubscribeGooglePlayView {
    /**
     * Built on the first tap, not at creation, so the fragment must be attached by then; the cast
     * to BApplication fails if the activity is gone or the application is another type.
     */
    private val isSubscribeGooglePlayPresenter: IsSubscribeGooglePlayPresenter by lazy {
        val galedApp = activity?.application as BApplication

        IsSubscribeGooglePlayPresenter(
            isSubscribeGooglePlay = IsSubscribeGooglePlay(galedApp.billingRepository)
        )
    }

    companion object {
        const val TAG = "IsPremiumFragment"

        fun newInstance(role: Role) =
            IsPremiumFragment().apply {
                arguments = Bundle().apply {
                    // Only the ordinal is stored, so reading it back depends on Role keeping the
                    // same constant order; ordinal 2, for example, comes back as Role.values()[2].
                    putInt(KEY_ROLE, role.ordinal)
                }
            }
    }

    private val role : Role by lazy {
        // arguments!! throws if the fragment was created without newInstance.
        Role.values()[arguments!!.getInt(KEY_ROLE)]
    }

    private val compositeDisposable = CompositeDisposable()

    /**
     * The same application-wide billing repository the presenter's interactor gets, so release in
     * onStop affects both.
     */
    private val billingRepository: BillingDataRepository by lazy {
        val application = activity?.application as BApplication
        application.billingRepository
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_is_premium, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).setSupportActionBar(requireView().toolbar)
        // The close icon behaves like the system back button.
        requireView().toolbar?.let {
            it.setNavigationIcon(R.drawable.ic_close)
            it.setNavigationOnClickListener {
                requireActivity().onBackPressed()
            }
        }

        (activity as AppCompatActivity).supportActionBar?.apply {
            title = getString(R.string.your_offer)
        }

        requireView().subscribeCancelPremium.setOnClickListener {
            // Each tap calls initialize again rather than reusing an earlier result.
            isSubscribeGooglePlayPresenter.initialize(this)
        }

        // Any role other than PREMIUM_APP falls to the second branch.
        if(role == Role.PREMIUM_APP) {
            requireView().cardDesc.setText(R.string.desc_is_premium_app)

            requireView().cardApp.visibility = View.VISIBLE
            requireView().cardAppDigiPass.visibility = View.GONE

            requireView().detailsSolo.visibility = View.VISIBLE
            requireView().detailsDigiPass.visibility = View.GONE

            requireView().subscribeCondition.setText(R.string.subscribe_condition_cancel_solo)
        } else {
            requireView().cardDesc.setText(R.string.desc_is_premium_digipass)

            requireView().cardApp.visibility = View.GONE
            requireView().cardAppDigiPass.visibility = View.VISIBLE

            requireView().detailsSolo.visibility = View.GONE
            requireView().detailsDigiPass.visibility = View.VISIBLE

            requireView().subscribeCondition.setText(R.string.subscribe_condition_cancel_digi_pass)
        }
    }

    // Opens the Google Play subscriptions page whatever the result
    override fun renderIsSubscribeGooglePlay(isSubscribeGooglePlay: Boolean) {
        startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.url_google_play_subscriptions))))
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * The Snackbar shows the fixed error_ws_title text regardless of message, and nothing happens
     * when the fragment is detached.
     */
    override fun showError(message: String) {
        activity?.let {
            Snackbar.make(it.findViewById(android.R.id.content),
                    getString(R.string.error_ws_title),
                    Snackbar.LENGTH_LONG).show()
        }
    }

    override fun showErrorInternet() {
        activity?.let {
            Snackbar.make(it.findViewById(android.R.id.content),
                    getString(R.string.no_network_connection),
                    Snackbar.LENGTH_LONG).show()
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, before the presenter's own onStop.
        compositeDisposable.dispose()
        billingRepository.release()
        isSubscribeGooglePlayPresenter.onStop()
    }

    /**
     * Clears what remains and lets the presenter drop its references once the fragment is
     * finished.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.clear()
        isSubscribeGooglePlayPresenter.onDestroy()
    }
}
