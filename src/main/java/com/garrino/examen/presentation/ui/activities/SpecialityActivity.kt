/*
 * Shows a list of specialities in SpecialityFragment and returns the ones the user selects. The
 * starting list comes from the intent under EXTRA_SPECIALITY, which buildIntent fills. The
 * floating button reads the fragment's current selection, then returns an id list and one joined
 * name string with RESULT_OK. The toolbar's close icon returns an empty list and an empty string
 * with RESULT_CANCELED.
 */
package com.garrino.examen.presentation.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.garrino.examen.R
import com.garrino.examen.presentation.model.learning.SpecialityItemModel
import com.garrino.examen.presentation.ui.fragments.SpecialityFragment
import com.garrino.examen.utils.FragmentUtils
import kotlinx.android.synthetic.main.activity_speciality.*

private const val TAG = "SpecialityActivity"
/**
 * Top-level key for the list passed in by buildIntent and read back in onCreate.
 */
const val EXTRA_SPECIALITY = "EXTRA_SPECIALITY"

class SpecialityActivity : AppCompatActivity() {

    /**
     * Looked up again on every read. The cast throws if no fragment carries the tag
     * "SpecialityFragment", so this is only valid after onCreate has displayed it.
     */
    private val specialityList: List<SpecialityItemModel>
        get() {
            val fragment = supportFragmentManager.findFragmentByTag("SpecialityFragment") as SpecialityFragment
            return fragment.getSpecialitySelected()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_speciality)

        initToolbar()
        floatingButton.setOnClickListener {
            val intent = Intent()
            val ids = ArrayList<Int>()
            val names = ArrayList<String>();
            specialityList.forEach {
                ids.add(it.id)
                names.add(it.name!!)
            }
            intent.putIntegerArrayListExtra(EXTRA_SPECIALITY_LIST_ID, ids)
            // For selected names "Art" and "Music", the string is "Art,\nMusic". An empty
            // selection gives an empty id list and "".
            intent.putExtra(EXTRA_SPECIALITY_LIST_NAME, names.joinToString(",\n"))
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Null when the activity is started without the extra, that is, not through buildIntent.
        val specialities = intent.getParcelableArrayListExtra<SpecialityItemModel>(EXTRA_SPECIALITY)
        val fragment = SpecialityFragment.newInstance(specialities)
        // The tag must match the one read by specialityList, or the button's lookup fails.
        FragmentUtils.displayFragment(this, "SpecialityFragment", fragment)

    }

    private fun initToolbar() {
        toolbar.setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        toolbar.setNavigationIcon(R.drawable.ic_close)
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            val actionBar = supportActionBar
            actionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        toolbar.setNavigationOnClickListener {
            val intent = Intent()
            intent.putIntegerArrayListExtra(EXTRA_SPECIALITY_LIST_ID, ArrayList())
            intent.putExtra(EXTRA_SPECIALITY_LIST_NAME, "")
            setResult(Activity.RESULT_CANCELED, intent)
            finish()
        }
    }

    /**
     * Public toggle for the floating button; show and hide animate it in and out.
     */
    fun setNextVisibility(visible: Boolean) {
        if (visible) {
            floatingButton.show()
        } else {
            floatingButton.hide()
        }
    }

    companion object {

        const val EXTRA_SPECIALITY_LIST_ID = "SPECIALITY_LIST_ID"
        const val EXTRA_SPECIALITY_LIST_NAME = "SPECIALITY_LIST_NAME"

        fun buildIntent(context: Context, specialityList: List<SpecialityItemModel>): Intent {
            val intent = Intent(context, SpecialityActivity::class.java)
            // Copied into an ArrayList because putParcelableArrayListExtra takes that type only.
            intent.putParcelableArrayListExtra(EXTRA_SPECIALITY, ArrayList(specialityList))
            return intent
        }
    }

}
