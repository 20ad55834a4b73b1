/*
 * Opens the home screen for a returning user and follows two content paths into the screens they
 * start. One runs from the revision tab's featured-news banner to NewsDetailsActivity; the other
 * runs from the partner subject card to BriefMeActivity, its ArticleActivity and an external
 * subscription link. Started activities are picked up with TestSupport.next, and their content is
 * read through page, which fires the WebView client's onPageFinished by hand and returns the last
 * JavaScript the screen evaluated.
 */
package com.garrino.examen.kit;

import static com.garrino.examen.TestSupport.click;
import static com.garrino.examen.TestSupport.next;
import static com.garrino.examen.TestSupport.waitFor;
import static com.garrino.examen.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrino.examen.OnStandInServer;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.ui.activities.ArticleActivity;
import com.garrino.examen.presentation.ui.activities.BriefMeActivity;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.garrino.examen.presentation.ui.activities.NewsDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The revision tab's news banner (J13) and the Brief.me partner articles (J14), for a returning terminale user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1500dp") // tall enough for every row of the lists
public class NewsAndBriefMeTest extends OnStandInServer {

    @Before
    public void returningUser() {
        TestSupport.returningUser();
    }

    @Test
    public void theBannerShowsTheFeaturedNewsAndOpensItsContent() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The banner container becomes visible only once the featured news has loaded, so its
        // title is read after this wait.
        waitFor(() -> home.findViewById(R.id.news_highlighting_container).isShown());
        assertEquals("Bac 2024 : les épreuves de spécialité avancées",
                ((TextView) home.findViewById(R.id.news_highlighting)).getText().toString());

        home.findViewById(R.id.news_highlighting_container).performClick();
        assertTrue(page(next(NewsDetailsActivity.class).get()).contains("Les épreuves de spécialité ont lieu en juin"));

        // a news known by its id alone (a navigation's extra) gets its content from the server
        home.displayFragmentFromNavigation(new Navigation.NavigationBuilder()
                .setNavigationId(R.id.nav_revision).setExtra("9102").build());
        // Navigating with an id extra starts the details screen directly; its body and action-bar
        // title then come from the server's copy of that news item.
        NewsDetailsActivity byId = next(NewsDetailsActivity.class).get();
        assertTrue(page(byId).contains("Choisissez deux questions"));
        assertEquals("Grand oral : comment se préparer", byId.getSupportActionBar().getTitle());
    }

    @Test
    public void theBriefMeSubjectListsItsArticlesOpensOneAndLinksToTheSubscription() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // the partner's card shows its description (and the partner's logo)
        waitForText(home, "L'actualité expliquée");
        click(home, "L'actualité expliquée");

        BriefMeActivity briefMe = next(BriefMeActivity.class).get();
        waitForText(briefMe, "Parcoursup : le calendrier");
        click(briefMe, "Parcoursup : le calendrier");
        assertTrue(page(next(ArticleActivity.class).get()).contains("les dates à retenir pour les vœux"));

        briefMe.findViewById(R.id.brief_me_subscribe).performClick();
        // The subscribe button leaves the app: the next started activity is a view intent on the
        // string resource's URL.
        Intent subscribe = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, subscribe.getAction());
        assertEquals(briefMe.getString(R.string.url_brief_me_subscriptions), subscribe.getDataString());
    }

    /** The content a MathJax page shows once its template has loaded (the WebView has no engine here). */
    private static String page(Activity activity) {
        WebView page = activity.findViewById(R.id.contentText);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // Robolectric's WebView runs no page, so onPageFinished is called by hand on the screen's
        // own client. That call is what makes the screen evaluate its content script, which is
        // then read back.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return shadowOf(page).getLastEvaluatedJavascript();
    }
}
