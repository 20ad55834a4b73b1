/*
 * Drives the revision screens of a returning user under Robolectric: each test builds
 * HomeActivity, MatterContentActivity, LessonActivity or SearchActivity, waits for the texts the
 * test server supplies, and clicks or deep-links its way onward. Robolectric does not run a screen
 * that another screen starts. The tests therefore read the next started intent, with
 * nextStartedClass or Robolectric's shadows, and build that screen themselves. Results are handed
 * back by hand with receiveResult. Every test starts from the state TestSupport.returningUser sets
 * up.
 */
package com.garrino.examen.presentation;

import static com.garrino.examen.TestSupport.click;
import static com.garrino.examen.TestSupport.find;
import static com.garrino.examen.TestSupport.layout;
import static com.garrino.examen.TestSupport.next;
import static com.garrino.examen.TestSupport.texts;
import static com.garrino.examen.TestSupport.waitFor;
import static com.garrino.examen.TestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.garrino.examen.OnStandInServer;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.WebPageHost;
import com.garrino.examen.presentation.model.core.Navigation;
import com.garrino.examen.presentation.ui.activities.HomeActivity;
import com.garrino.examen.presentation.ui.activities.LessonActivity;
import com.garrino.examen.presentation.ui.activities.MatterContentActivity;
import com.garrino.examen.presentation.ui.activities.QuizActivity;
import com.garrino.examen.presentation.ui.activities.SearchActivity;
import com.garrino.examen.presentation.ui.fragments.home.KitBacFragment;
import com.garrino.examen.presentation.ui.fragments.home.ProfileFragment;
import com.garrino.examen.presentation.ui.fragments.home.RevisionFragment;
import com.garrino.examen.presentation.ui.fragments.home.TrainingFragment;
import com.garrino.examen.presentation.ui.fragments.home.VideosFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * Revising as a returning terminale user (speciality maths, LV1 English): home and its subjects (J6),
 * a subject's chapters and content (J7), reading or watching a lesson (J8), search (J12).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPageHost.class)
public class RevisionTest extends OnStandInServer {

    /**
     * Runs before each test, so every screen sees the same returning user's choices; the subject
     * assertions below depend on them.
     */
    @Before
    public void returningUser() {
        TestSupport.returningUser();
    }

    @Test
    public void homeShowsTheChosenSubjectsAndASubjectOpensItsChaptersThenLessonsAndQuizzes() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first subject is awaited before any text is read, so the list is not read before its
        // data has arrived.
        waitForText(home, "Mathématiques");
        List<String> subjects = texts(home);
        assertTrue(subjects.containsAll(Arrays.asList("Philosophie", "Anglais")));
        // subjects the choices leave out: the other speciality, the other language, the option, the excluded one
        assertFalse(subjects.contains("SVT") || subjects.contains("Italien")
                || subjects.contains("Mathématiques expertes") || subjects.contains("Méthodologie"));

        click(home, "Mathématiques");
        waitForText(home, "Probabilités");
        click(home, "Limites de fonctions");

