/*
 * Names the three training quiz modes plus NONE, each with a numeric id and a title string
 * resource.
 */
package com.garrino.examen.presentation.ui.fragments.home

import com.garrino.examen.R

enum class TrainingQuizType(val id: Int) {
    NONE(-1), CLASSIC(0), SUPER(1), KILL(2);

    fun getStringId(): Int {
        return when (this) {
            CLASSIC -> R.string.title_card_classic_quiz
            SUPER -> R.string.title_card_super_quiz
            KILL -> R.string.title_card_mort_subite
            // NONE has no title, so callers get -1 instead of a string resource.
            NONE -> -1
        }
    }
}
