/*
 * Decides whether to show a rating prompt, keeping all its state in a private SharedPreferences
 * file. A prompt is allowed only while no rating has been sent and at most three postponements are
 * recorded. It must also not have been shown earlier the same calendar day, and the counter for
 * the triggering event must land on a multiple of ten. Showing stores the current time, while
 * sendRating and laterRating change flags that later checks read.
 */
package com.garrino.examen.data.repository

import android.content.Context
import android.content.SharedPreferences

import com.garrino.examen.domain.rating.RatingCheck
import com.garrino.examen.domain.rating.repository.RatingRepository

import java.util.Calendar

class RatingDataRepository(private val context: Context) : RatingRepository {

    /**
     * The preferences are opened lazily on first use, so constructing the repository does no
     * preference lookup.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    }

    /**
     * The && chain short-circuits, so checkType, which increments a counter, runs only when the
     * earlier conditions pass; events that occur while the prompt is blocked are not counted.
     */
    override fun canRatingDisplay(ratingCheck: RatingCheck): Boolean {
        // HAS_DISPLAY defaults to true, so a fresh install starts out eligible.
        var canDisplay = sharedPreferences.getBoolean(HAS_DISPLAY, true)
                && getNbLaterRating() <= 3
                && notSameDay()
                && checkType(ratingCheck)

        // Storing the display time makes notSameDay false for the rest of that calendar day.
        if (canDisplay) {
            saveTimeDisplay()
        }
        return canDisplay
    }

    /**
     * commit writes synchronously and returns whether the write succeeded, which becomes the
     * method's result.
     */
    override fun sendRating(): Boolean = sharedPreferences.edit().run {
        putBoolean(HAS_DISPLAY, false)
        commit()
    }

    override fun laterRating(): Boolean = sharedPreferences.edit().run {
        // The fourth postponement stores 4, which fails the <= 3 test in canRatingDisplay from
        // then on.
        putInt(NB_LATER, getNbLaterRating() + 1)
        commit()
    }

    private fun getNbLaterRating(): Int = sharedPreferences.getInt(NB_LATER, 0)

    private fun saveTimeDisplay() {
        sharedPreferences.edit().run{
            val calendar = Calendar.getInstance()
            putLong(TIME_DISPLAY, calendar.timeInMillis)
            apply()
        }
    }

    /**
     * This returns 0 when nothing has been stored yet, which is the epoch, so the first notSameDay
     * check passes.
     */
    private fun getTimeDisplay(): Long = sharedPreferences.getLong(TIME_DISPLAY, 0)

    private fun notSameDay(): Boolean{
        val timeDisplay = Calendar.getInstance().apply {
            timeInMillis = getTimeDisplay()
        }
        val currentTime = Calendar.getInstance()

        // Both day of year and year are compared, in the default time zone; day 10 of two
        // different years still counts as a different day.
        return (currentTime.get(Calendar.DAY_OF_YEAR) != timeDisplay.get(Calendar.DAY_OF_YEAR)
                || currentTime.get(Calendar.YEAR) != timeDisplay.get(Calendar.YEAR))
    }

    /**
     * Each branch increments before testing, so the 10th, 20th, and later multiples of ten pass; a
     * count of 9 becomes 10 and returns true.
     */
    private fun checkType(ratingCheck: RatingCheck): Boolean{
        return when(ratingCheck){
            RatingCheck.LESSON -> {
                addLessonCheck()
                getNbLessonCheck() % 10 == 0
            }
            RatingCheck.QUIZ -> {
                addQuizCheck()
                getNbQuizCheck() % 10 == 0
            }
            RatingCheck.APP_START -> {
                addAppStartCheck()
                getNbAppStartCheck() % 10 == 0
            }
        }
    }

    private fun getNbLessonCheck(): Int = sharedPreferences.getInt(NB_LESSON_CHECK, 0)

    /**
     * apply writes to disk asynchronously but updates the in-memory values at once, so the read
     * that follows in checkType sees the new count.
     */
    private fun addLessonCheck(){
        sharedPreferences.edit().run {
            putInt(NB_LESSON_CHECK, getNbLessonCheck() +1)
            apply()
        }
    }

    private fun getNbQuizCheck(): Int = sharedPreferences.getInt(NB_QUIZ_CHECK, 0)

    private fun addQuizCheck(){
        sharedPreferences.edit().run {
            putInt(NB_QUIZ_CHECK, getNbQuizCheck() +1)
            apply()
        }
    }

    private fun getNbAppStartCheck(): Int = sharedPreferences.getInt(NB_APP_START_CHECK, 0)

    private fun addAppStartCheck(){
        sharedPreferences.edit().run {
            putInt(NB_APP_START_CHECK, getNbAppStartCheck() +1)
            apply()
        }
    }
}

private const val PREFERENCES = "PREFERENCES_RATING"

private const val HAS_DISPLAY = "HAS_DISPLAY"
private const val TIME_DISPLAY = "TIME_DISPLAY"
private const val NB_LATER = "NB_LATER"

private const val NB_LESSON_CHECK = "NB_LESSON_CHECK"
private const val NB_QUIZ_CHECK = "NB_QUIZ_CHECK"
private const val NB_APP_START_CHECK = "NB_APP_START_CHECK"
