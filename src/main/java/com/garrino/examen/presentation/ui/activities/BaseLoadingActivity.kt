/*
 * Runs the app's startup screen: a deprecation notice first, then an update check, then routing
 * once the database has loaded. On the first onStart it shows a deprecation dialog, and dismissing
 * that dialog starts the version check. The check queries the update repository on the io
 * scheduler and either shows a required or recommended update alert or hands control to the
 * subclass's checkDatabase. When the DatabaseLoadingView reports the load is done,
 * onDatabaseLoaded sends the user to class choice or login, or, for a connected user, checks
 * whether the profile is complete before opening home or the profile screen. One disposable field
 * holds whichever Rx subscription started last, and onStop disposes it together with the download
 * view.
 */
package com.garrino.examen.presentation.ui.activities

import android.accounts.OperationCanceledException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.DialogFragment
import com.garrino.examen.BApplication
import com.garrino.examen.BaseApplication
import com.garrino.examen.R
import com.garrino.examen.domain.updateapp.UpdateApp
import com.garrino.examen.domain.updateapp.UpdateType
import com.garrino.examen.domain.updateapp.interactor.GetUpdateApp
import com.garrino.examen.domain.userprofile.interactor.IsUserProfileCompleted
import com.garrino.examen.domain.userprofile.interactors.IsConnected
import com.garrino.examen.presentation.ui.activities.login.LoginFlowActivity
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment
import com.garrino.examen.presentation.ui.fragments.dialogs.DeprecatedAppDialogFragment
import com.garrino.examen.presentation.ui.fragments.dialogs.WaitDialogFragment
import com.garrino.examen.presentation.ui.view.DatabaseLoadingView
import com.garrino.examen.presentation.ui.view.OnDatabaseLoadedListener
import com.garrino.examen.utils.DataUtils
import com.garrino.examen.utils.LogUtils
import com.garrino.examen.utils.SharedPrefUtils
import com.garrino.examen.utils.sendTagExamen
import com.google.android.material.snackbar.Snackbar
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

abstract class BaseLoadingActivity : BaseActivity(), OnDatabaseLoadedListener, AlertDialogFragment.AlertListener {

    /**
     * Looked up lazily, so the first read must come after setContentView in onCreate; an earlier
     * read would get no view for this non-null type.
     */
    protected val downloadView: DatabaseLoadingView by lazy {
        findViewById<DatabaseLoadingView>(R.id.view_download)
    }

    /**
     * Read from the launching intent and false when the extra is absent; when true,
     * onDatabaseLoaded logs an exam event and always opens ClassChoiceActivity.
     */
    val forceChangeLevel: Boolean by lazy {
        intent.getBooleanExtra(KEY_CHANGE_LEVEL_CHOICE, false)
    }

    /**
     * Shared by the update check and the profile check, so it holds only the latest subscription;
     * onStop disposes it so no callback reaches a stopped activity.
     */
    private var disposableConnect: Disposable? = null
    /**
     * Kept only in this instance and not saved to the bundle, so a recreated activity shows the
     * deprecation dialog again; later onStart calls on the same instance go straight to the
     * version check.
     */
    private var deprecatedDialogShown: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BApplication.getAnalyticsEngine().logDisplayScreen(this,
            TAG,
            "Exam")
        setContentView(R.layout.activity_loading)

