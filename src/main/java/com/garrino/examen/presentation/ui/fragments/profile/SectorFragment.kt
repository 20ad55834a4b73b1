/*
 * Shows the sectors passed in as fragment arguments as checkable SectorView items inside a
 * flexbox, and reports which ones the user checked. newInstance stores the list under SECTORS.
 * onStart reads it back and hands it to the presenter, with this fragment as its SectorListView.
 * renderSectorList builds one view per sector, and each view keeps its SectorItemModel in its tag.
 * getSectorSelected then reads the models back from the checked views. The action bar title is set
 * when the view is created and again whenever the fragment becomes visible to the user.
 */
package com.garrino.examen.presentation.ui.fragments.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.garrino.examen.R
import com.garrino.examen.presentation.model.learning.SectorItemModel
import com.garrino.examen.presentation.presenter.SectorListPresenter
import com.garrino.examen.presentation.ui.view.SectorView
import com.garrino.examen.presentation.view.SectorListView
import com.google.android.flexbox.FlexboxLayout

class SectorFragment : Fragment(), SectorListView {

    /**
     * Holds the views built by renderSectorList in render order, and doubles as the guard that
     * keeps the list from being built twice for this fragment instance.
     */
    private val checkableSectorViewList = ArrayList<SectorView>()

    companion object {
        const val TAG = "SectorFragment"
        // onStart reads the arguments with !!, so the fragment must be created here or given a
        // list under SECTORS some other way, or onStart throws.
        fun newInstance(sectors: ArrayList<SectorItemModel>): SectorFragment {
            val fragment = SectorFragment()
            fragment.arguments = Bundle().apply {
                putParcelableArrayList(SECTORS, sectors)
            }
            return fragment
        }
    }

    /**
     * Created on first access, which is the first onStart.
     */
    private val sectorListPresenter by lazy { SectorListPresenter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_domain, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as AppCompatActivity).supportActionBar?.title = getString(R.string.sector_title)
    }

    /**
     * requireActivity throws if this hint arrives while the fragment is not attached to an
     * activity.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            (requireActivity() as AppCompatActivity).supportActionBar?.title = getString(R.string.sector_title)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the presenter is initialized again after each stop and restart.
        sectorListPresenter.initialize(this, arguments!!.getParcelableArrayList(SECTORS)!!)
    }

    override fun renderSectorList(sectorList: List<SectorItemModel>) {
        // A second render, such as one following a later onStart, returns here instead of adding
        // duplicate views.
        if (checkableSectorViewList.isNotEmpty()) return
        for (sector in sectorList) {
            val view = SectorView(requireContext()).apply {
                // Throws if a sector has a null name.
                text = sector.name!!
                id = sector.id.hashCode()
                // The model travels in the tag, so getSectorSelected can recover it without a
                // separate index.
                tag = sector
            }
            checkableSectorViewList.add(view)
            // Requires the fragment view to exist, and looks the flexbox up again on each pass.
            this@SectorFragment.view!!.findViewById<FlexboxLayout>(R.id.flexbox).addView(view)
        }
    }

    /**
     * Returns checked models in render order, and an empty list if nothing was rendered or
     * checked.
     */
    fun getSectorSelected(): List<SectorItemModel> {
        val sectorSelected = mutableListOf<SectorItemModel>()
        for (sector in checkableSectorViewList) {
            if (sector.isChecked) {
                sectorSelected.add(sector.tag as SectorItemModel)
            }
        }
        return sectorSelected
    }

    /**
     * The SectorListView loading and error callbacks do nothing in this fragment.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorInternet() {
    }

    override fun showError(message: String?) {
    }

}
