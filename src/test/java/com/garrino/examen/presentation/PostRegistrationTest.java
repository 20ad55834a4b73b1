/*
 * Checks that a browsable view intent for a sign-in server page resolves through the package
 * manager to PostRegistrationActivity. It then checks that the activity loads that URL into its
 * WebView and that hiding its bottom sheet finishes the activity.
 */
package com.garrino.examen.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.garrino.api.kreactiveAuth.R;
import com.garrino.api.kreactiveAuth.ui.postRegistration.PostRegistrationActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A link to the sign-in server's pages opens PostRegistrationActivity, which shows it in its bottom sheet. */
@RunWith(RobolectricTestRunner.class)
public class PostRegistrationTest {

    @Test
    public void aSignInServerLinkShowsItsPageInTheSheet() {
        final String page = "https://sso.example/auth/realms/garrino/login-actions/required-action?execution=VERIFY_EMAIL";
        final Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(page)).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity with flags 0 matches against the manifest's intent filters, so this
        // fails if no filter accepts the page's host and path.
        final ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(PostRegistrationActivity.class.getName(), target.activityInfo.name);

        final Activity sheet = Robolectric.buildActivity(PostRegistrationActivity.class, link).setup().get();
        assertEquals(page, shadowOf((WebView) sheet.findViewById(R.id.webView)).getLastLoadedUrl());

        // Swiping the sheet away closes it.
        final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet.findViewById(R.id.bottomSheet));
        assertFalse(sheet.isFinishing());
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // Idling the main looper runs the work the state change posted, so the finish it triggers
        // has happened before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.isFinishing());
    }
}
