/*
 * Shows the exam-kit home tab with four cards that each open a sub-screen, and can open one of
 * them at once from the categoryId of the Navigation it was created with. newInstance stores that
 * Navigation and the source view's reveal values in the arguments. onCreate then rewrites the
 * argument to hold only the navigationId, while the lazy navigation property keeps the full object
 * for this instance. onViewCreated wires the cards and, on the first view only, passes navigation
 * to newNavigation, and each display method reuses a fragment already found under its tag in the
 * activity's fragment manager or else creates one.
 */
package com.garrino.examen.presentation.ui.fragments.home

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.garrino.examen.R
import com.garrino.examen.presentation.model.core.Navigation
import com.garrino.examen.presentation.ui.fragments.home.tabs.CategoryLikelySubjectFragment
import com.garrino.examen.presentation.ui.fragments.home.tabs.CategoryPastPaperListFragment
import com.garrino.examen.presentation.ui.fragments.home.tabs.ExamDatesFragment
import com.garrino.examen.presentation.ui.fragments.home.tabs.NotesFragment
import com.garrino.examen.presentation.ui.fragments.home.tabs.TagProvider
import com.garrino.examen.utils.DataUtils
import com.garrino.examen.utils.FragmentUtils
import com.garrino.examen.utils.RevealCircleAnimatorHelper
import com.garrino.examen.utils.SharedPrefUtils

/**
 * Value returned by getFragmentTag(), the tag HomeActivity finds the tab under.
 */
private const val TAG = "KitBacFragment"
/**
 * Arguments key for the Navigation parcelable, written by newInstance and overwritten in onCreate.
 */
private const val KEY_NAVIGATION = "NAVIGATION"

class KitBacFragment : Fragment(), TagProvider {
    /**
     * Kept only in this instance, not in saved state, so the initial navigation does not run again
     * when the view of the same instance is recreated.
     */
    private var initialNavigationHandled = false

    /**
     * First read in onCreate, before the argument is replaced, so it holds the Navigation as
     * passed to newInstance, categoryId included; throws if the fragment has no arguments.
     */
    private val navigation by lazy {
        arguments!!.getParcelable<Parcelable>(KEY_NAVIGATION) as Navigation
    }

    companion object {

        fun newInstance(sourceView: View, navigation: Navigation): KitBacFragment {
            return KitBacFragment().apply {
                val args = Bundle()
                args.putParcelable(KEY_NAVIGATION, navigation)
                // Stores the source view's values that the reveal animation in onCreateView starts
                // from.
                RevealCircleAnimatorHelper.addValues(args, sourceView)
                arguments = args
            }
        }
    }

    /**
     * Touching navigation here forces the lazy read before the overwrite; the new Navigation
     * carries only navigationId, so a fragment rebuilt from these arguments later gets none of the
     * other extras and opens no sub-screen at first view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Remove other extra
        arguments!!.putParcelable(KEY_NAVIGATION, Navigation.NavigationBuilder().setNavigationId(navigation.navigationId).build())
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The return inside also leaves onCreateView with the inflated view once the reveal
        // animation has been started on it.
        inflater.inflate(R.layout.fragment_kit_bac, container, false).also({
            RevealCircleAnimatorHelper.create(this).start(it)
            return it
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CardView>(R.id.calendarExam).setOnClickListener {
            displayExamDates()
        }

        requireView().findViewById<CardView>(R.id.likelySubject).setOnClickListener {
            displayLikelySubject()
        }

        // The simulator card shows only when DataUtils yields a non-empty name URL for the stored
        // database id; TextUtils.isEmpty treats null as empty too, and context!! throws if the
        // fragment is detached.
        if(TextUtils.isEmpty(DataUtils.getNameUrl(SharedPrefUtils.getIdDataBase(context!!))))
        {
            requireView().findViewById<CardView>(R.id.simulator).visibility = View.GONE
        }else
        {
            requireView().findViewById<CardView>(R.id.simulator).visibility = View.VISIBLE
        }

        // The simulator card opens NotesFragment through displayNotes.
        requireView().findViewById<CardView>(R.id.simulator).setOnClickListener {
            displayNotes()
        }

        requireView().findViewById<CardView>(R.id.pastPaper).setOnClickListener {
            displayPastPaper()
        }

        // May open a sub-screen at once, depending on the categoryId of the initial navigation, on
        // the first view only.
        if (!initialNavigationHandled) {
            initialNavigationHandled = true
            newNavigation(navigation)
        }

    }

    /**
     * Passes the instance already found under the tag to FragmentUtils when there is one, so a
     * repeat tap does not build a new list.
     */
    private fun displayPastPaper() {
        val tag = CategoryPastPaperListFragment.TAG
        requireActivity().supportFragmentManager.findFragmentByTag(tag)?.let {
            FragmentUtils.displayFragment(requireActivity(), tag, it)
        } ?: CategoryPastPaperListFragment.newInstance().let {
            FragmentUtils.displayFragment(requireActivity(), tag, it)
        }
    }

    private fun displayNotes() {
        val tag = NotesFragment.TAG
        requireActivity().supportFragmentManager.findFragmentByTag(tag)?.let {
            FragmentUtils.displayFragment(requireActivity(), tag, it)
        } ?: NotesFragment.newInstance().let {
            FragmentUtils.displayFragment(requireActivity(), tag, it)
        }
    }

    private fun displayLikelySubject()
    {
        val tag = CategoryLikelySubjectFragment.TAG
        requireActivity().supportFragmentManager.findFragmentByTag(tag)?.let {
            FragmentUtils.displayFragment(requireActivity(), tag, it)
        } ?: CategoryLikelySubjectFragment.newInstance().let {
            FragmentUtils.displayFragment(requireActivity(), tag, it)
        }
    }

    private fun displayExamDates() {
        // Literal tag used for both the lookup and the display call, so both uses must stay the
        // same string.
        val tag = "ExamDatesFragment"
        requireActivity().supportFragmentManager.findFragmentByTag(tag)?.let {
            FragmentUtils.displayFragment(requireActivity(), tag, it)
        } ?: ExamDatesFragment.newInstance().let {
            FragmentUtils.displayFragment(requireActivity(), tag, it)
        }
    }

    /**
     * Maps the navigation's categoryId to one sub-screen; any other value opens nothing.
     */
    override fun newNavigation(navigation: Navigation) {
        when (navigation.categoryId) {
            R.id.select_exam_dates -> {
                displayExamDates()
            }
            R.id.select_notes -> {
                displayNotes()
            }
            R.id.select_past_paper -> {
                displayPastPaper()
            }
            R.id.select_likely_subject -> {
                displayLikelySubject()
            }
        }
    }

    override fun getFragmentTag(): String {
        return TAG
    }

}
