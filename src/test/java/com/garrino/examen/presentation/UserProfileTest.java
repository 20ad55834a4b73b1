/*
 * Runs the profile chat and the settings profile screen against the test server with a signed-in
 * account. setUp starts the server, creates the provider, swaps RxJava's computation scheduler for
 * NoDelayScheduler and signs in through direct HTTP calls, keeping the token that call then sends
 * as a bearer. tearDown resets RxJava's plugins so the swap ends with the test. The chat test
 * answers each question through helpers that wait for the matching answer area, passes the school
 * and domain screens' results back by hand, then reads the saved profile from the server. The
 * settings test seeds a profile, hosts UserFragment in a bare activity, and checks a school change
 * and the delete confirmation on the server.
 */
package com.garrino.examen.presentation;

import static com.garrino.examen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garrino.examen.AuthenticatorHost;
import com.garrino.examen.BApplication;
import com.garrino.examen.OnStandInServer;
import com.garrino.examen.R;
import com.garrino.examen.TestSupport;
import com.garrino.examen.domain.category.Category;
import com.garrino.examen.domain.category.interactors.GetSpecialityListUseCase;
import com.garrino.examen.presentation.ui.activities.DomainActivity;
import com.garrino.examen.presentation.ui.activities.SearchSchoolActivity;
import com.garrino.examen.presentation.ui.activities.UserProfileActivity;
import com.garrino.examen.presentation.ui.fragments.dialogs.AlertDialogFragment;
import com.garrino.examen.presentation.ui.fragments.dialogs.DateDialogFragment;
import com.garrino.examen.presentation.ui.fragments.home.tabs.settings.UserFragment;
import com.garrino.examen.presentation.ui.view.ChatBot;
import com.garrino.examen.presentation.ui.view.ChatUser;
import com.garrino.examen.presentation.ui.view.DatePickerView;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.oss.appLife.internal.AutoInitProvider;
import com.garrino.oss.authentication.androidAccount.utils.AccountUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** J5: the profile chat (UserProfileActivity) and the profile screen of the settings (UserFragment), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AuthenticatorHost.class)
public class UserProfileTest extends OnStandInServer {

    /**
     * Access token of the account signed in by setUp. It is still null while signIn runs, so those
     * requests go without an Authorization header.
     */
    private String token;

    @Before
    public void setUp() throws IOException {
        TestSupport.server();
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(AutoInitProvider.class);
        // The chat shows one bot message a second (Observable.interval on the computation
        // scheduler); here the ticks come without the wait, in the same order.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new NoDelayScheduler());
        // The e-mail is random, so the registration never meets an existing account.
        token = signIn("eleve-" + UUID.randomUUID() + "@mail.example");
    }

    @After
    public void tearDown() {
        // Undoes the scheduler handler set in setUp, so later tests get RxJava's real computation
        // scheduler.
        RxJavaPlugins.reset();
    }

    @Test
    public void chatAsksEachAnswerThenSavesTheProfileAndOpensHome() throws IOException {
        // A pupil of première (J1) who picked every speciality the level lists (J3).
        final BApplication app = (BApplication) RuntimeEnvironment.getApplication();
        TestSupport.openContent(4715);
        final List<Integer> specialities = new ArrayList<>();
        // Every speciality the use case lists for 4715 is chosen, and their ids are collected in
        // list order.
        for (Category speciality : TestSupport.await(new GetSpecialityListUseCase(app.getCategoryRepository()).buildUseCaseSingle(4715))) {
            specialities.add(speciality.getId());
        }
        // The stored ids are what the saved profile's specialities reflect in the last assertion.
        SharedPrefUtils.setSpecialityListId(app, specialities);
        final UserProfileActivity chat = Robolectric.buildActivity(UserProfileActivity.class).setup().get();

        // The answers below follow the order in which the chat asks its questions.
        answer(chat, R.id.answerStatus, R.id.statusHighSchool);
        // An invalid first name comes first. The chat replies with entry 1 of
        // chat_first_name_error, then accepts the next name.
        type(chat, "R2-D2");
        waitFor(() -> lastBotText(chat).equals(chat.getResources().getStringArray(R.array.chat_first_name_error)[1]));
        type(chat, "Camille");
        answer(chat, R.id.answerYesNo, R.id.answerYes);
        answer(chat, R.id.answerYesNo, R.id.answerYes);

        // Answer area and button share the birthday id here, because the area itself is the
        // control to tap.
        answer(chat, R.id.answerBirthday, R.id.answerBirthday);
        waitFor(() -> chat.getSupportFragmentManager().findFragmentByTag(DateDialogFragment.TAG) != null);
        // The date picker lives in a dialog fragment found by its tag. GregorianCalendar months
        // start at zero, so month 4 is the fifth month, which the saved birthday shows as 05.
        final DialogFragment dateDialog = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag(DateDialogFragment.TAG);
        ((DatePickerView) dateDialog.requireView().findViewById(R.id.userEditDate)).update(new GregorianCalendar(2007, 4, 14).getTime());
        dateDialog.requireView().findViewById(R.id.userDateCheck).performClick();
        type(chat, "75005");

        // School: the search screen lists the server's schools whose name contains "lyc".
        answer(chat, R.id.answerSchool, R.id.schoolSearch);
        // The chat starts SearchSchoolActivity for a result, and the test builds that screen from
        // the captured intent.
        final Intent searchIntent = shadowOf(chat).getNextStartedActivity();
        final SearchSchoolActivity search = Robolectric.buildActivity(SearchSchoolActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.schoolEditText)).setText("lyc");
        final RecyclerView schools = search.findViewById(R.id.recycler);
        // The results arrive after the text change, so the list is read only once it has items.
        waitFor(() -> schools.getAdapter().getItemCount() > 0);
        // layOut gives the list a size so the RecyclerView creates its rows, which come back in
        // the server's order.
        assertEquals(Arrays.asList("Lycée Victor Hugo", "Lycée Jean Moulin", "Lycée polyvalent Marie Curie", "Lycée Montaigne"),
                texts(layOut(schools), R.id.item_school_name));
        // Picking a school finishes the search screen with that school as its result.
        withText(schools, "Lycée Jean Moulin").performClick();
        returnResult(chat, searchIntent, search);

