/*
 * Shows specialities as checkable SpecialityView items in a flexbox and tracks which ones are
 * checked. The list arrives as a Parcelable ArrayList argument and goes to SpecialityListPresenter
 * in onViewCreated. As its SpecialityListView, the fragment builds one view per item in
 * renderSpecialityList. Each check change adds the item to, or removes it from, specialityList,
 * and tells the host SpecialityActivity whether its next action should be shown;
 * getSpecialitySelected returns that list.
 */
package com.garrino.examen.presentation.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.garrino.examen.R
import com.garrino.examen.presentation.model.learning.SpecialityItemModel
import com.garrino.examen.presentation.presenter.SpecialityListPresenter
import com.garrino.examen.presentation.ui.activities.SpecialityActivity
import com.garrino.examen.presentation.ui.view.SpecialityView
import com.garrino.examen.presentation.view.SpecialityListView
import kotlinx.android.synthetic.main.fragment_speciality.view.*

const val SPECIALITY_LIST = "SpecialityList"

class SpecialityFragment : Fragment(), SpecialityListView {

    companion object {
        const val TAG = "SpecialityFragment"
        fun newInstance(specialityList: ArrayList<SpecialityItemModel>) : SpecialityFragment = SpecialityFragment().apply {
            val bundle = Bundle()
            bundle.putParcelableArrayList(SPECIALITY_LIST, specialityList)
            arguments = bundle
        }
    }

    /**
     * Holds only the selected items, not the full list from the arguments, which onViewCreated
     * reads into a local with the same name.
     */
    private val specialityList = ArrayList<SpecialityItemModel>()

    /**
     * Every created item view is kept here as well as added to the flexbox.
     */
    private val checkableSpecialityViewList = ArrayList<SpecialityView>()

    private val specialityListPresenter: SpecialityListPresenter by lazy { SpecialityListPresenter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_speciality, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as AppCompatActivity).supportActionBar?.apply {
            title = getString(R.string.speciality_title)
        }

        // Both !! throw if the fragment was not created through newInstance.
        val specialityList = this.arguments!!.getParcelableArrayList<SpecialityItemModel>(SPECIALITY_LIST)!!
        specialityListPresenter.initialize(this, specialityList)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(message: String) {
    }

    override fun showErrorInternet() {
    }

    override fun renderSpecialityList(specialities: List<SpecialityItemModel>) {
        specialities.forEach {
            // The view id comes from the hashCode of the item id, and the model itself rides in
            // tag so the listener can recover it.
            val checkableImageView = SpecialityView(requireContext()).apply {
                // A null name throws here.
                text = it.name!!
                id = it.id.hashCode()
                tag = it
            }

            checkableSpecialityViewList.add(checkableImageView)

            checkableImageView.setOnCheckedChangeListener(object : SpecialityView.OnCheckedChangeListener {
                override fun onCheckedChange(checkableImageView: SpecialityView) {
                    // Removal looks the item up by equals on the model kept in the tag.
                    if(checkableImageView.isChecked) {
                        specialityList.add(checkableImageView.tag as SpecialityItemModel)
                    } else {
                        specialityList.remove(checkableImageView.tag as SpecialityItemModel)
                    }

                    (activity as SpecialityActivity).setNextVisibility(!specialityList.isEmpty())
                }
            })

            requireView().flexbox.addView(checkableImageView)
        }
    }

    /**
     * Returns the live list itself, so later check changes also show up in the returned reference.
     */
    fun getSpecialitySelected(): List<SpecialityItemModel> = specialityList
}
