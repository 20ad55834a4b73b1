/*
 * Shows the details of one billing offer and runs the purchase flow for it. The offer arrives as a
 * Parcelable BillingInfoModel with a freePeriod flag; onViewCreated fills titles, conditions and
 * prices according to billingType and wires the subscribe button to checkIfUserIsConnected. A
 * connected user goes straight to subscribeUser; otherwise a ConnectedAccessDialogFragment is
 * shown, and its callbacks run sign, which either renders the role of an already premium user or
 * continues into subscribeUser. Both flows show a wait dialog and lock the screen orientation,
 * saving the previous value in orientation, then restore it and dismiss the dialog on success or
 * error. A successful purchase hands the Role returned by verifyBilling to the host, which must be
 * a PremiumActivity.
 */
package com.garrino.examen.presentation.ui.fragments

import android.accounts.OperationCanceledException
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.appsflyer.AppsFlyerLib
import com.garrino.examen.BApplication
import com.garrino.examen.BaseApplication
import com.garrino.examen.R
import com.garrino.examen.domain.billing.BillingInfo
import com.garrino.examen.domain.billing.interactor.Subscribe
import com.garrino.examen.domain.user.Role
import com.garrino.examen.domain.userprofile.User
import com.garrino.examen.domain.userprofile.interactors.Authenticate
import com.garrino.examen.domain.userprofile.interactors.IsConnected
import com.garrino.examen.presentation.model.core.BillingInfoModel
import com.garrino.examen.presentation.ui.activities.PremiumActivity
import com.garrino.examen.presentation.ui.fragments.dialogs.ConnectedAccessDialogFragment
import com.garrino.examen.presentation.ui.fragments.dialogs.WaitDialogFragment
import com.garrino.examen.utils.DataUtils
import com.garrino.examen.utils.LogUtils
import com.garrino.examen.utils.toStringPeriod
import com.garrino.oss.authentication.androidAccount.ui.AuthenticationType
import com.google.android.material.snackbar.Snackbar
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PremiumDetailsFragment : Fragment(), ConnectedAccessDialogFragment.ConnectedAccessListener {


    /**
     * arguments!! and the cast mean the fragment must be created through newInstance.
     */
    private val billingInfoModel: BillingInfoModel by lazy { arguments!!.getParcelable(BILLING_INFO) as BillingInfoModel }

    /**
     * Selects the free-period button text and whether the trial event is tracked after a purchase.
     */
    private val freePeriod: Boolean by lazy { arguments!!.getBoolean(FREE_PERIOD) }

    /**
     * Holds the orientation from before each lock; the initial value matters only until
     * subscribeUser or sign saves the real one.
     */
    private var orientation = SCREEN_ORIENTATION_LOCKED

    private val compositeDisposable = CompositeDisposable()

    private val billingRepository by lazy { (activity?.application as BApplication).billingRepository }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_details_premium, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).setSupportActionBar(view.findViewById(R.id.toolbar))
        view.findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
            toolbar.setNavigationIcon(R.drawable.ic_arrow)
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }
        }
        (activity as AppCompatActivity).supportActionBar?.setTitle(null)

        // Every BillingInfo.Type has its own branch. The engagement line shows only for SOLO_MONTH
        // and DIGI_PASS_MONTH, and only DIGI_PASS_YEAR adds the free-month line through
        // setPeriodOffer.
        when (billingInfoModel.billingType) {
            BillingInfo.Type.SOLO_MONTH -> {
                view.findViewById<TextView>(R.id.cardTitle).setText(R.string.title_offer_solo_month)
                view.findViewById<TextView>(R.id.title).setText(R.string.details_premium_tilte_solo)
                view.findViewById<TextView>(R.id.description).setText(R.string.details_premium_desc_solo_month)
                // setPrice uses requireView, which already returns this view inside onViewCreated.
                setPrice()
                view.findViewById<LinearLayout>(R.id.detailsSolo).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.engagement).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.subscribeCondition).setText(R.string.subscribe_condition_solo)
            }
            BillingInfo.Type.SOLO_WEEK -> {
                view.findViewById<TextView>(R.id.cardTitle).setText(R.string.title_offer_solo_week)
                view.findViewById<TextView>(R.id.title).setText(R.string.details_premium_tilte_solo)
                view.findViewById<TextView>(R.id.description).setText(R.string.details_premium_desc_solo_week)
                setPrice()
                view.findViewById<LinearLayout>(R.id.detailsSolo).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.engagement).visibility = View.GONE
                view.findViewById<TextView>(R.id.subscribeCondition).setText(R.string.subscribe_condition_solo_week)
            }
            BillingInfo.Type.DIGI_PASS_MONTH -> {
                view.findViewById<TextView>(R.id.cardTitle).setText(R.string.title_offer_digiPass)
                view.findViewById<TextView>(R.id.title).setText(R.string.details_premium_tilte_digi_pass)
                view.findViewById<TextView>(R.id.description).setText(R.string.details_premium_desc_digi_pass)
                setPrice()
                view.findViewById<LinearLayout>(R.id.detailsDigiPass).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.engagement).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.subscribeCondition).setText(R.string.subscribe_condition_digi_pass)
            }
            BillingInfo.Type.DIGI_PASS_YEAR -> {
                view.findViewById<TextView>(R.id.cardTitle).setText(R.string.title_offer_digiPass_year)
                view.findViewById<TextView>(R.id.title).setText(R.string.details_premium_tilte_digi_pass_year)
                view.findViewById<TextView>(R.id.description).setText(R.string.details_premium_desc_digi_pass_year)
                setPrice()
                setPeriodOffer()
                view.findViewById<LinearLayout>(R.id.detailsDigiPassYear).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.engagement).visibility = View.GONE
                view.findViewById<TextView>(R.id.subscribeCondition).setText(R.string.subscribe_condition_digi_pass_year)
            }
        }

        // Both the text and the click listener go on the same button.
        view.findViewById<Button>(R.id.subscribe).setText(if(freePeriod) R.string.became_premium_text_free_period else R.string.became_premium_text)
        view.findViewById<Button>(R.id.subscribe).setOnClickListener { checkIfUserIsConnected() }
    }

    /**
     * Chooses between a single price and an introductory price shown above the struck-through
     * regular price, then always hides the price spinner. The bold and 1.5x spans cover the first
     * price.length characters, so they mark the price only while the formatted string begins with
     * it.
     */
    private fun setPrice() {
        if (TextUtils.isEmpty(billingInfoModel.introductoryPrice)) {
            requireView().findViewById<TextView>(R.id.offerIntroductory).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.introductoryPeriod).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.priceBarred).visibility = View.GONE
            val period = billingInfoModel.pricePeriod.toStringPeriod(requireContext())
            // A period of one year or more uses R.string.price; shorter periods, such as one
            // month, use R.string.price_condition.
            val priceCondition = if (billingInfoModel.pricePeriod.years > 0)
                getString(R.string.price, billingInfoModel.price, period.date)
            else
                getString(R.string.price_condition, billingInfoModel.price, period.date)
            val spannablePrice = SpannableString(priceCondition)
            spannablePrice.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, billingInfoModel.price.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spannablePrice.setSpan(RelativeSizeSpan(1.5f), 0, billingInfoModel.price.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.price).setText(spannablePrice, TextView.BufferType.SPANNABLE)
            requireView().findViewById<TextView>(R.id.price).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.offerIntroductory).visibility = View.VISIBLE
            // A non-empty introductory price requires introductoryPricePeriod to be non-null, or
            // !! throws.
            val introductoryPricePeriod = billingInfoModel.introductoryPricePeriod!!.toStringPeriod(requireContext())
            val introductoryConditionPrice: String
            // With a positive value the period label is shown and price_introductory is used; with
            // zero the label is hidden and the price_condition text is used instead.
            if (introductoryPricePeriod.value > 0) {
                requireView().findViewById<TextView>(R.id.introductoryPeriod).text =
                        requireContext().resources.getString(R.string.introductory_period, introductoryPricePeriod.value, introductoryPricePeriod.date)
                requireView().findViewById<TextView>(R.id.introductoryPeriod).visibility = View.VISIBLE
                introductoryConditionPrice = getString(R.string.price_introductory, billingInfoModel.introductoryPrice, introductoryPricePeriod.date)
            } else {
                requireView().findViewById<TextView>(R.id.introductoryPeriod).visibility = View.GONE
                introductoryConditionPrice = getString(R.string.price_condition, billingInfoModel.introductoryPrice, introductoryPricePeriod.date)
            }
            val introductoryPrice = SpannableString(introductoryConditionPrice)
            introductoryPrice.setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, billingInfoModel.introductoryPrice!!.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            introductoryPrice.setSpan(RelativeSizeSpan(1.5f), 0, billingInfoModel.introductoryPrice!!.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.price).setText(introductoryPrice, TextView.BufferType.SPANNABLE)
            requireView().findViewById<TextView>(R.id.price).visibility = View.VISIBLE

            // Same year rule as the first branch, but the whole string is struck through to mark
            // the regular price.
            val pricePeriod = billingInfoModel.pricePeriod.toStringPeriod(requireContext())
            val priceCondition = if (billingInfoModel.pricePeriod.years > 0)
                getString(R.string.price, billingInfoModel.price, pricePeriod.date)
            else
                getString(R.string.price_condition, billingInfoModel.price, pricePeriod.date)
            val priceBarred = SpannableString(priceCondition)
            priceBarred.setSpan(StrikethroughSpan(), 0, priceCondition.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.priceBarred).setText(priceBarred, TextView.BufferType.SPANNABLE)
            requireView().findViewById<TextView>(R.id.priceBarred).visibility = View.VISIBLE
        }
        requireView().findViewById<ProgressBar>(R.id.loadingPrice).visibility = View.GONE
    }

    /**
     * The quantity selects the plural form and is also the format argument, so monthOffer 3 gives
     * the "3" form of free_period; zero or less hides the line.
     */
    private fun setPeriodOffer() {
        if (billingInfoModel.monthOffer > 0) {
            requireView().findViewById<TextView>(R.id.offerMonth).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.offerMonth).text = requireContext().resources.getQuantityString(R.plurals.free_period, billingInfoModel.monthOffer, billingInfoModel.monthOffer)
        } else {
            requireView().findViewById<TextView>(R.id.offerMonth).visibility = View.GONE
        }
    }

    /**
     * A synchronous check; the result decides between purchasing now and asking the user to sign
     * in first.
     */
    private fun checkIfUserIsConnected() {
        val userRepository = (activity?.application as BaseApplication).userRepository
        if (IsConnected(userRepository).buildUseCase()) {
            subscribeUser()
        } else {
            showLoginDialog()
        }
    }

    private fun subscribeUser() {
        createDialogWait(getString(R.string.loading_wait))
        // Saves the current orientation before locking it, so the screen does not rotate while the
        // wait dialog is up; both callbacks restore it.
        orientation = requireActivity().requestedOrientation
        requireActivity().requestedOrientation = SCREEN_ORIENTATION_LOCKED

        // Subscribe yields a Boolean. true chains into verifyBilling, which produces the Role;
        // false becomes an error, so onError handles it. The work runs on the io scheduler and the
        // results arrive on the main thread.
        Subscribe(billingRepository).buildUseCaseSingle(DataUtils.getProduct(billingInfoModel.billingType))
                .flatMap { isSubscribe -> if (isSubscribe) billingRepository.verifyBilling() else Single.error(Throwable("onPurchases error")) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Role> {

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    // The trial event is sent only when freePeriod is set, and af_subscribe after
                    // it on every successful purchase.
                    override fun onSuccess(role: Role) {
                        if (freePeriod) {
                            AppsFlyerLib.getInstance().trackEvent(requireActivity().applicationContext, "af_start_trial", emptyMap())
                        }
                        AppsFlyerLib.getInstance().trackEvent(requireActivity().applicationContext, "af_subscribe", emptyMap())
                        requireActivity().requestedOrientation = orientation
                        dismissDialog("WaitDialogFragment")
                        (activity as PremiumActivity).renderRole(role)
                    }

                    // A failed or declined purchase is only logged; the user sees no message, just
                    // the restored orientation and the dismissed wait dialog.
                    override fun onError(e: Throwable) {
                        LogUtils.log(TAG, e)
                        requireActivity().requestedOrientation = orientation
                        dismissDialog("WaitDialogFragment")
                    }
                })
    }

    /**
     * The tag must match the one dismissDialog is called with.
     */
    private fun createDialogWait(message: String) {
        WaitDialogFragment.newInstance(message).show(childFragmentManager, "WaitDialogFragment")
    }

    /**
     * Nothing is dismissed unless a DialogFragment with that tag exists and this fragment is
     * visible.
     */
    private fun dismissDialog(tag: String) {
        val fragment = childFragmentManager.findFragmentByTag(tag)
        if (fragment is DialogFragment && isVisible) {
            fragment.dismiss()
        }
    }

    private fun showLoginDialog() {
        ConnectedAccessDialogFragment.newInstance(getString(R.string.billing_connect_premium))
                .show(childFragmentManager, ConnectedAccessDialogFragment.TAG)
    }

    /**
     * Called from ConnectedAccessDialogFragment: closes it, then starts registration.
     */
    override fun onClickConnectSignUp() {
        dismissDialog(ConnectedAccessDialogFragment.TAG)
        sign(AuthenticationType.REGISTER)
    }

    /**
     * Same as sign-up, but authenticates an existing account.
     */
    override fun onClickConnectSignIn() {
        dismissDialog(ConnectedAccessDialogFragment.TAG)
        sign(AuthenticationType.CONNECT)
    }

    /**
     * Unlike subscribeUser, no subscribeOn is applied here; only the results are moved to the main
     * thread.
     */
    private fun sign(authenticationType: AuthenticationType) {
        createDialogWait(getString(R.string.authentication_login_dialog))
        orientation = requireActivity().requestedOrientation
        requireActivity().requestedOrientation = SCREEN_ORIENTATION_LOCKED

        val userRepository = (activity?.application as BaseApplication).userRepository
        Authenticate(userRepository).buildUseCaseSingle(authenticationType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<User> {

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun onSuccess(user: User) {
                        requireActivity().requestedOrientation = orientation
                        dismissDialog("WaitDialogFragment")
                        // An already premium user skips the purchase; anyone else goes on to
                        // subscribeUser, which opens its own wait dialog and locks the orientation
                        // again.
                        if (user.isPremium) {
                            (activity as PremiumActivity).renderRole(user.role)
                        } else {
                            subscribeUser()
                        }
                    }

                    override fun onError(e: Throwable) {
                        LogUtils.log(TAG, e)
                        // A Snackbar appears only when the error has a cause that is not an
                        // OperationCanceledException; cancelled operations and errors without a
                        // cause are only logged.
                        if (e.cause != null && e.cause !is OperationCanceledException) {
                            activity?.let {
                                Snackbar.make(it.findViewById(android.R.id.content), getString(R.string.unavailable_connection), Snackbar.LENGTH_LONG)
                                    .show()
                            }
                        }
                        requireActivity().requestedOrientation = orientation
                        dismissDialog("WaitDialogFragment")
                    }
                })
    }

    companion object {

        const val TAG = "PremiumDetailsFragment"
        private const val BILLING_INFO = "BILLING_INFO"
        private const val FREE_PERIOD = "FREE_PERIOD"

        /**
         * Uses the companion keys that the lazy readers use.
         */
        fun newInstance(billingInfoModel: BillingInfoModel, freePeriod: Boolean): PremiumDetailsFragment {
            val bundle = Bundle()
            bundle.putParcelable(BILLING_INFO, billingInfoModel)
            bundle.putBoolean(FREE_PERIOD, freePeriod)
            return PremiumDetailsFragment().also {
                it.arguments = bundle
            }
        }
    }
}


/**
 * Holds the same text as the companion's BILLING_INFO, but newInstance and the lazy readers use
 * the companion constants.
 */
private const val KEY_BILLING_INFO = "BILLING_INFO"

private const val KEY_FREE_PERIOD = "FREE_PERIOD"
