/*
 * Shows the user's profile on a settings screen and lets the user change the school, change the
 * domain and sectors, or delete the profile. The presenter loads the profile on each onStart and
 * reports through renderUser, which fills the fields, sets loaded and enables the actions. Edits
 * come back through onActivityResult, and deletion comes through the alert callback. Both go
 * through change, which disables the actions, runs a single request off the main thread and, on
 * success, starts the presenter again.
 */
package com.garrino.examen.presentation.ui.fragments.home.tabs.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.garrino.examen.BApplication
import com.garrino.examen.R
import com.garrino.examen.domain.userprofile.UserProfile
import com.garrino.examen.domain.userprofile.interactor.GetUserProfile
import com.garrino.examen.domain.userprofile.interactor.RemoveUserProfile
import com.garrino.examen.domain.userprofile.interactor.SetUserProfile
import com.garrino.examen.domain.userprofile.repository.UserProfileRepository
import com.garrino.examen.presentation.model.core.UserProfileEditModel
import com.garrino.examen.presentation.presenter.UserProfileSettingPresenter
import com.garrino.examen.presentation.ui.activities.DomainActivity
import com.garrino.examen.presentation.ui.activities.SearchSchoolActivity
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment
import com.garrino.examen.presentation.view.UserProfileEditView
import com.garrino.examen.utils.DataUtils
import com.garrino.examen.utils.SharedPrefUtils
import com.google.android.material.snackbar.Snackbar
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat

/**
 * These request codes tell apart the two alert dialogs and the two activities whose results land
 * in onClickAlert and onActivityResult.
 */
private const val REQUEST_DIALOG_REMOVE = 4
private const val REQUEST_DIALOG_REMOVE_IMPOSSIBLE = 5
private const val REQUEST_SEARCH_SCHOOL = 1234
private const val REQUEST_DOMAIN = 1235

/**
 * The profile screen of the settings: shows the profile (UserProfileSettingPresenter), changes the
 * school (SearchSchoolActivity) or the domain and sectors (DomainActivity) and saves them with
 * SetUserProfile, and deletes the profile with RemoveUserProfile once the user confirms.
 */
class UserFragment : Fragment(), UserProfileEditView, AlertDialogFragment.AlertListener {

    companion object {
        const val TAG = "UserFragment"

        fun newInstance() = UserFragment()
    }

    /**
     * Read anew on every access through requireActivity, so it throws when the fragment is not
     * attached.
     */
    private val repository: UserProfileRepository
        get() = (requireActivity().application as BApplication).userProfileRepository

    private val userProfileSettingPresenter by lazy { UserProfileSettingPresenter(GetUserProfile(repository)) }

    /**
     * Holds the save and delete requests; it is cleared in onDestroy, so a request still running
     * then is disposed and its callbacks never run.
     */
    private val disposables = CompositeDisposable()

