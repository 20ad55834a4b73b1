/*
 * Lets the user pick one domain from a list shown as checkable views in a flexbox, inside
 * DomainActivity. The presenter is started on each onStart and returns the list through
 * renderDomainList. That method builds the views once and makes them act as a single choice,
 * showing the activity's Next action only while one is checked. getDomainSelected then reads the
 * chosen model back from the checked view's tag.
 */
package com.garrino.examen.presentation.ui.fragments.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.garrino.examen.BApplication
import com.garrino.examen.R
import com.garrino.examen.domain.userprofile.interactor.GetDomainList
import com.garrino.examen.presentation.model.learning.DomainItemModel
import com.garrino.examen.presentation.presenter.DomainListPresenter
import com.garrino.examen.presentation.ui.activities.DomainActivity
import com.garrino.examen.presentation.ui.view.DomainView
import com.garrino.examen.presentation.view.DomainListView
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.snackbar.Snackbar

class DomainFragment: Fragment(), DomainListView {

    companion object {
        const val TAG = "DomainFragment"

        fun newInstance(): DomainFragment {
            return DomainFragment()
        }
    }

    /**
     * Filled only by the first non-empty renderDomainList; the listeners and getDomainSelected
     * both walk it.
     */
    val checkableDomainViewList: ArrayList<DomainView> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_domain, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as AppCompatActivity).supportActionBar?.apply {
            title = getString(R.string.domain_title)
        }
    }

    override fun onResume() {
        super.onResume()

        (requireActivity() as AppCompatActivity).supportActionBar?.apply {
            // Sets the same title again on each resume, so it shows whenever this fragment comes
            // back to the front.
            title = getString(R.string.domain_title)
        }
    }

    override fun onStart() {
        super.onStart()
        // Starts the presenter on every start; a list delivered later is ignored by
        // renderDomainList once the views exist.
        domainListPresenter.initialize(this)
    }

    override fun onStop() {
        super.onStop()
        domainListPresenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        domainListPresenter.onDestroy()
    }

    private val domainListPresenter: DomainListPresenter by lazy {
        val baseApplication: BApplication = activity?.application as BApplication
        val repository = baseApplication.getDomainRepository()
        val getDomainList = GetDomainList(repository)
        DomainListPresenter(getDomainList)
    }

    override fun renderDomainList(domainList: List<DomainItemModel>) {
        // Views are built only once, so repeated lists do not add duplicates.
        if (checkableDomainViewList.isEmpty()) {
            domainList.forEach {
                val domain = DomainView(requireContext())
                // A domain without a name throws here.
                domain.text = it.name!!
                // The view id comes from the hash of the domain id; the listener compares these
                // ids to tell the tapped view from the others.
                domain.id = it.id.hashCode()
                // The tag keeps the model so getDomainSelected can return it.
                domain.tag = it

                checkableDomainViewList.add(domain)
                requireView().findViewById<FlexboxLayout>(R.id.flexbox).addView(domain)
            }

            checkableDomainViewList.forEach { domainView ->
                domainView.setOnCheckedChangeListener(object: DomainView.OnCheckedChangeListener {
                    override fun onCheckedChange(checkableImageView: DomainView) {
                        // Unchecks every other view, so at most one stays checked.
                        checkableDomainViewList.forEach {
                            if (it.id != domainView.id) {
                                it.setChecked(false, null)
                            }
                        }

                        /* If we didn't check any view then disable the next navigation */
                        var disableNext = true
                        var i = 0

                        // Stops at the first checked view; for example, unchecking the only
                        // checked domain leaves disableNext true and hides Next.
                        while (i < checkableDomainViewList.size && disableNext) {
                            if (checkableDomainViewList[i].isChecked) {
                                disableNext = false
                            }
                            i++
                        }
                        (activity as DomainActivity).setNextVisibility(!disableNext)
                    }
                })
            }
        }
    }

    fun getDomainSelected(): DomainItemModel {
        var domainItemModel: DomainItemModel? = null
        var i = 0

        while (i < checkableDomainViewList.size && domainItemModel == null) {
            if (checkableDomainViewList[i].isChecked) {
                domainItemModel = checkableDomainViewList[i].tag as DomainItemModel?
            }
            i++
        }
        // Throws NullPointerException when nothing is checked, which is the same state in which
        // Next is hidden.
        return domainItemModel ?: throw NullPointerException()
    }

    override fun showError(message: String?) {
        // A null message throws at the !! before anything is shown.
        Snackbar.make(requireActivity().findViewById(android.R.id.content), message!!, Snackbar.LENGTH_LONG).show()
    }

    override fun showErrorInternet() {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), requireContext().getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show()
    }

    /**
     * This screen has no loading indicator, so both calls do nothing.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }
}
