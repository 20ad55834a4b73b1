/*
 * Shows the training home tab with three cards, each opening the quiz category list for one
 * TrainingQuizType, and can open one at once from the categoryId of its initial Navigation. The
 * arguments, the lazy navigation property, onCreate's rewrite to a navigationId-only Navigation
 * and the one-shot flag work as in KitBacFragment. All three display methods open
 * CategorySuperQuizListFragment, differing only in the quiz type and in the tag built from it, so
 * each type keeps its own instance in the activity's fragment manager.
 */
package com.garrino.examen.presentation.ui.fragments.home

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.garrino.examen.R
import com.garrino.examen.presentation.model.core.Navigation
import com.garrino.examen.presentation.ui.fragments.home.tabs.TagProvider
import com.garrino.examen.utils.FragmentUtils
import com.garrino.examen.utils.RevealCircleAnimatorHelper

/**
 * Tag returned by getFragmentTag for this tab.
 */
private const val TAG = "TrainingFragment"
/**
 * Arguments key for the Navigation, shared by newInstance, onCreate and the lazy navigation read.
 */
private const val KEY_NAVIGATION = "NAVIGATION"

class TrainingFragment : Fragment(), TagProvider {
    /**
     * Instance-only flag so onViewCreated triggers the initial navigation once per fragment
     * instance, not on every view rebuild.
     */
    private var initialNavigationHandled = false

    /**
     * First read in onCreate, before the argument is replaced, so this keeps the original
     * categoryId for the first onViewCreated.
     */
    private val navigation by lazy {
        arguments!!.getParcelable<Parcelable>(KEY_NAVIGATION) as Navigation
    }

    companion object {
        fun newInstance(sourceView: View, navigation: Navigation): TrainingFragment {
            return TrainingFragment().apply {
                val args = Bundle()
                args.putParcelable(KEY_NAVIGATION, navigation)
                RevealCircleAnimatorHelper.addValues(args, sourceView)
                arguments = args
            }
        }
    }

    /**
     * After navigation is read, the argument is replaced by a Navigation with just navigationId,
     * so a fragment restored from these arguments carries none of the initial category.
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
        // Returns the inflated view from onCreateView after starting the reveal from the values
        // newInstance stored.
        inflater.inflate(R.layout.fragment_training, container, false).also({
            RevealCircleAnimatorHelper.create(this).start(it)
            return it
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CardView>(R.id.classicQuiz).setOnClickListener {
            displayClassicQuiz()
        }
        requireView().findViewById<CardView>(R.id.superQuiz).setOnClickListener {
            displaySuperQuiz()
        }
        requireView().findViewById<CardView>(R.id.mortSubite).setOnClickListener {
            displayMortSubite()
        }
        // Opens the quiz list that matches the initial categoryId, if any, on the first view only.
        if (!initialNavigationHandled) {
            initialNavigationHandled = true
            newNavigation(navigation)
        }
    }

    /**
     * Unmatched categoryIds leave the tab as it is.
     */
    override fun newNavigation(navigation: Navigation) {
        when (navigation.categoryId) {
            R.id.select_training_super -> {
                displaySuperQuiz()
            }
            R.id.select_training_classic -> {
                displayClassicQuiz()
            }
            R.id.select_training_kill -> {
                displayMortSubite()
            }
        }
    }

    private fun displayMortSubite() {
        // Concatenating an enum uses its name, so the tag is CategorySuperQuizListFragment.TAG
        // followed by KILL, distinct from the SUPER and CLASSIC tags.
        val tag = CategorySuperQuizListFragment.TAG + TrainingQuizType.KILL
        // When the fragment is not attached, activity is null and the tap does nothing.
        activity?.let {
            // Reuses a list already registered under this tag; only otherwise is a new one created
            // for the KILL type.
            it.supportFragmentManager.findFragmentByTag(tag)?.let { fragment ->
                FragmentUtils.displayFragment(it, tag, fragment)
            } ?: run {
                CategorySuperQuizListFragment.newInstance(TrainingQuizType.KILL).apply {
                    FragmentUtils.displayFragment(it, tag, this)
                }
            }
            return
        }


    }

    private fun displaySuperQuiz() {
        // Tag ends in SUPER, keeping this list apart from the other two types.
        val tag = CategorySuperQuizListFragment.TAG + TrainingQuizType.SUPER
        activity?.let {
            it.supportFragmentManager.findFragmentByTag(tag)?.let { fragment ->
                FragmentUtils.displayFragment(it, tag, fragment)
            } ?: run {
                CategorySuperQuizListFragment.newInstance(TrainingQuizType.SUPER).apply {
                    FragmentUtils.displayFragment(it, tag, this)
                }
            }
            return
        }

    }

    private fun displayClassicQuiz() {
        // Tag ends in CLASSIC, so the classic list gets its own instance.
        val tag = CategorySuperQuizListFragment.TAG + TrainingQuizType.CLASSIC
        activity?.let {
            it.supportFragmentManager.findFragmentByTag(tag)?.let { fragment ->
                FragmentUtils.displayFragment(it, tag, fragment)
            } ?: run {
                CategorySuperQuizListFragment.newInstance(TrainingQuizType.CLASSIC).apply {
                    FragmentUtils.displayFragment(it, tag, this)
                }
            }
            return
        }

    }

    override fun getFragmentTag(): String {
        return TAG
    }


}
