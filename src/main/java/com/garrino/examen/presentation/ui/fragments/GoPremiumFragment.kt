/*
 * Shows the premium subscription offers and their prices. On view creation it initializes the
 * billing repository; only on success does it start the presenter, passing itself as the
 * BillingInfoView so results arrive through renderPrice, renderFreeTrialPeriod, showLoading and
 * the error callbacks. renderPrice stores the model list that card taps later read to open a
 * detail screen, and renderFreeTrialPeriod sets the free-period flag handed to those detail
 * screens. Teardown runs in two steps: onStop notifies the presenter, and onDestroy disposes the
 * init subscription, releases the repository and then destroys the presenter.
 */
package com.garrino.examen.presentation.ui.fragments

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.transition.TransitionInflater

import com.garrino.examen.BApplication
import com.garrino.examen.R
import com.garrino.examen.domain.billing.BillingInfo
import com.garrino.examen.domain.billing.Period
import com.garrino.examen.domain.billing.interactor.GetBillingInfo
import com.garrino.examen.presentation.model.core.BillingInfoModel
import com.garrino.examen.presentation.presenter.BillingInfoPresenter
import com.garrino.examen.presentation.view.BillingInfoView
import com.garrino.examen.utils.FragmentUtils
import com.garrino.examen.utils.LogUtils
import com.garrino.examen.utils.toStringPeriod
import com.google.android.material.snackbar.Snackbar

