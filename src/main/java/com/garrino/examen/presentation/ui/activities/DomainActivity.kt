/*
 * Runs a two-step picker that returns a domain and the sectors chosen in it as an activity result.
 * DomainFragment is shown first; the floating button then opens a SectorFragment built from the
 * selected domain's sectors and switches its icon to validate. A second press packs the domain id
 * and name, the sector ids and the joined sector names into RESULT_OK. The toolbar arrow steps
 * back from sectors to domains, or, from the domain step, cancels with empty extras. Both private
 * properties look up their fragment by tag on every read, so they work only while that fragment is
 * attached.
 */
package com.garrino.examen.presentation.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.garrino.examen.R
import com.garrino.examen.presentation.model.learning.DomainItemModel
import com.garrino.examen.presentation.model.learning.SectorItemModel
import com.garrino.examen.presentation.ui.fragments.profile.DomainFragment
import com.garrino.examen.presentation.ui.fragments.profile.SectorFragment
import com.garrino.examen.utils.FragmentUtils
import com.google.android.material.floatingactionbutton.FloatingActionButton

class DomainActivity : BaseActivity() {

    /**
     * Casts on every read, so if no fragment has this tag, the cast of null throws.
     */
    private val domain: DomainItemModel
        get() = (supportFragmentManager.findFragmentByTag("DomainFragment") as DomainFragment).getDomainSelected()

    private val sectorList: List<SectorItemModel>
        get() = (supportFragmentManager.findFragmentByTag("SectorFragment") as SectorFragment).getSectorSelected()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_domain)

        initToolbar()

        findViewById<FloatingActionButton>(R.id.floatingButton).setOnClickListener {
            // Which step is current is decided by the fragment FragmentUtils.getOldFragment
            // returns, not by a stored flag.
            if (FragmentUtils.getOldFragment(this@DomainActivity) is SectorFragment) {
                val data = Intent()
                data.putExtra(EXTRA_DOMAIN_ID, domain.id)
                data.putExtra(EXTRA_DOMAIN_NAME, domain.name)
                val listId = ArrayList<String>()
                val listName =  ArrayList<String>()
                for (sectorItemModel in sectorList) {
                    listId.add(sectorItemModel.id)
                    // Every selected sector must have a non-null name, or this line throws.
                    listName.add(sectorItemModel.name!!)
                }

                data.putStringArrayListExtra(EXTRA_SECTORS_ID, listId)
                // joinToString uses ", " as the separator, so sectors named A and B are returned
                // as "A, B".
                data.putExtra(EXTRA_SECTORS_NAME, listName.joinToString())
                setResult(RESULT_OK, data)
                finish()
            } else {
                val fragment = SectorFragment.newInstance(ArrayList(domain.sectorList))

                // The button is hidden around the icon change and then shown with the validate
                // icon for the second step.
                findViewById<FloatingActionButton>(R.id.floatingButton).hide()
                findViewById<FloatingActionButton>(R.id.floatingButton).setImageResource(
                        R.drawable.ic_validate)
                findViewById<FloatingActionButton>(R.id.floatingButton).show()
                FragmentUtils.displayFragment(this, "SectorFragment", fragment)
            }
        }

        // The first fragment is added only when canTransitionFragment is true.
        if (canTransitionFragment) {
            val fragment = DomainFragment.newInstance()

            FragmentUtils.displayFragment(this, "DomainFragment", fragment)
        }
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(ContextCompat.getColor(this, android.R.color.white))
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_arrow)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            // From the sector step, the arrow restores the next icon and goes back instead of
            // finishing.
            if (FragmentUtils.getOldFragment(this) is SectorFragment) {
                findViewById<FloatingActionButton>(R.id.floatingButton).hide()
                findViewById<FloatingActionButton>(R.id.floatingButton).setImageResource(
                        R.drawable.ic_next)
                findViewById<FloatingActionButton>(R.id.floatingButton).show()

                onBackPressed()
            } else {
                // The cancel result still carries every key, with empty values, so the caller
                // reads blanks rather than missing extras.
                val data = Intent()
                data.putExtra(EXTRA_DOMAIN_ID, "")
                data.putExtra(EXTRA_DOMAIN_NAME, "")
                val list = ArrayList<String>()
                data.putStringArrayListExtra(EXTRA_SECTORS_ID, list)
                data.putExtra(EXTRA_SECTORS_NAME, "")
                setResult(RESULT_CANCELED, data)
                finish()
            }
        }
    }

    /**
     * Public so that code outside this class can show or hide the next button.
     */
    fun setNextVisibility(visible: Boolean) {
        if (visible) {
            findViewById<FloatingActionButton>(R.id.floatingButton).show()
        } else {
            findViewById<FloatingActionButton>(R.id.floatingButton).hide()
        }
    }

    companion object {
        const val EXTRA_DOMAIN_ID = "DOMAIN_ID"
        const val EXTRA_DOMAIN_NAME = "DOMAIN_NAME"
        const val EXTRA_SECTORS_ID = "SECTOR_ID"
        const val EXTRA_SECTORS_NAME = "SECTORS_NAME"

        /**
         * Always returns a new, empty Bundle.
         */
        fun buildBundle(): Bundle {
            return Bundle()
        }
    }
}
private const val TAG = "DomainActivity"
