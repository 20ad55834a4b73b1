/*
 * Checks through the FirebaseAnalytics instance that the login screen records its screen name when
 * built, and that the later tap records an event, sets the role user property and starts
 * HomeActivity.
 */
package com.garrino.examen.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garrino.examen.OnStandInServer;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.garrino.examen.presentation.ui.activities.login.LoginFlowActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J28: a screen reports its name, a tap its event and the pupil's role, through BApplication's analytics engine. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryTest extends OnStandInServer {

    @Test
    public void theLoginFlowReportsItsScreenTheLaterTapAndTheRole() {
        // The returning user is set up before the screen is built; the later tap then records the
        // non-registered role checked below.
        TestSupport.returningUser();
        LoginFlowActivity login = Robolectric.buildActivity(LoginFlowActivity.class).setup().get();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(login);
        assertEquals("Authentification", analytics.currentScreen);

        login.findViewById(R.id.later_text).performClick();
        // Only the start of the event string is matched, so anything after the event name does not
        // affect the check.
        assertTrue(analytics.events.stream().anyMatch(event -> event.startsWith("Onboarding_clic_plustard")));
        assertEquals("non-inscrit", analytics.userProperties.get("role"));
        // getNextStartedActivity consumes the started intent, which has to target HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