        // Domain: a domain, then its sectors.
        answer(chat, R.id.answerDomain, R.id.answerDomain);
        final Intent domainIntent = shadowOf(chat).getNextStartedActivity();
        final DomainActivity domains = Robolectric.buildActivity(DomainActivity.class, domainIntent).setup().get();
        // Three domain chips show first. After a domain is picked and the floating button pressed,
        // the same container shows that domain's sectors, again three, recognised by the first
        // chip's new text.
        waitFor(() -> flexbox(domains).getChildCount() == 3);
        withText(flexbox(domains), "Santé").performClick();
        domains.findViewById(R.id.floatingButton).performClick();
        waitFor(() -> flexbox(domains).getChildCount() == 3 && ((TextView) flexbox(domains).getChildAt(0)).getText().toString().equals("Médecine"));
        withText(flexbox(domains), "Médecine").performClick();
        domains.findViewById(R.id.floatingButton).performClick();
        // Domain and sector come back together, shown in the chat as the domain, a colon and the
        // sector.
        returnResult(chat, domainIntent, domains);

        answer(chat, R.id.answerEnd, R.id.answerEnd);
        // A one-element array lets the lambda keep the intent it polls for, since
        // getNextStartedActivity consumes each intent it returns.
        final Intent[] home = new Intent[1];
        waitFor(() -> (home[0] = shadowOf(chat).getNextStartedActivity()) != null);
        assertEquals("com.garrino.examen.presentation.ui.activities.HomeActivity", home[0].getComponent().getClassName());
        // Every user message appears in order, the refused first name included: a rejected answer
        // stays in the chat.
        assertEquals(Arrays.asList("Je suis lycéen", "R2-D2", "Camille", "Oui", "Oui", "14/05/2007", "75005", "Lycée Jean Moulin", "Santé : Médecine"),
                userMessages(chat));

