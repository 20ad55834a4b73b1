/*
 * Shows a list of exam dates in a RecyclerView, inside a fragment that owns its toolbar. Once the
 * view exists, the fragment wires up the toolbar and the list. It then hands itself and a URL
 * built from the stored database id to a lazily built presenter. The ExamDatesListView overrides
 * let that presenter push rows, errors and loading state back. The presenter is released in
 * onDestroyView, so each view gets one initialize call, and a host can switch transitions off
 * through TransitionAnimator, which onCreateAnimation reads.
 */
package com.garrino.examen.presentation.ui.fragments.home.tabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garrino.examen.BaseApplication
import com.garrino.examen.R
import com.garrino.examen.domain.examdate.interactor.GetExamDatesList
import com.garrino.examen.presentation.model.core.ExamDatesModel
import com.garrino.examen.presentation.model.core.TransitionAnimator
import com.garrino.examen.presentation.presenter.ExamDatesListPresenter
import com.garrino.examen.presentation.ui.adapters.ExamDatesListAdapter
import com.garrino.examen.presentation.view.ExamDatesListView
import com.garrino.examen.utils.DataUtils
import com.garrino.examen.utils.SharedPrefUtils
import com.google.android.material.snackbar.Snackbar

class ExamDatesFragment: Fragment(), ExamDatesListView, TransitionAnimator {

    companion object {
        const val TAG = "ExamDatesFragment"
        fun newInstance(): ExamDatesFragment {
            return ExamDatesFragment()
        }
    }

    /**
     * Read only in onCreateAnimation; it starts false, so transitions play until
     * disableTransitionAnimation is called.
     */
    private var disableTransitionAnimations: Boolean = false

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_exam_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.toolbar))
        (activity as AppCompatActivity).supportActionBar?.apply {
            title = getString(R.string.kit_bac_title_calendar_exam)
            setDisplayHomeAsUpEnabled(true)
        }

        (requireView().findViewById<RecyclerView>(R.id.recycler).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler).adapter = examDatesListAdapter
        // Use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        requireView().findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)

        // The exam-dates URL depends on the database id saved in shared preferences, so a
        // different stored id loads a different list.
        examDatesListPresenter.initialize(this, DataUtils.getNameExamDatesUrl(SharedPrefUtils.getIdDataBase(requireContext())))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        examDatesListPresenter.onDestroy()
    }

    /**
     * Built on first use, which is in onViewCreated; it needs an attached activity whose
     * application is BaseApplication, otherwise the cast throws.
     */
    private val examDatesListPresenter: ExamDatesListPresenter by lazy {
        val baseApplication: BaseApplication = activity?.application as BaseApplication
        val repository = baseApplication.getExamDatesRepository()
        val getExamDatesList = GetExamDatesList(repository)
        ExamDatesListPresenter(getExamDatesList)
    }

    private val examDatesListAdapter: ExamDatesListAdapter by lazy {
        ExamDatesListAdapter()
    }

    override fun renderExamDatesList(examDatesList: List<ExamDatesModel>) {
        examDatesListAdapter.setDataList(examDatesList)
    }

    override fun showError(message: String) {
        // Anchored on the activity's content root; the message is shown exactly as given.
        Snackbar.make(requireActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show()
    }

    override fun showErrorInternet() {
        Snackbar.make(requireActivity().findViewById(android.R.id.content), requireContext().getString(R.string.no_network_connection), Snackbar.LENGTH_LONG).show()
    }

    override fun showLoading() {
        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.GONE
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (disableTransitionAnimations) {
            // While disabled, an empty Animation with zero duration replaces the transition, so
            // the fragment appears or leaves at once; otherwise the default lookup applies.
            return object : Animation() {}.apply { duration = 0 }
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    override fun enableTransitionAnimation() {
        disableTransitionAnimations = false
    }

    override fun disableTransitionAnimation() {
        disableTransitionAnimations = true
    }
}
