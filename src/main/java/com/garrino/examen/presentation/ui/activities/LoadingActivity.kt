/*
 * Lets the user pick one of three levels by tapping a card. Each tap saves the chosen database id
 * in shared preferences, then starts downloading that database through the inherited
 * downloadDatabase. The id is always saved before the download is requested.
 */
package com.garrino.examen.presentation.ui.activities

import android.os.Bundle
import androidx.cardview.widget.CardView
import com.garrino.examen.R
import com.garrino.examen.utils.DataUtils
import com.garrino.examen.utils.SharedPrefUtils

class LoadingActivity : BacLoadingActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each of the three cards does the same two steps, differing only in the DataUtils id
        // passed.
        findViewById<CardView>(R.id.button_seconde).setOnClickListener {
            SharedPrefUtils.setIdDataBase(this, DataUtils.BASE_SECONDE_ID)
            downloadDatabase(DataUtils.BASE_SECONDE_ID)
        }
        findViewById<CardView>(R.id.button_premiere).setOnClickListener {
            SharedPrefUtils.setIdDataBase(this, DataUtils.BASE_PREMIERE_ID)
            downloadDatabase(DataUtils.BASE_PREMIERE_ID)
        }
        findViewById<CardView>(R.id.button_terminale).setOnClickListener {
            SharedPrefUtils.setIdDataBase(this, DataUtils.BASE_TERMINALE_ID)
            downloadDatabase(DataUtils.BASE_TERMINALE_ID)
        }
    }

    companion object {
        private const val CHANGE_LEVEL_CHOICE = "CHANGE_LEVEL_CHOICE"

        /**
         * Builds launch extras holding one boolean under the CHANGE_LEVEL_CHOICE key.
         */
        fun buildBundle(changeLevelChoice: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean(CHANGE_LEVEL_CHOICE, changeLevelChoice)
            return bundle
        }
    }
}
