package com.garrino.examen.presentation.ui;

import static com.garrino.examen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.garrino.bac.s.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.presentation.ui.activities.PremiumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J23: the premium screens over the billing stand-in and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Test
    public void aUserWithoutAPaidRoleSeesTheFourOffersWithTheirPrices() {
        TestSupport.server();
        ActivityController<PremiumActivity> controller = Robolectric.buildActivity(PremiumActivity.class).setup();
        PremiumActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.priceSoloWeek) != null
                && ((TextView) activity.findViewById(R.id.priceDigiPassYear)).getText().length() > 0);
        assertEquals("1,99 €", ((TextView) activity.findViewById(R.id.priceSoloWeek)).getText().toString().substring(0, 6));
    }
}