        // The chapter click starts MatterContentActivity, and the test takes over that started
        // screen to check its lessons and its two tabs.
        MatterContentActivity content = next(MatterContentActivity.class).get();
        waitForText(content, "Limites en l'infini");
        waitForText(content, "Limites");
        assertTrue(texts(content).containsAll(Arrays.asList("Fiches", "Quiz")));
    }

    @Test
    public void rotatingTheChapterListKeepsTheSubjectAndItsChapters() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitForText(home.get(), "Mathématiques");
        click(home.get(), "Mathématiques");
        waitForText(home.get(), "Probabilités");

        // recreate() destroys and rebuilds the activity as a configuration change does, so the
        // checks that follow prove the subject and its chapters survive without a new click.
        home.recreate();
        waitForText(home.get(), "Probabilités");
        assertEquals("Mathématiques", home.get().getSupportActionBar().getTitle().toString());
    }

    @Test
    public void deepLinkToASubjectOpensItsChapters() {
        // The last path segment is the subject id. 6484 is Mathématiques, as openChapter's comment
        // notes, so its chapters show with no click.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bacs://app/je_revise/6484"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        waitForText(home, "Limites de fonctions");
        assertTrue(texts(home).contains("Probabilités"));
    }

    @Test
    public void deepLinkToANonNumericSubjectOpensTheRevisionHome() {
        // A last segment that is not a number falls back to the revision home and its subject list
        // instead of a chapter list.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bacs://app/je_revise/abc"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        waitForText(home, "Mathématiques");
        assertTrue(texts(home).containsAll(Arrays.asList("Philosophie", "Anglais")));
    }

    @Test
    public void theBottomNavigationOpensEachTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView tabs = home.findViewById(R.id.bottom_nav_view);
        // Tab ids and expected fragment classes are parallel arrays, so index i of one goes with
        // index i of the other. Revision comes last, so that tab is also checked after leaving it.
        int[] items = {R.id.nav_training, R.id.nav_videos, R.id.nav_kit, R.id.nav_profile, R.id.nav_revision};
        Class<?>[] screens = {TrainingFragment.class, VideosFragment.class, KitBacFragment.class, ProfileFragment.class, RevisionFragment.class};
        for (int i = 0; i < items.length; i++) {
            tabs.setSelectedItemId(items[i]);
            // The class is copied into a local that is effectively final so the lambda can capture
            // it, which the changing loop index cannot be.
            Class<?> screen = screens[i];
            // A tab change may commit its fragment later, so the test waits on the container's
            // current fragment rather than checking at once.
            waitFor(() -> screen.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)));
        }
    }

    @Test
    public void deepLinkToALessonOfAChapterOpensThatLesson() {
        // A lesson link carries subject 6484, chapter 4364, then the lesson id. Home opens the
        // chapter screen, which in turn opens the lesson.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bacs://app/je_revise/6484/4364/lecons/4103"));
        Robolectric.buildActivity(HomeActivity.class, link).setup();
        // Each hop is checked on the started intent before it is built: the chapter screen has to
        // start first, and only once it runs does it start the lesson.
        waitFor(() -> MatterContentActivity.class.getName().equals(nextStartedClass()));
        next(MatterContentActivity.class);
        waitFor(() -> LessonActivity.class.getName().equals(nextStartedClass()));
        waitForText(next(LessonActivity.class).get(), "Limites en l'infini");
    }

    @Test
    public void aLessonShowsItsTextAndIsMarkedReadOnceScrolledToItsEnd() {
        ActivityController<MatterContentActivity> content = openChapter(4364, "Limites de fonctions");
        waitForText(content.get(), "Limites en l'infini");
        // Before the lesson is read, the row shows the unread drawable; the last assertion checks
        // that it changes.
        assertEquals(R.drawable.ic_unread, statusIcon(content.get(), "Limites en l'infini"));

        click(content.get(), "Limites en l'infini");
        // Pausing and stopping the chapter screen matches it being covered by the lesson, so
        // resuming it later exercises its refresh on return.
        content.pause().stop();
        LessonActivity lesson = next(LessonActivity.class).get();
        waitForText(lesson, "Limites en l'infini"); // the toolbar title, once the (absent) ad is closed
        WebView page = lesson.findViewById(R.id.contentText);
        // The WebView loads a template page from the app's assets, and its URL is read back so the
        // template file itself can be checked.
        String template = shadowOf(page).getLastLoadedUrl();
        assertTrue(asset(template).contains("function changeLatexText"));
        // Robolectric never really loads pages, so the load-finished callback is invoked by hand;
        // the lesson text is then pushed into the page as JavaScript, which the next line
        // inspects.
        shadowOf(page).getWebViewClient().onPageFinished(page, template); // the template has loaded
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("donc la droite $y = 0$ est asymptote"));
        // PAGE_HEIGHT is multiplied by the display density to get pixels for scrollTo. At density
        // 2.0, a height of 1000 gives 2000 pixels.
        page.scrollTo(0, (int) (WebPageHost.PAGE_HEIGHT * lesson.getResources().getDisplayMetrics().density)); // to the end of the text

        lesson.finish();
        // Brings the chapter screen back to the foreground, reversing the pause and stop above.
        content.restart().start().resume();
        // The icon may change only after a reload, so the test first waits for any change and then
        // asserts that it is the read drawable.
        waitFor(() -> statusIcon(content.get(), "Limites en l'infini") != R.drawable.ic_unread);
        assertEquals(R.drawable.ic_read, statusIcon(content.get(), "Limites en l'infini"));
    }

    @Test
    public void aVideoLessonShowsThePlayerWithItsVideoIdAndOpensItsLinkedQuiz() {
        ActivityController<MatterContentActivity> content = openChapter(4365, "Probabilités");
        waitForText(content.get(), "La loi binomiale (vidéo)");
        click(content.get(), "La loi binomiale (vidéo)");

        LessonActivity lesson = next(LessonActivity.class).get();
        // The wait lasts until the thumbnail view exists somewhere in the lesson's window.
        waitFor(() -> layout(lesson.getWindow().getDecorView()).findViewById(R.id.youtube_thumbnail_background) != null);
        lesson.findViewById(R.id.youtube_thumbnail_background).performClick();
        // Tapping the thumbnail starts the player, whose text carries the lesson's video id.
        waitForText(lesson, "YouTube video Vb4Tn8Kq1Ye");

        assertEquals(View.GONE, lesson.findViewById(R.id.loadingQuizList).getVisibility()); // its linked quizzes are listed
        lesson.findViewById(R.id.linked_quiz_bt).performClick(); // its one linked quiz opens at once
        // With a single linked quiz there is no list to choose from, so the next started screen is
        // QuizActivity itself.
        waitFor(() -> QuizActivity.class.getName().equals(nextStartedClass()));
    }

    @Test
    public void searchFindsALessonByAWordOfItsNameAndOpensIt() {
        ActivityController<MatterContentActivity> content = openChapter(4364, "Limites de fonctions");
        waitForText(content.get(), "Limites en l'infini");
        // The search menu item starts SearchActivity for a result. Its intent is taken from
        // Robolectric so the same request can be answered later.
        shadowOf(content.get()).clickMenuItem(R.id.action_search);
        Intent searchIntent = shadowOf(content.get()).getNextStartedActivityForResult().intent;
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();

        // A query with no match must show the empty view before a matching word brings up the
        // lesson.
        query(search, "zzzz");
        waitFor(() -> search.findViewById(R.id.emptyView).isShown());
        query(search, "infini");
        waitForText(search, "Limites en l'infini");
        click(search, "Limites en l'infini");

        // Choosing a result finishes search with a result. Its code and intent are handed to the
        // chapter screen as Android would, and the chapter screen then starts the lesson.
        assertTrue(search.isFinishing());
        shadowOf(content.get()).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitFor(() -> LessonActivity.class.getName().equals(nextStartedClass()));
    }

    // --- driving the screens

    /** MatterContentActivity as ChapterFragment opens it for a chapter of Mathématiques (6484). */
    private static ActivityController<MatterContentActivity> openChapter(int chapterId, String chapterName) {
        // The navigation points at the revision tab, category 6484 and the given chapter, the same
        // extras ChapterFragment would pass.
        Navigation navigation = new Navigation.NavigationBuilder().setNavigationId(R.id.nav_revision)
                .setCategoryId(6484).setChapter(chapterId).build();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatterContentActivity.class)
                .putExtras(MatterContentActivity.buildBundle(navigation, "Mathématiques", chapterName, true, true));
        return Robolectric.buildActivity(MatterContentActivity.class, intent).setup();
    }

    private static String nextStartedClass() {
        // peek leaves the intent queued, so repeated calls inside waitFor do not consume it; it
        // returns null while nothing has been started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void query(SearchActivity search, String text) {
        // Calling setQuery with submit set to true both fills the search field and submits it, as
        // the keyboard's search action would.
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(text, true);
    }

    /** The drawable resource of the read-status icon of a lesson row. */
    private static int statusIcon(Activity activity, String lessonName) {
        // Finds the view showing the lesson name, then climbs its parents until one contains the
        // status icon: that ancestor is the lesson's row.
        View row = find(activity.getWindow().getDecorView(), lessonName);
        while (row.findViewById(R.id.img_lesson_status) == null) row = (View) row.getParent();
        ImageView icon = row.findViewById(R.id.img_lesson_status);
        // Robolectric records the resource id a drawable was created from, so icons are compared
        // by resource id rather than by image.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static String asset(String url) {
        // The asset path is the URL minus the asset prefix, because AssetManager.open takes a path
        // relative to the assets folder.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.replace("file:///android_asset/", ""));
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one token. An empty file throws NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        } catch (Exception e) {
            // Any read failure becomes an AssertionError, failing the test without callers having
            // to declare IOException.
            throw new AssertionError(e);
        }
    }
}
