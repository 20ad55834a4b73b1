/*
 * Shows the premium screen. Once the billing repository finishes initializing, a role presenter is
 * started and calls back through the RoleView methods. Those methods swap in either a fragment
 * offering premium or one describing the user's current role. The theme comes from the dark-mode
 * preference in onCreate. Each start makes a new init subscription, which is kept in a composite
 * disposable. Loading and error callbacks toggle a progress bar or show snackbars.
 */
package com.garrino.examen.presentation.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.garrino.examen.BApplication
import com.garrino.examen.R
import com.garrino.examen.data.repository.BillingDataRepository
import com.garrino.examen.domain.user.Role
import com.garrino.examen.domain.userprofile.interactors.GetRole
import com.garrino.examen.presentation.presenter.RolePresenter
import com.garrino.examen.presentation.ui.fragments.GoPremiumFragment
import com.garrino.examen.presentation.ui.fragments.IsPremiumFragment
import com.garrino.examen.presentation.view.RoleView
import com.garrino.examen.utils.LogUtils
import com.garrino.examen.utils.SharedPrefUtils
import com.google.android.material.snackbar.Snackbar
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

private const val TAG = "PremiumActivity"

class PremiumActivity : BaseActivity(), RoleView {
    /**
     * Read from the application object on first access, then reused.
     */
    private val billingRepository: BillingDataRepository by lazy {
        (application as BApplication).billingRepository
    }
    /**
     * Created on first access, wiring GetRole to the application's user repository.
     */
    private val premiumPresenter by lazy {
        val getRole = GetRole((application as BApplication).userRepository)
        RolePresenter(getRole)
    }
    /**
     * Collects the billing init subscriptions made in onStart.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the inflated layout uses it.
        if (SharedPrefUtils.isDarkMode(this)) {
            setTheme(R.style.PremiumThemeNight)
        } else {
            setTheme(R.style.PremiumTheme)
        }
        setContentView(R.layout.activity_premium)
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start. The success callback is observed on the main thread, where the
        // presenter is initialized.
        billingRepository.init()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SingleObserver<Boolean> {

                    override fun onSuccess(aBoolean: Boolean) {
                        premiumPresenter.initialize(this@PremiumActivity)
                    }

                    override fun onSubscribe(d: Disposable) {
                        compositeDisposable.add(d)
                    }

                    override fun onError(e: Throwable) {
                        // A failed init is only logged, and the presenter is not initialized from
                        // this subscription.
                        LogUtils.log(TAG, e)
                    }
                })
    }

    override fun renderRole(role: Role) {
        // The fragment changes only when the inherited canTransitionFragment flag allows it;
        // otherwise this role update is ignored.
        if (canTransitionFragment) {
            // Clear the back stack before showing the fragment for the role
            val count = supportFragmentManager.backStackEntryCount
            // popBackStackImmediate pops one entry synchronously, so looping count times empties
            // the whole back stack.
            for (i in 0 until count) {
                supportFragmentManager.popBackStackImmediate()
            }
            // Role.NONE gets the go-premium offer; any other role gets IsPremiumFragment built
            // with that role.
            if (role == Role.NONE) {
                val fragment = GoPremiumFragment.newInstance()
                // If a fragment with this tag is already present, the replace is skipped and the
                // new instance is left unused.
                if (supportFragmentManager.findFragmentByTag("GoPremiumFragment") == null) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, fragment, "GoPremiumFragment")
                        .commit()
                }
            } else {
                val fragment = IsPremiumFragment.newInstance(role)
                if (supportFragmentManager.findFragmentByTag("IsPremiumFragment") == null) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragmentContainer, fragment, "IsPremiumFragment")
                        .commit()
                }
            }
        }
    }

    override fun showError(message: String) {
        // Shows a fixed error title string; the message parameter is not displayed.
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.error_ws_title), Snackbar.LENGTH_LONG).show()
    }

    override fun showErrorInternet() {
        Snackbar.make(findViewById(android.R.id.content), getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show()
    }

    override fun showLoading() {
        findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
    }

    companion object {

        /**
         * An explicit intent with no extras.
         */
        fun buildIntent(context: Context): Intent {
            return Intent(context, PremiumActivity::class.java)
        }
    }
}