        // The server holds ids rather than display names for school, domain and sectors, plus the
        // level and the specialities chosen above.
        final JsonObject saved = profileOnServer();
        assertEquals("Camille", saved.get("firstName").getAsString());
        assertEquals("2007-05-14", saved.get("birthday").getAsString());
        assertEquals("75005", saved.getAsJsonObject("address").get("postalCode").getAsString());
        final JsonObject situation = saved.getAsJsonObject("situation");
        assertEquals("high-school", situation.get("status").getAsString());
        assertEquals("0690026D", situation.get("school").getAsString());
        assertEquals("sante", situation.get("domain").getAsString());
        assertEquals("[\"medecine\"]", situation.get("sectors").toString());
        assertEquals("premiere", situation.get("level").getAsString());
        assertEquals("[\"maths\",\"physique-chimie\",\"ses\"]", situation.get("specialities").toString());
    }

    @Test
    public void settingsProfileChangesTheSchoolAndIsDeletedOnlyOnceConfirmed() throws IOException {
        // Seeds a complete profile directly at the server before the fragment reads it.
        call("PATCH", "api.example/users/me", RequestBody.create(MediaType.get("application/json"), "{\"firstName\":\"Léa\","
                + "\"situation\":{\"status\":\"high-school\",\"school\":\"0750654D\",\"domain\":\"numerique\",\"sectors\":[\"informatique\"]}}"));
        // A bare AppCompatActivity hosts the fragment; commitNow adds it synchronously, so its
        // views exist for the waits below.
        final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final UserFragment fragment = UserFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The school id stored on the server is shown by name once the fragment has loaded it.
        waitFor(() -> text(host, R.id.userSchool).equals("Lycée Victor Hugo"));
        assertEquals("Léa", text(host, R.id.userFirstName));
        assertEquals("Informatique", text(host, R.id.userSectors));

        // The school chosen in SearchSchoolActivity is saved.
        host.findViewById(R.id.editSchool).performClick();
        final Intent searchIntent = shadowOf(host).getNextStartedActivity();
        // Instead of running the search screen, the test hands back the result it would give:
        // RESULT_OK with a school id and name as extras.
        shadowOf(host).receiveResult(searchIntent, Activity.RESULT_OK,
                new Intent().putExtra(SearchSchoolActivity.EXTRA_SCHOOL_ID, "0330021U").putExtra(SearchSchoolActivity.EXTRA_SCHOOL_NAME, "Lycée Montaigne"));
        waitFor(() -> text(host, R.id.userSchool).equals("Lycée Montaigne"));
        // The change has to be saved on the server, not just shown.
        assertEquals("0330021U", profileOnServer().getAsJsonObject("situation").get("school").getAsString());

        // Delete: cancelled, the profile stays; confirmed, it is gone.
        host.findViewById(R.id.removeProfile).performClick();
        // Cancelling the confirmation leaves the profile on the server.
        confirmation(fragment).requireView().findViewById(R.id.button_negative).performClick();
        assertTrue(profileOnServer().has("firstName"));
        host.findViewById(R.id.removeProfile).performClick();
        confirmation(fragment).requireView().findViewById(R.id.button_positive).performClick();
        // After the confirmed delete, the first name shows the dash placeholder and the server no
        // longer has the name or the situation.
        waitFor(() -> text(host, R.id.userFirstName).equals("—"));
        assertFalse(profileOnServer().has("firstName"));
        assertFalse(profileOnServer().has("situation"));
    }

    /* ********** The user's side of the chat ********** */

    /** Waits for the answer to be offered, then clicks it. */
    private static void answer(Activity chat, int answerId, int buttonId) {
        // answerId is the area the chat shows for this question. Waiting for it keeps the click
        // from landing before the bot asks.
        waitFor(() -> chat.findViewById(answerId).getVisibility() == View.VISIBLE);
        chat.findViewById(buttonId).performClick();
    }

    private static void type(Activity chat, String text) {
        // Free-text answers share one text area: fill the field, then tap send.
        waitFor(() -> chat.findViewById(R.id.answerText).getVisibility() == View.VISIBLE);
        ((EditText) chat.findViewById(R.id.answerEditText)).setText(text);
        chat.findViewById(R.id.answerSend).performClick();
    }

    /** Hands the finished screen's result to the chat, as Android does. */
    private static void returnResult(Activity chat, Intent request, Activity finished) {
        // The finished screen's shadow keeps the result code and intent it set.
        final ShadowActivity result = shadowOf(finished);
        // A screen that has not finished has no result to return, so this is asserted first.
        assertTrue(finished.isFinishing());
        // The original request intent lets Robolectric match the result to the chat's pending
        // request.
        shadowOf(chat).receiveResult(request, result.getResultCode(), result.getResultIntent());
    }

    private static String lastBotText(Activity chat) {
        // Ends with the text of the last bot bubble, or an empty string while the bot has said
        // nothing.
        String text = "";
        final ViewGroup messages = chat.findViewById(R.id.chatContainer);
        for (int i = 0; i < messages.getChildCount(); i++) {
            if (messages.getChildAt(i) instanceof ChatBot) text = ((TextView) messages.getChildAt(i).findViewById(R.id.text)).getText().toString();
        }
        return text;
    }

    private static List<String> userMessages(Activity chat) {
        final List<String> texts = new ArrayList<>();
        final ViewGroup messages = chat.findViewById(R.id.chatContainer);
        // User bubbles are ChatUser views, and their texts are collected in display order.
        for (int i = 0; i < messages.getChildCount(); i++) {
            if (messages.getChildAt(i) instanceof ChatUser) texts.add(((TextView) messages.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return texts;
    }

    /* ********** Views ********** */

    private static ViewGroup flexbox(DomainActivity activity) {
        // Looked up on every call, so a fragment that later replaces the one in the container is
        // seen too.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).requireView().findViewById(R.id.flexbox);
    }

    private static ViewGroup layOut(ViewGroup list) {
        // A RecyclerView creates no rows until it is measured and laid out. An exact size of 1080
        // by 1920 lets it bind the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static List<String> texts(ViewGroup group, int textId) {
        final List<String> texts = new ArrayList<>();
        // One text per child row, read from the given view id, in child order.
        for (int i = 0; i < group.getChildCount(); i++) texts.add(((TextView) group.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    /** The child of the group that shows that text (itself or one of its text views). */
    private static View withText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            final ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches text that contains the string, ignoring case, so the first
            // child holding it wins.
            group.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return group.getChildAt(i);
        }
        // Fails the test outright when no child shows the text.
        throw new AssertionError("Nothing shows " + text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DialogFragment confirmation(UserFragment fragment) {
        // The dialog is added through the fragment's child manager, so it is looked up there by
        // tag once it shows.
        waitFor(() -> fragment.getChildFragmentManager().findFragmentByTag(AlertDialogFragment.TAG) != null);
        return (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(AlertDialogFragment.TAG);
    }

    /* ********** Account and server ********** */

    /**
     * A signed-in account, as the sign-in flow (J4) leaves it: registered at the stand-in Keycloak,
     * its token in the account manager and the account chosen as the library's preferred one.
     */
    private String signIn(String email) throws IOException {
        // Registers the account through the server's admin endpoint; the token field is still null
        // here, so no bearer is sent.
        call("POST", "sso.example/admin/user/userpass", RequestBody.create(MediaType.get("application/json"),
                "{\"mail\":\"" + email + "\",\"password\":\"Revise#2024\",\"locale\":\"fr\"}"));
        // A password grant exchanges the e-mail and password for an access token, which is read
        // from the JSON answer.
        final String token = JsonParser.parseString(call("POST", "sso.example/auth/realms/garrino/protocol/openid-connect/token",
                new FormBody.Builder().add("grant_type", "password").add("client_id", "bac-s").add("client_secret", "stand-in-client-secret")
                        .add("username", email).add("password", "Revise#2024").build())).getAsJsonObject().get("access_token").getAsString();
        final Account account = new Account(email, RuntimeEnvironment.getApplication().getString(R.string.accountType));
        // The account goes into the account manager under the app's account type, and its token is
        // stored under the same client id the grant used.
        AccountManager.get(RuntimeEnvironment.getApplication()).addAccountExplicitly(account, "Revise#2024", null);
        AccountManager.get(RuntimeEnvironment.getApplication()).setAuthToken(account, "bac-s", token);
        AccountUtils.savePreferredAccount(RuntimeEnvironment.getApplication(), email);
        return token;
    }

    private JsonObject profileOnServer() throws IOException {
        // Fetches the current user's profile with the token field as authorisation. Parsing fails
        // if the body is not a JSON object.
        return JsonParser.parseString(call("GET", "api.example/users/me", null)).getAsJsonObject();
    }

    /** A request to the stand-in server, with the signed-in user's token once there is one. */
    private String call(String method, String path, RequestBody body) throws IOException {
        // The path is appended to the server's base URL. A null body suits GET, which OkHttp
        // refuses to send with a body.
        final Request.Builder request = new Request.Builder().url(TestSupport.server().getBaseUrl() + path).method(method, body);
        if (token != null) request.header("Authorization", "Bearer " + token);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            // Any answer outside 2xx fails the test, with the path and status code in the message.
            assertTrue(path + ": " + response.code(), response.isSuccessful());
            // The body is read inside the try block, before the response is closed.
            return response.body().string();
        }
    }

    /** Runs what is scheduled on another thread at once, whatever delay it asks for. */
    private static final class NoDelayScheduler extends Scheduler {
        /**
         * Each worker wraps a worker of RxJava's single-thread scheduler, so scheduled tasks run
         * one at a time in the order given.
         */
        @Override
        public Worker createWorker() {
            final Worker worker = Schedulers.single().createWorker();
            return new Worker() {
                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    // The delay and its unit are dropped, so a task runs as soon as the single
                    // thread reaches it. Periodic work such as interval ticks schedules each
                    // repeat through this method, so each tick follows the last without a pause.
                    return worker.schedule(run);
                }

                @Override
                public void dispose() {
                    // Disposing the wrapper disposes the inner worker and, with it, the tasks
                    // still pending on it.
                    worker.dispose();
                }

                @Override
                public boolean isDisposed() {
                    return worker.isDisposed();
                }
            };
        }
    }
}
