package com.garrino.examen.kit;

import static com.garrino.examen.TestSupport.texts;
import static com.garrino.examen.TestSupport.waitForText;
import static com.garrino.examen.kit.KitScreens.kitTab;
import static org.junit.Assert.assertFalse;

import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.garrino.examen.utils.ServerUrl;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A returning user whose content is on the device opens the past papers with no network (J17). */
@RunWith(RobolectricTestRunner.class)
public class PastPapersOfflineTest {

    private static String server;

    @BeforeClass
    public static void offline() {
        server = TestSupport.server().getBaseUrl();
        // The Application builds its services now, towards a host no name server knows: offline.
        System.setProperty(ServerUrl.SERVER_PROPERTY, "http://offline.invalid/");
    }

    @Before
    public void contentDownloadedEarlier() {
        System.setProperty(ServerUrl.SERVER_PROPERTY, server);
        TestSupport.returningUser();
    }

    @Test
    public void thePastPapersPageShowsTheNetworkError() {
        HomeActivity home = kitTab();
        home.findViewById(R.id.pastPaper).performClick();
        waitForText(home, home.getString(R.string.no_network_connection));
        waitForText(home, home.getString(R.string.error_retry));
        assertFalse(texts(home).contains("Philosophie"));
    }
}
