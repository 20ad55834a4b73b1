package com.garrino.examen.presentation.ui.activities

import android.os.Bundle
import androidx.cardview.widget.CardView
import com.garrino.examen.R
import com.garrino.examen.utils.SharedPrefUtils

class LoadingActivity : BacLoadingActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<CardView>(R.id.button_seconde).setOnClickListener {
            // Each button stores its database id before downloading that same id, so the two
            // numbers must stay equal.
            SharedPrefUtils.setIdDataBase(this, 5124)
            downloadDatabase(5124)
        }
        findViewById<CardView>(R.id.button_premiere).setOnClickListener {
            SharedPrefUtils.setIdDataBase(this, 4715)
            downloadDatabase(4715)
        }
        findViewById<CardView>(R.id.button_terminale).setOnClickListener {
            SharedPrefUtils.setIdDataBase(this, 4359)
            downloadDatabase(4359)
        }
    }

    companion object {
        private const val CHANGE_LEVEL_CHOICE = "CHANGE_LEVEL_CHOICE"

        /**
         * The flag is stored under a private key, so only this companion's constant names it.
         */
        fun buildBundle(changeLevelChoice: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean(CHANGE_LEVEL_CHOICE, changeLevelChoice)
            return bundle
        }
    }
}
