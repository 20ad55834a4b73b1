/*
 * Checks that the rating prompt stays hidden once the user has chosen "later" four times.
 * LaterRating records each deferral in the shared repository, and CanRatingDisplay is then asked
 * again and again whether to show the prompt.
 */
package com.garrino.examen.domain.rating;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.garrino.examen.data.repository.RatingDataRepository;
import com.garrino.examen.domain.rating.interactor.CanRatingDisplay;
import com.garrino.examen.domain.rating.interactor.LaterRating;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rating prompt's rules (J26): never after a 4th "later". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatingRulesTest {

    private RatingDataRepository repository;
    private CanRatingDisplay canRatingDisplay;

    @Before
    public void setUp() {
        // Both use cases take this one repository, so the deferrals recorded through LaterRating
        // are what CanRatingDisplay reads.
        repository = new RatingDataRepository(RuntimeEnvironment.getApplication());
        canRatingDisplay = new CanRatingDisplay(repository);
    }

    /**
     * Asks CanRatingDisplay events times with the same check and counts the true answers. With
     * events 10 the result is between 0 and 10, and anything above 0 means the prompt would have
     * appeared.
     */
    private int countDisplays(RatingCheck check, int events) {
        int shown = 0;
        for (int i = 0; i < events; i++) {
            if (canRatingDisplay.buildUseCase(check)) shown++;
        }
        return shown;
    }

    @Test
    public void neverShownAfterTheFourthLater() {
        LaterRating later = new LaterRating(repository);
        // Four deferrals, the count the rule names. Ten lesson events afterwards must give no
        // display at all.
        for (int i = 0; i < 4; i++) later.buildUseCase();
        assertFalse(countDisplays(RatingCheck.LESSON, 10) > 0);
    }
}