        downloadView.setOnDatabaseLoadedListener(this)
    }

    override fun onStart() {
        super.onStart()
        if (!deprecatedDialogShown) {
            deprecatedDialogShown = true
            val deprecatedDialog = DeprecatedAppDialogFragment.newInstance()
            deprecatedDialog.setOnDismissListener { checkVersionAndDatabase() }
            deprecatedDialog.show(supportFragmentManager, DeprecatedAppDialogFragment.TAG)
        } else {
            checkVersionAndDatabase()
        }
    }

    private fun checkVersionAndDatabase() {
        // Skips the check while an alert tagged AlertDialogFragment.TAG is still attached, so
        // onStart running again does not stack a second update dialog.
        if (supportFragmentManager.findFragmentByTag(AlertDialogFragment.TAG) == null) {

            val updateAppRepository = (application as BaseApplication).updateAppRepository
            val getUpdateApp = GetUpdateApp(updateAppRepository)
            // The lookup is keyed by the exam type value; the work runs on io and the result is
            // delivered on the main thread, where dialogs can be shown.
            getUpdateApp.buildUseCaseSingle(DataUtils.getExamenType().value).subscribeOn(
                Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                object : SingleObserver<UpdateApp> {
                    override fun onSubscribe(d: Disposable) {
                        disposableConnect = d
                    }

                    override fun onSuccess(updateApp: UpdateApp) {
                        // Both conditions are required: a RECOMMENDED result with
                        // updateCurrentVersionCode 98 goes to checkDatabase, while the same result
                        // with 99 shows the recommended dialog.
                        if (updateApp.type != UpdateType.NONE &&
                                updateApp.updateCurrentVersionCode > 98) {
                            if (updateApp.type == UpdateType.REQUIRED) {
                                showUpdateRequiredDialog(updateApp)

                            } else {
                                showUpdateRecommendedDialog(updateApp)
                            }
                        } else {
                            checkDatabase()
                        }
                    }

                    // A failed lookup is only logged, and startup continues to the database check
                    // as if no update existed.
                    override fun onError(e: Throwable) {
                        LogUtils.log(TAG, e)

                        checkDatabase()
                    }
                })
        }
    }

    /**
     * An empty or null server text is replaced by the bundled message; with no negative button and
     * no cancel, the user can only answer through onClickAlert.
     */
    private fun showUpdateRequiredDialog(updateApp: UpdateApp) {
        var text = updateApp.updateText

        if (TextUtils.isEmpty(text)) {
            text = getString(R.string.update_app_required)
        }

        val fragment = AlertDialogFragment.newInstance(DIALOG_UPDATE_REQUIRED, getString(R.string.update_app), text,
                getString(android.R.string.ok), null)
        fragment.isCancelable = false
        fragment.show(supportFragmentManager, AlertDialogFragment.TAG)
    }

    /**
     * Unlike the required dialog, this one offers a decline button, and onClickAlert continues to
     * checkDatabase when it is pressed.
     */
    private fun showUpdateRecommendedDialog(updateApp: UpdateApp) {
        var text = updateApp.updateText

        if (TextUtils.isEmpty(text)) {
            text = getString(R.string.update_app_recommended)
        }

        val fragment = AlertDialogFragment.newInstance(DIALOG_UPDATE_RECOMMENDED, getString(R.string.update_app), text,
                getString(R.string.update), getString(R.string.no_thanks))
        fragment.isCancelable = false
        fragment.show(supportFragmentManager, AlertDialogFragment.TAG)
    }


    /**
     * Disposing drops any pending update or profile result, and the next onStart runs
     * checkVersionAndDatabase again from scratch.
     */
    override fun onStop() {
        downloadView.dispose()
        disposableConnect?.dispose()
        disposableConnect = null
        super.onStop()
    }

    /**
     * The view is made visible before the download starts; completion arrives in onDatabaseLoaded
     * because onCreate registered this activity as its listener.
     */
    protected open fun downloadDatabase(databaseId: Int) {
        downloadView.visibility = View.VISIBLE
        downloadView.downloadDatabase(databaseId, application as BaseApplication)
    }

    override fun onDatabaseLoaded() {

        // The exam tag is sent on every load, but the analytics event below is logged only for a
        // forced level change; both use the short name of the stored database id.
        sendTagExamen(DataUtils.getShortName(SharedPrefUtils.getIdDataBase(this)))
        if (forceChangeLevel) {
            BApplication.getAnalyticsEngine().logEvent(
                    String.format("Exam_%1\$s",
                            DataUtils.getShortName(SharedPrefUtils.getIdDataBase(this))))
        }

        val userRepository = (application as BApplication).userRepository
        val isConnected = IsConnected(userRepository)
        // A forced level change, or a first or second language id equal to -1, opens class choice
        // before any connection check.
        if (forceChangeLevel || SharedPrefUtils.getFirstLanguageId(this) == -1 || SharedPrefUtils.getSecondLanguageId(this) == -1) {
            startActivity(Intent(this, ClassChoiceActivity::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        } else if (isConnected.buildUseCase()) {
            // The wait dialog is shown under the tag "WaitDialogFragment", and both callbacks
            // below dismiss it by that same tag.
            createWaitDialog()
            val userProfileRepository = (application as BApplication).userProfileRepository
            val isUserProfileCompleted = IsUserProfileCompleted(userProfileRepository)
            isUserProfileCompleted.buildUseCaseSingle(DataUtils.getExamenType()).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                object : SingleObserver<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                        disposableConnect = d
                    }

                    override fun onSuccess(isCompleted: Boolean) {
                        dismissDialog("WaitDialogFragment")

                        if (isCompleted) {
                            val intent = Intent(this@BaseLoadingActivity, HomeActivity::class.java)
                            startActivity(intent)
                        } else {
                            val intent = Intent(this@BaseLoadingActivity, UserProfileActivity::class.java)
                            startActivity(intent)
                        }

                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        dismissDialog("WaitDialogFragment")
                        // A failure caused by OperationCanceledException still opens HomeActivity;
                        // any other error keeps the user here and goes to handleErrorSignIn.
                        if (e.cause != null && e.cause is OperationCanceledException) {
                            val intent = Intent(this@BaseLoadingActivity, HomeActivity::class.java)
                            startActivity(intent)

                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                            finish()
                        } else {
                            handleErrorSignIn(e)
                        }
                    }
                })
        } else {
            val intent = Intent(this, LoginFlowActivity::class.java)
            startActivity(intent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            finish()
        }
    }

    private fun createWaitDialog() {
        val messageResId = R.string.authentication_login_dialog
        val message: String = getString(messageResId)
        val fragment: WaitDialogFragment = WaitDialogFragment.newInstance(message)
        fragment.show(supportFragmentManager, "WaitDialogFragment")
    }

    /**
     * The snackbar appears only when the error has a cause; an error without one shows nothing and
     * the activity stays on screen.
     */
    private fun handleErrorSignIn(e: Throwable) {
        if (e.cause != null) {
            Snackbar.make(findViewById(R.id.content),
                    getString(R.string.unavailable_connection), Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Dismisses only when the tagged fragment is a DialogFragment and canTransitionFragment is
     * true; otherwise the dialog stays up.
     */
    private fun dismissDialog(tag: String) {
        val fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment is DialogFragment && canTransitionFragment) {
            fragment.dismiss()
        }
    }

    /**
     * The target is the request code given to AlertDialogFragment.newInstance. For the required
     * dialog, any result other than positive finishes the activity; for the recommended dialog, a
     * non-positive result continues startup.
     */
    override fun onClickAlert(target: Int, result: Int) {
        if (target == DIALOG_UPDATE_REQUIRED) {
            // 1 is the positive button
            if (result == AlertDialogFragment.RESULT_POSITIVE) {
                dismissDialog(AlertDialogFragment.TAG)

                // The store address comes from a formatted string resource and is opened with
                // ACTION_VIEW; the required dialog is dismissed first, so returning here runs the
                // version check again.
                val browserIntent = Intent(Intent.ACTION_VIEW,
                        Uri.parse(resources
                                .getString(R.string.apk_play_store_url,
                                        "com.garrino.bac.s")))
                startActivity(browserIntent)
            } else {
                finish()
            }
        } else if (target == DIALOG_UPDATE_RECOMMENDED) {
            if (result == AlertDialogFragment.RESULT_POSITIVE) {
                dismissDialog(AlertDialogFragment.TAG)

                val browserIntent = Intent(Intent.ACTION_VIEW,
                        Uri.parse(resources
                                .getString(R.string.apk_play_store_url,
                                        "com.garrino.bac.s")))
                startActivity(browserIntent)
            } else {
                dismissDialog(AlertDialogFragment.TAG)
                checkDatabase()
            }
        }
    }

    /**
     * Called when no update is needed, when the lookup fails, or when a recommended update is
     * declined; the subclass decides what happens next.
     */
    protected abstract fun checkDatabase()
}

/**
 * Used as the log tag and as the screen name sent to analytics in onCreate.
 */
private const val TAG = "BaseLoadingActivity"
/**
 * Request codes that are passed to AlertDialogFragment and come back as the target in
 * onClickAlert.
 */
private const val DIALOG_UPDATE_RECOMMENDED = 1
private const val DIALOG_UPDATE_REQUIRED = 2
/**
 * Public so that other screens can set this extra when launching a subclass.
 */
const val KEY_CHANGE_LEVEL_CHOICE = "CHANGE_LEVEL_CHOICE"
