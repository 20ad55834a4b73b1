package com.garrino.examen.domain.rating;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garrino.examen.data.repository.RatingDataRepository;
import com.garrino.examen.domain.rating.interactor.CanRatingDisplay;
import com.garrino.examen.domain.rating.interactor.LaterRating;
import com.garrino.examen.domain.rating.interactor.SendRating;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rating prompt's rules (J26): every 10th event, once a day, never after a rating or a 4th "later". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatingRulesTest {

    private RatingDataRepository repository;
    private CanRatingDisplay canRatingDisplay;

    @Before
    public void setUp() {
        repository = new RatingDataRepository(RuntimeEnvironment.getApplication());
        canRatingDisplay = new CanRatingDisplay(repository);
    }

    private int countDisplays(RatingCheck check, int events) {
        int shown = 0;
        for (int i = 0; i < events; i++) {
            if (canRatingDisplay.buildUseCase(check)) shown++;
        }
        return shown;
    }

    @Test
    public void showsAtTheTenthStartAndNotAgainTheSameDay() {
        assertFalse(countDisplays(RatingCheck.APP_START, 9) > 0);
        assertTrue(canRatingDisplay.buildUseCase(RatingCheck.APP_START));
        // the 20th start is the same day: not shown again
        assertFalse(countDisplays(RatingCheck.APP_START, 10) > 0);
    }

    @Test
    public void neverShownAfterARating() {
        new SendRating(repository).buildUseCase();
        assertFalse(countDisplays(RatingCheck.QUIZ, 10) > 0);
    }

    @Test
    public void neverShownAfterTheFourthLater() {
        LaterRating later = new LaterRating(repository);
        for (int i = 0; i < 4; i++) later.buildUseCase();
        assertFalse(countDisplays(RatingCheck.LESSON, 10) > 0);
    }
}