import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class GoPremiumFragment : Fragment(), BillingInfoView {

    /**
     * Stays null until renderPrice runs; while it is null, card taps do nothing.
     */
    private var billingInfoModelList: List<BillingInfoModel>? = null
    /**
     * Stays false until renderFreeTrialPeriod runs; it is then passed to each detail fragment
     * created afterwards.
     */
    private var freePeriod = false
    /**
     * Built lazily from the hosting activity's application, so its first access (onSuccess, onStop
     * or onDestroy) must happen while the fragment is attached to an activity whose application is
     * a BApplication.
     */
    private val billingInfoPresenter: BillingInfoPresenter by lazy {
        BillingInfoPresenter(GetBillingInfo((activity?.application as BApplication).billingRepository))
    }

    /**
     * Holds the repository init subscription so that onDestroy can cancel a result that arrives
     * late.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Read lazily from the same application property that the presenter's interactor is built
     * from, so the same attachment rule applies.
     */
    private val billingRepository by lazy { (activity?.application as BApplication).billingRepository }

    /**
     * The activity is available from this point, so the status bar can be recolored as soon as the
     * fragment attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        updateColorStatusBar()
    }

    /**
     * A hidden fragment that is shown again may follow a screen that changed the status bar color,
     * so the color is reapplied on each reveal.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateColorStatusBar()
        }
    }

    /**
     * Window.statusBarColor only exists from API 21. activity?.let skips the call when the
     * fragment is detached.
     */
    private fun updateColorStatusBar(){
        if (Build.VERSION.SDK_INT >= 21) {
            activity?.let {
                val window = it.window
                window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorStatusBarPremium)
            }
        }
    }

    /**
     * attachToRoot is false because the fragment manager inserts the returned view into the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(
            R.layout.fragment_go_premium, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).setSupportActionBar(view.findViewById(R.id.toolbar))
        // The close icon goes through the activity's back handling, so it behaves like the system
        // back button. The title is then cleared so the toolbar shows no label.
        view.findViewById<Toolbar?>(R.id.toolbar)?.apply {
            setNavigationIcon(R.drawable.ic_close)
            setNavigationOnClickListener { requireActivity().onBackPressed() }
        }
        (activity as AppCompatActivity).supportActionBar?.title = null

        view.findViewById<TextView>(R.id.cgu).setOnClickListener { displayCGUFragment() }

        // Each card passes its own view so that it can serve as the shared element. The type picks
        // the matching model from billingInfoModelList.
        view.findViewById<CardView>(R.id.cardSoloWeek).setOnClickListener { displayPremiumDetailsFragment(BillingInfo.Type.SOLO_WEEK, it) }

        view.findViewById<CardView>(R.id.cardSoloMonth).setOnClickListener { displayPremiumDetailsFragment(BillingInfo.Type.SOLO_MONTH, it) }

        view.findViewById<CardView>(R.id.cardDigiPass).setOnClickListener { displayPremiumDetailsFragment(BillingInfo.Type.DIGI_PASS_MONTH, it) }

        view.findViewById<CardView>(R.id.cardDigiPassYear).setOnClickListener { displayPremiumDetailsFragment(BillingInfo.Type.DIGI_PASS_YEAR, it) }

        // Prices are requested only once the billing client is ready
        billingRepository.init().observeOn(AndroidSchedulers.mainThread()).subscribe(object : SingleObserver<Boolean> {
            // Registering the disposable lets onDestroy stop onSuccess from initializing the
            // presenter after the fragment is gone.
            override fun onSubscribe(d: Disposable) {
                compositeDisposable.add(d)
            }

            // The boolean is not inspected; any successful init starts the presenter, which then
            // loads prices into this view.
            override fun onSuccess(value: Boolean) {
                billingInfoPresenter.initialize(this@GoPremiumFragment)
            }

            // On failure the error is only logged. The presenter is never initialized, so no price
            // or trial callbacks reach this fragment.
            override fun onError(throwable: Throwable) {
                LogUtils.log(TAG, throwable)
            }
        })
    }

    /**
     * The tag is built from the type, e.g. SOLO_MONTH gives "PremiumDetailsFragmentSOLO_MONTH". An
     * existing fragment with that tag is reused; otherwise one is created from the model whose
     * billingType matches. The list must contain that type, or the !! throws.
     */
    private fun displayPremiumDetailsFragment(type: BillingInfo.Type, card: View) {
        billingInfoModelList?.let {
            activity?.let { activity ->
                val tag = "PremiumDetailsFragment$type"
                val premiumDetailFragment = activity.supportFragmentManager.findFragmentByTag(tag)
                                ?: PremiumDetailsFragment.newInstance(it.find { model -> model.billingType == type }!!, freePeriod)
                // On API 21+, the transaction runs only when no fragment with the tag is
                // registered yet, so tapping a card whose detail fragment already exists does
                // nothing. Below 21, FragmentUtils handles both the new and the reused case.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (activity.supportFragmentManager.findFragmentByTag(tag) == null) {
                        premiumDetailFragment.sharedElementEnterTransition = TransitionInflater.from(requireContext())
                                .inflateTransition(android.R.transition.move)
                        premiumDetailFragment.sharedElementReturnTransition = TransitionInflater.from(requireContext())
                                .inflateTransition(android.R.transition.move)
                        // addSharedElement needs the tapped card to carry a transition name, so
                        // the name is set just before the transaction is built.
                        card.transitionName = getString(R.string.transition_name_card_premium)
                        // The fragment is added to the back stack under its tag, so back returns
                        // here and the move transition plays in reverse.
                        activity.supportFragmentManager
                                .beginTransaction()
                                .addSharedElement(card, getString(R.string.transition_name_card_premium))
                                .replace(R.id.fragmentContainer, premiumDetailFragment, tag)
                                .addToBackStack(tag)
                                .commit()
                    }
                } else {
                    FragmentUtils.displayFragment(activity, tag, premiumDetailFragment)
                }
            }
        }
    }

    /**
     * The conditions fragment is looked up by its fixed tag and reused if present; otherwise a new
     * instance is created. Both paths go through FragmentUtils.displayFragment.
     */
    private fun displayCGUFragment() {
        activity?.let { activity ->
            activity.supportFragmentManager.findFragmentByTag("GeneralConditionFragment")?.let {
                FragmentUtils.displayFragment(activity, "GeneralConditionFragment", it)
            } ?: run {
                FragmentUtils.displayFragment(activity, "GeneralConditionFragment", GeneralConditionFragment.newInstance())
            }
        }
    }

    /**
     * The list is stored first so that card taps work as soon as prices are shown. Each type fills
     * its own set of views, and a type with no model in the list keeps its loading state. Only
     * DIGI_PASS_YEAR also shows the month offer.
     */
    override fun renderPrice(billingInfoModelList: List<BillingInfoModel>) {
        this@GoPremiumFragment.billingInfoModelList = billingInfoModelList
        billingInfoModelList.forEach { billingInfoModel ->
            when (billingInfoModel.billingType) {
                BillingInfo.Type.SOLO_WEEK -> {
                    val priceTextView = requireView().findViewById<TextView>(R.id.priceSoloWeek)
                    val offerIntroductory = requireView().findViewById<TextView>(R.id.offerIntroductorySoloWeek)
                    val priceBarredTextView = requireView().findViewById<TextView>(R.id.priceBarredSoloWeek)
                    val introductoryPeriodTextView = requireView().findViewById<TextView>(R.id.introductoryPeriodSoloWeek)
                    val progressBar = requireView().findViewById<ProgressBar>(R.id.loadingPriceSoloWeek)
                    setPrice(billingInfoModel, priceTextView, offerIntroductory, priceBarredTextView, introductoryPeriodTextView, progressBar)
                }
                BillingInfo.Type.SOLO_MONTH -> {
                    val priceTextView = requireView().findViewById<TextView>(R.id.priceSoloMonth)
                    val offerIntroductory = requireView().findViewById<TextView>(R.id.offerIntroductorySoloMonth)
                    val priceBarredTextView = requireView().findViewById<TextView>(R.id.priceBarredSoloMonth)
                    val introductoryPeriodTextView = requireView().findViewById<TextView>(R.id.introductoryPeriodSoloMonth)
                    val progressBar = requireView().findViewById<ProgressBar>(R.id.loadingPriceSoloMonth)
                    setPrice(billingInfoModel, priceTextView, offerIntroductory, priceBarredTextView, introductoryPeriodTextView, progressBar)
                }
                BillingInfo.Type.DIGI_PASS_MONTH -> {
                    val priceTextView = requireView().findViewById<TextView>(R.id.priceDigiPass)
                    val offerIntroductory = requireView().findViewById<TextView>(R.id.offerIntroductoryDigiPass)
                    val priceBarredTextView = requireView().findViewById<TextView>(R.id.priceBarredDigiPass)
                    val introductoryPeriodTextView = requireView().findViewById<TextView>(R.id.introductoryPeriodDigiPass)
                    val progressBar = requireView().findViewById<ProgressBar>(R.id.loadingPriceDigiPass)
                    setPrice(billingInfoModel, priceTextView, offerIntroductory, priceBarredTextView, introductoryPeriodTextView, progressBar)
                }
                BillingInfo.Type.DIGI_PASS_YEAR -> {
                    val priceTextView = requireView().findViewById<TextView>(R.id.priceDigiPassYear)
                    val offerIntroductory = requireView().findViewById<TextView>(R.id.offerIntroductoryDigiPassYear)
                    val priceBarredTextView = requireView().findViewById<TextView>(R.id.priceBarredDigiPassYear)
                    val introductoryPeriodTextView = requireView().findViewById<TextView>(R.id.introductoryPeriodDigiPassYear)
                    val progressBar = requireView().findViewById<ProgressBar>(R.id.loadingPriceDigiPassYear)
                    setPrice(billingInfoModel, priceTextView, offerIntroductory, priceBarredTextView, introductoryPeriodTextView, progressBar)
                    val offerMonth = requireView().findViewById<TextView>(R.id.offerMonthDigiPassYear)
                    setPeriodOffer(billingInfoModel, offerMonth)
                }
            }
        }
    }

    /**
     * There are two layouts. Without an introductory price, only the regular price is shown. With
     * one, the introductory price is highlighted and the regular price appears struck through
     * beside it. The progress bar is hidden in both cases.
     */
    private fun setPrice(billingInfoModel: BillingInfoModel, priceTextView: TextView, offerIntroductory: TextView, priceBarredTextView: TextView, introductoryPeriodTextView: TextView, progressBar: ProgressBar) {
        if (billingInfoModel.introductoryPrice.isNullOrEmpty()) {
            offerIntroductory.visibility = View.GONE
            introductoryPeriodTextView.visibility = View.GONE
            priceBarredTextView.visibility = View.GONE

            // toStringPeriod turns the period into a count (value) and a unit text (date). Yearly
            // periods use R.string.price, and all others use R.string.price_condition.
            with(billingInfoModel.pricePeriod.toStringPeriod(requireContext())) {
                val price = if (billingInfoModel.pricePeriod.years > 0) {
                    getString(R.string.price, billingInfoModel.price, date)
                } else {
                    getString(R.string.price_condition, billingInfoModel.price, date)
                }
                // Bold and enlarge the leading price amount
                val spannable = SpannableString(price)
                // The span covers the first price.length characters, so the formatted string must
                // begin with the price. For example, with a price of "4,99 €" (6 characters),
                // indexes 0 to 6 become bold and 1.5 times larger.
                spannable.setSpan(StyleSpan(Typeface.BOLD), 0, billingInfoModel.price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(RelativeSizeSpan(1.5f), 0, billingInfoModel.price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                priceTextView.setText(spannable, TextView.BufferType.SPANNABLE)
                priceTextView.visibility = View.VISIBLE
            }
        } else {
            // The !! calls require introductoryPricePeriod and introductoryPrice to be non-null
            // whenever introductoryPrice is non-empty.
            offerIntroductory.visibility = View.VISIBLE
            val context = requireContext()
            billingInfoModel.introductoryPricePeriod!!.toStringPeriod(context).let { stringPeriod ->
                val priceCondition = if (stringPeriod.value > 0) {
                    introductoryPeriodTextView.text = context.resources.getString(R.string.introductory_period, stringPeriod.value, stringPeriod.date)
                    introductoryPeriodTextView.visibility = View.VISIBLE
                    getString(R.string.price_introductory, billingInfoModel.introductoryPrice, stringPeriod.date)
                } else {
                    introductoryPeriodTextView.visibility = View.GONE
                    getString(R.string.price_condition, billingInfoModel.introductoryPrice, stringPeriod.date)
                }
                val spannable = SpannableString(priceCondition)
                // As in the other branch, the introductory price must lead the formatted string
                // for the span range to fit it.
                spannable.setSpan(StyleSpan(Typeface.BOLD), 0, billingInfoModel.introductoryPrice!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannable.setSpan(RelativeSizeSpan(1.5f), 0, billingInfoModel.introductoryPrice!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                priceTextView.setText(spannable, TextView.BufferType.SPANNABLE)
                priceTextView.visibility = View.VISIBLE
            }
            // Regular price shown struck through next to the introductory offer
            billingInfoModel.pricePeriod.toStringPeriod(context).run {
                val price = if (billingInfoModel.pricePeriod.years > 0) {
                    getString(R.string.price, billingInfoModel.price, date)
                } else {
                    getString(R.string.price_condition, billingInfoModel.price, date)
                }
                val spannable = SpannableString(price)
                spannable.setSpan(StrikethroughSpan(), 0, price.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                priceBarredTextView.setText(spannable, TextView.BufferType.SPANNABLE)
                priceBarredTextView.visibility = View.VISIBLE
            }
        }
        // Runs after either branch, so every card that gets a model loses its spinner.
        progressBar.visibility = View.GONE
    }

    /**
     * The plural form and the number shown both come from monthOffer, e.g. 2 selects the plural
     * form filled with 2. Zero or a negative value hides the view.
     */
    private fun setPeriodOffer(billingInfoModel: BillingInfoModel, offerTextView: TextView) {
        if (billingInfoModel.monthOffer > 0) {
            offerTextView.visibility = View.VISIBLE
            offerTextView.text = requireContext().resources.getQuantityString(
                    R.plurals.free_period,
                    billingInfoModel.monthOffer,
                    billingInfoModel.monthOffer
            )
        } else {
            offerTextView.visibility = View.GONE
        }
    }

    /**
     * The flag only affects detail fragments created after this call. A fragment already
     * registered under its tag is reused with the value it was built with.
     */
    override fun renderFreeTrialPeriod(period: Period) {
        freePeriod = true
        val stringPeriod = period.toStringPeriod(requireContext())
        // The count serves both as the plural quantity and as the first format argument, and the
        // unit text is the second argument.
        requireView().findViewById<TextView>(R.id.freeTrialPeriod).text = requireContext().resources.getQuantityString(
                R.plurals.free_trial_period,
                stringPeriod.value,
                stringPeriod.value,
                stringPeriod.date
        )
        requireView().findViewById<TextView>(R.id.freeTrialPeriod).visibility = View.VISIBLE
    }

    /**
     * The snackbar is anchored to the activity's content view, so it appears over whatever layout
     * the activity shows. The text is the fixed error title string.
     */
    override fun showError(message: String) {
        activity?.let {
            Snackbar.make(it.findViewById(android.R.id.content), getString(R.string.error_ws_title), Snackbar.LENGTH_LONG).show()
        }
    }

    override fun showErrorInternet() {
        activity?.let {
            Snackbar.make(it.findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Hides the trial text and shows all four spinners. setPrice later hides each spinner as its
     * card is filled.
     */
    override fun showLoading() {
        requireView().findViewById<TextView>(R.id.freeTrialPeriod).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.loadingPriceSoloWeek).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.loadingPriceSoloMonth).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.loadingPriceDigiPass).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.loadingPriceDigiPassYear).visibility = View.VISIBLE
    }

    /**
     * There is nothing to do here because spinners are hidden one card at a time in setPrice.
     */
    override fun hideLoading() {
    }

    override fun onStop() {
        super.onStop()
        // First access here also builds the presenter lazily if onSuccess never ran.
        billingInfoPresenter.onStop()
    }

    /**
     * The init subscription is disposed before the repository is released, so no late onSuccess
     * can start the presenter against a released repository. The presenter is destroyed last.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        billingRepository.release()
        billingInfoPresenter.onDestroy()
    }

    companion object {
        /**
         * Used as the log tag when repository init fails.
         */
        const val TAG = "GoPremiumFragment"

        /**
         * Takes no arguments; all displayed data is loaded at runtime through the repository and
         * presenter.
         */
        fun newInstance(): GoPremiumFragment {
            return GoPremiumFragment()
        }
    }
}