    /** Set once the profile is shown: the edits need the presenter's user. */
    private var loaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_user, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.editSchool).setOnClickListener {
            startActivityForResult(Intent(requireContext(), SearchSchoolActivity::class.java), REQUEST_SEARCH_SCHOOL)
        }
        view.findViewById<View>(R.id.editDomain).setOnClickListener {
            startActivityForResult(Intent(requireContext(), DomainActivity::class.java), REQUEST_DOMAIN)
        }
        view.findViewById<View>(R.id.removeProfile).setOnClickListener {
            AlertDialogFragment.newInstance(REQUEST_DIALOG_REMOVE, getString(R.string.profile_remove_confirm),
                    getString(R.string.profile_delete), getString(R.string.profile_cancel))
                    .show(childFragmentManager, AlertDialogFragment.TAG)
        }
        // Actions start disabled and are enabled by renderUser, so no edit can start before the
        // profile is shown.
        showActions(false)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the profile is reloaded each time the screen comes back to the
        // front; onStop is its counterpart.
        userProfileSettingPresenter.initialize(this)
    }

    override fun onStop() {
        super.onStop()
        userProfileSettingPresenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
        userProfileSettingPresenter.onDestroy()
    }

    /* ********** Editing the school and the domain ********** */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled activities, missing data and results that arrive before the profile is shown
        // are all ignored.
        if (resultCode != Activity.RESULT_OK || data == null || !loaded) {
            return
        }
        // The presenter's user object is changed in place and then passed whole to save, so fields
        // not touched here keep their loaded values.
        val user = userProfileSettingPresenter.user
        when (requestCode) {
            REQUEST_SEARCH_SCHOOL -> {
                // Picking a school means the user is no longer an external candidate.
                user.situation.externalCandidate = false
                user.situation.school.id = data.getStringExtra(SearchSchoolActivity.EXTRA_SCHOOL_ID)
                save(user)
            }
            REQUEST_DOMAIN -> {
                user.situation.domain.id = data.getStringExtra(DomainActivity.EXTRA_DOMAIN_ID)
                // A missing sector list becomes empty, and each id is wrapped in a new Sector; for
                // example, ids a and b give two Sectors with only id set.
                user.situation.sectorList = (data.getStringArrayListExtra(DomainActivity.EXTRA_SECTORS_ID) ?: arrayListOf())
                        .map { sectorId -> UserProfile.Sector().apply { id = sectorId } }
                save(user)
            }
        }
    }

    private fun save(user: UserProfile) {
        // Level and diploma are both derived from the stored database id and are sent with the
        // user and the stored speciality ids.
        val idDataBase = SharedPrefUtils.getIdDataBase(requireContext())
        change(SetUserProfile(repository).buildUseCaseSingle(user, DataUtils.getLevel(idDataBase),
                DataUtils.getDiploma(idDataBase), SharedPrefUtils.getSpecialityListId(requireContext()))) {
            showMessage(getString(R.string.profile_saved))
        }
    }

    /* ********** Deleting the profile ********** */

    override fun onClickAlert(requestCode: Int, result: Int) {
        (childFragmentManager.findFragmentByTag(AlertDialogFragment.TAG) as DialogFragment?)?.dismiss()
        if (requestCode == REQUEST_DIALOG_REMOVE && result == AlertDialogFragment.RESULT_POSITIVE) {
            // A failed deletion opens an alert instead of the default snackbar.
            change(RemoveUserProfile(repository).buildUseCaseSingle(), onError = {
                AlertDialogFragment.newInstance(REQUEST_DIALOG_REMOVE_IMPOSSIBLE,
                        getString(R.string.profile_remove_impossible), getString(R.string.profile_ok))
                        .show(childFragmentManager, AlertDialogFragment.TAG)
            }) {
                showMessage(getString(R.string.profile_removed))
            }
        }
    }

    /** Runs a change of the profile, then shows the profile again as the server now has it. */
    private fun <T> change(request: Single<T>, onError: (Throwable) -> Unit = { showError(it.message) }, onSuccess: () -> Unit) {
        showLoading()
        showActions(false)
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where the views are touched.
        disposables.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onSuccess()
                    userProfileSettingPresenter.initialize(this)
                }, { error ->
                    hideLoading()
                    showActions(true)
                    onError(error)
                }))
    }

    /* ********** UserProfileEditView ********** */

    override fun renderUser(useProfileEditModel: UserProfileEditModel) {
        // Marks that the presenter now holds a user that onActivityResult may edit.
        loaded = true
        val view = requireView()
        val notSet = getString(R.string.profile_not_set)
        fun show(id: Int, text: String?) {
            // Null or empty values show the not-set text.
            view.findViewById<TextView>(id).text = if (text.isNullOrEmpty()) notSet else text
        }
        show(R.id.userEmail, useProfileEditModel.email)
        show(R.id.userFirstName, useProfileEditModel.firstName)
        // Formatted day first, so 5 March 2004 becomes 05/03/2004; no birthday shows the not-set
        // text.
        show(R.id.userBirthday, useProfileEditModel.birthday?.let { SimpleDateFormat("dd/MM/yyyy").format(it) })
        show(R.id.userPostalCode, useProfileEditModel.postalCode)
        show(R.id.userStatus, when (useProfileEditModel.status) {
            // NONE maps to null, which shows the not-set text.
            UserProfile.Status.NONE -> null
            UserProfile.Status.OTHER -> getString(R.string.status_other)
            UserProfile.Status.TEACHER -> getString(R.string.status_teacher)
            UserProfile.Status.PARENT -> getString(R.string.status_parent)
            UserProfile.Status.HIGH_SCHOOL -> getString(R.string.status_high_school)
            UserProfile.Status.MIDDLE_SCHOOL -> getString(R.string.status_middle_school)
        })
        // An external candidate shows that label instead of any school name.
        show(R.id.userSchool, if (useProfileEditModel.externalCandidate) getString(R.string.externalCandidate) else useProfileEditModel.schoolName)
        show(R.id.userDomain, useProfileEditModel.domain)
        show(R.id.userSectors, useProfileEditModel.sector)
        // Newsletter flags are shown as yes or no.
        show(R.id.userNewsletterGarrino, getString(if (useProfileEditModel.newsletterGarriNo) R.string.chat_yes else R.string.chat_no))
        show(R.id.userNewsletterPartners, getString(if (useProfileEditModel.newsletterPartner) R.string.chat_yes else R.string.chat_no))
        showActions(true)
        // School and domain belong to pupils only (the profile sends them for pupils only).
        val pupil = useProfileEditModel.status == UserProfile.Status.HIGH_SCHOOL ||
                useProfileEditModel.status == UserProfile.Status.MIDDLE_SCHOOL
        // Hidden for every other status, so only the remove action stays for non-pupils.
        view.findViewById<View>(R.id.editSchool).visibility = if (pupil) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.editDomain).visibility = if (pupil) View.VISIBLE else View.GONE
    }

    private fun showActions(enabled: Boolean) {
        // view is null outside the view lifecycle, yet request callbacks can still arrive then,
        // because the disposables are cleared only in onDestroy.
        view?.let { view ->
            listOf(R.id.editSchool, R.id.editDomain, R.id.removeProfile).forEach { view.findViewById<View>(it).isEnabled = enabled }
        }
    }

    override fun showLoading() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view?.findViewById<View>(R.id.progress)?.visibility = View.GONE
    }

    override fun showError(message: String?) {
        showMessage(message ?: getString(R.string.error_loading))
    }

    override fun showErrorInternet() {
        showMessage(getString(R.string.no_network_connection))
    }

    /**
     * Anchored on the fragment's own view; nothing is shown once that view is gone.
     */
    private fun showMessage(message: String) {
        view?.let { Snackbar.make(it, message, Snackbar.LENGTH_LONG).show() }
    }
}
