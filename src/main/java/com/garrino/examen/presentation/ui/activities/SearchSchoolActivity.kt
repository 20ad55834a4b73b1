/*
 * Lets the user look up a school by name and returns the chosen one to the caller. Each search
 * sends DataUtils.getSchoolType() and the typed keyword to SchoolListPresenter, which answers
 * through the SchoolListView methods below. The keyword is sent when the keyboard's search action
 * is pressed or while typing once the text has at least 3 characters. Clicks on list rows go back
 * to the presenter through onSchoolClicked, and renderSchool ends the screen with RESULT_OK. The
 * presenter is tied to the lifecycle: initialize in onStart, onStop in onStop, onDestroy in
 * onDestroy.
 */
package com.garrino.examen.presentation.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.garrino.examen.BApplication
import com.garrino.examen.R
import com.garrino.examen.domain.userprofile.interactor.GetSchoolList
import com.garrino.examen.presentation.model.learning.SchoolItemModel
import com.garrino.examen.presentation.presenter.SchoolListPresenter
import com.garrino.examen.presentation.ui.adapters.SchoolListAdapter
import com.garrino.examen.presentation.view.SchoolListView
import com.garrino.examen.utils.DataUtils
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.activity_search_school.*

private const val TAG = "SearchSchoolActivity"

/**
 * Activity for searching a school.
 */
class SearchSchoolActivity : AppCompatActivity(), SchoolListView {

    /* ********** Presenter ********** */

    private val schoolListPresenter by lazy {
        // Built on first access, at the latest by initialize in onStart; the cast throws if the
        // application class is not BApplication.
        val schoolRepository = (application as BApplication).schoolRepository
        val getSchoolList = GetSchoolList(schoolRepository)
        SchoolListPresenter(getSchoolList)
    }

    /* ********** Adapter ********** */

    private val schoolListAdapter by lazy { SchoolListAdapter() }

    /**
     * Clicks are forwarded to the presenter rather than handled here, so the presenter decides
     * when renderSchool is called.
     */
    private val onItemClickListener by lazy {
        object : SchoolListAdapter.OnItemClickListener {
            override fun onSchoolItemClicked(schoolItemModel: SchoolItemModel) {
                schoolListPresenter.onSchoolClicked(schoolItemModel)
            }
        }
    }

    /* ********** Life cycle ********** */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_school)

        // Setup UI
        initToolbar()
        schoolEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Returns true only for the search action, which consumes it; any other action
                // returns false and gets the default handling.
                return if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Unlike the text watcher, this searches with whatever is typed, even fewer
                    // than 3 characters or an empty field.
                    schoolListPresenter.getSchoolList(DataUtils.getSchoolType(), v.text.toString())
                    true
                } else {
                    false
                }
            }
        })

        schoolEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val keyword = s
                // Typing "Lyc" sends a request on the third character and again on every later
                // change; going back under 3 characters sends nothing and leaves the last results
                // on screen.
                if (keyword != null && keyword.length >= 3) {
                    schoolListPresenter.getSchoolList(DataUtils.getSchoolType(), keyword.toString())
                }
            }
        })
        // Registered before the adapter is attached, so the first rendered rows are already
        // clickable.
        schoolListAdapter.setOnItemClickListener(onItemClickListener)

        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = schoolListAdapter
    }

    /* ********** Toolbar ********** */

    private fun initToolbar() {
        // Toolbar
        toolbar.title = getString(R.string.search_school)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationIcon(R.drawable.ic_arrow)
        setSupportActionBar(toolbar)
        // ActionBar
        if (supportActionBar != null) {
            val actionBar = supportActionBar
            actionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        toolbar.setNavigationOnClickListener {
            val intent = Intent()
            // The toolbar's back arrow returns empty strings with RESULT_CANCELED. The system back
            // key instead finishes with no data, which the caller must also handle.
            intent.putExtra(EXTRA_SCHOOL_ID, "")
            intent.putExtra(EXTRA_SCHOOL_NAME, "")
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
    }

    /* ********** Life cycle (Presenter) ********** */

    override fun onStart() {
        super.onStart()
        schoolListPresenter.initialize(this)
    }

    override fun onStop() {
        super.onStop()
        schoolListPresenter.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        schoolListPresenter.onDestroy()
    }

    /* ********** SchoolListView ********** */

    override fun renderSchoolList(schoolList: List<SchoolItemModel>) {
        // Replaces the whole list shown by the adapter with the presenter's latest results.
        schoolListAdapter.setDataList(schoolList)
    }

    /**
     * Reached through the presenter after a row click; the id and name go back under the two keys
     * from the companion object.
     */
    override fun renderSchool(schoolItem: SchoolItemModel) {
        val intent = Intent()
        intent.putExtra(EXTRA_SCHOOL_ID, schoolItem.schoolId)
        intent.putExtra(EXTRA_SCHOOL_NAME, schoolItem.name)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorInternet() {
        val message = getString(R.string.no_network_connection)
        showError(message)
    }

    override fun showError(message: String?) {
        // The content root is used as the Snackbar anchor, so the message shows at the bottom of
        // the screen.
        val rootView = findViewById<View>(android.R.id.content)
        Snackbar.make(rootView, message!!, Snackbar.LENGTH_LONG).show()
    }

    /* ********** Static ********** */

    companion object {

        /**
         * These keys are also read by the activity that starts this screen for a result, so
         * renaming them breaks that reading.
         */
        const val EXTRA_SCHOOL_ID = "SCHOOL_ID"
        const val EXTRA_SCHOOL_NAME = "SCHOOL_NAME"

        /**
         * Returns an empty Bundle; no arguments are needed to open this screen.
         */
        fun buildBundle(): Bundle {
            return Bundle()
        }
    }
}
