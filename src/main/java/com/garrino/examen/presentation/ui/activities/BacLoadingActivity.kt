/*
 * Loading screen that either downloads the stored database or shows a choice view. Both views
 * start hidden until checkDatabase picks a path.
 */
package com.garrino.examen.presentation.ui.activities

import android.os.Bundle
import android.view.View

import com.garrino.examen.R
import com.garrino.examen.utils.SharedPrefUtils

abstract class BacLoadingActivity : BaseLoadingActivity() {

    private val choiceView by lazy { findViewById<View>(R.id.view_choice) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        choiceView.visibility = View.GONE
        downloadView.visibility = View.GONE
    }

    override fun downloadDatabase(databaseId: Int) {
        choiceView.visibility = View.GONE
        super.downloadDatabase(databaseId)
    }

    override fun checkDatabase() {
        val idDataBase = SharedPrefUtils.getIdDataBase(this)
        // A value of -1 from SharedPrefUtils, or a forced level change, shows the choice instead.
        // For example, a stored id of 3 with no forced change downloads database 3.
        if (idDataBase == -1 || forceChangeLevel) {
            choiceView.visibility = View.VISIBLE
            downloadView.visibility = View.GONE
        } else {
            downloadDatabase(idDataBase)
        }
    }
}
