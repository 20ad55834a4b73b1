/*
 * Exercises PremiumActivity for a registered but signed-out returning user, with store answers
 * from StandInStore and sign-in routed through the AuthenticatorHost shadow. openOffers builds the
 * screen and waits until the yearly price is filled in. subscribeSigningIn taps the week plan,
 * waits for its details fragment, taps subscribe, signs in through the dialog and Accounts.signIn,
 * then waits for the purchase wait dialog to appear and go. Afterwards the cases read the billing
 * and user repositories through await and the recorded analytics events.
 */
package com.garrino.examen.presentation;

import static com.garrino.examen.TestSupport.await;
import static com.garrino.examen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.StandInStore;
import com.appsflyer.AppsFlyerLib;
import com.garrino.examen.Accounts;
import com.garrino.examen.AuthenticatorHost;
import com.garrino.examen.BApplication;
import com.garrino.examen.OnStandInServer;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.domain.user.Role;
import com.garrino.examen.presentation.ui.activities.PremiumActivity;
import com.garrino.examen.presentation.ui.fragments.GoPremiumFragment;
import com.garrino.examen.presentation.ui.fragments.PremiumDetailsFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.ConnectedAccessDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J23: the premium screens over the Play Billing stand-in and the stand-in server, for a pupil who
 * is not signed in yet; the sign-in goes through the account authenticator (AuthenticatorHost).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AuthenticatorHost.class)
public class PremiumTest extends OnStandInServer {

    @Before
    public void setUp() {
        TestSupport.returningUser();
    }

    @After
    public void unpaid() {
        // The purchase recording is set through a static call, so it is reset after every case to
        // keep a paid-purchase case from carrying into the next one.
        StandInStore.recordPurchases(false);
    }

    @Test
    public void theOffersThenSignInFirstAndSubscribingEndsUnpaid() throws Exception {
        // The registered email is used only at the sign-in step, so the offers load for a
        // signed-out user.
        String email = Accounts.register();
        PremiumActivity premium = openOffers();
        assertTrue(text(premium, R.id.priceSoloWeek).startsWith("1,99 €"));
        assertTrue(text(premium, R.id.priceSoloMonth).startsWith("2,99 €"));   // the first month's price,
        assertTrue(text(premium, R.id.priceBarredSoloMonth).startsWith("4,99 €")); // then the usual one
        assertTrue(text(premium, R.id.priceDigiPass).startsWith("9,99 €"));
        assertTrue(text(premium, R.id.priceDigiPassYear).startsWith("79,99 €"));

        // the general conditions come from the server
        premium.findViewById(R.id.cgu).performClick();
        waitFor(() -> premium.findViewById(R.id.generalCondition) != null
                && shadowOf((WebView) premium.findViewById(R.id.generalCondition)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) premium.findViewById(R.id.generalCondition)).getLastLoadDataWithBaseURL().data
                .contains("Conditions générales d'utilisation"));
        // Popping the conditions fragment returns to the offers, so the week card can be tapped
        // next.
        premium.getSupportFragmentManager().popBackStackImmediate();

        // not signed in, subscribing asks to sign in first; the store's purchase flow then ends unpaid
        subscribeSigningIn(premium, email);
        // No subscribe event among the analytics library's recorded events means the purchase was
        // not reported as completed.
        assertFalse(AppsFlyerLib.getInstance().events.contains("af_subscribe"));
        assertFalse(await(((BApplication) premium.getApplication()).getBillingRepository().isSubscribeGooglePlay()));
        assertEquals(Role.NONE, await(((BApplication) premium.getApplication()).getUserRepository().getRole()));
    }

    @Test
    public void aPaidPurchaseIsRefusedByTheReceiptCheckAndTheRoleStays() throws Exception {
        StandInStore.recordPurchases(true);
        String email = Accounts.register();
        PremiumActivity premium = openOffers();
        subscribeSigningIn(premium, email);

        // the store holds the purchase, but the receipt check refused it: no paid role, the offers again
        assertTrue(await(((BApplication) premium.getApplication()).getBillingRepository().isSubscribeGooglePlay()));
        assertFalse(AppsFlyerLib.getInstance().events.contains("af_subscribe"));
        assertEquals(Role.NONE, await(((BApplication) premium.getApplication()).getUserRepository().getRole()));
        // A freshly built screen shows GoPremiumFragment again, as for a user with no paid role,
        // even though the store still holds the purchase.
        PremiumActivity again = openOffers();
        assertTrue(again.getSupportFragmentManager().findFragmentByTag("GoPremiumFragment") instanceof GoPremiumFragment);
    }

    /** PremiumActivity of a user without a paid role, once the store's prices are shown. */
    private static PremiumActivity openOffers() {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // text returns "" for a missing view, so this wait also covers the price view not being
        // laid out yet.
        waitFor(() -> text(premium, R.id.priceDigiPassYear).length() > 0);
        return premium;
    }

    /** The week plan's subscribe button, the sign-in it asks for, then the wait until the purchase ends. */
    private static void subscribeSigningIn(PremiumActivity premium, String email) {
        premium.findViewById(R.id.cardSoloWeek).performClick();
        Fragment[] details = new Fragment[1];
        // The details fragment's tag carries the plan's name. Waiting until it is resumed makes
        // its view and its child fragment manager usable.
        waitFor(() -> (details[0] = premium.getSupportFragmentManager().findFragmentByTag("PremiumDetailsFragmentSOLO_WEEK")) != null
                && details[0].isResumed());
        details[0].requireView().findViewById(R.id.subscribe).performClick();
        DialogFragment[] signIn = new DialogFragment[1];
        // The sign-in dialog is a child of the details fragment, so it is looked up in that
        // fragment's child manager, and its view must exist before its text is read.
        waitFor(() -> (signIn[0] = (DialogFragment) details[0].getChildFragmentManager().findFragmentByTag(ConnectedAccessDialogFragment.TAG)) != null
                && signIn[0].getView() != null);
        assertEquals(premium.getString(R.string.billing_connect_premium), text(signIn[0].getView(), R.id.text_dialog));
        signIn[0].requireView().findViewById(R.id.sign_in_button).performClick();
        Accounts.signIn(premium, email);

        String purchaseWait = premium.getString(R.string.loading_wait);
        // The purchase is awaited in two steps: first a wait dialog whose KEY_STRING_DESC argument
        // holds the loading text, then its removal. A wait dialog with any other text does not
        // count as the purchase starting.
        waitFor(() -> {
            Fragment wait = details[0].getChildFragmentManager().findFragmentByTag("WaitDialogFragment");
            return wait != null && purchaseWait.equals(wait.requireArguments().getString("KEY_STRING_DESC"));
        });
        waitFor(() -> details[0].getChildFragmentManager().findFragmentByTag("WaitDialogFragment") == null);
        // A resumed details fragment shows that the flow ended back on the plan's details rather
        // than leaving them.
        assertTrue(details[0].isResumed());
    }

    /**
     * This overload reads from the activity and returns "" when the view is absent. The View
     * overload below expects the view to exist and to be a TextView.
     */
    private static String text(PremiumActivity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
