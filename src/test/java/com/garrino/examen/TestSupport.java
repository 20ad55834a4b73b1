package com.garrino.examen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrino.asset.manager.AssetManager;
import com.garrino.examen.utils.ServerUrl;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.oss.appLife.internal.AutoInitProvider;
import com.garrino.stubs.server.StandInServer;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.Single;

/**
 * What the job tests share: the stand-in server the app is pointed at, waiting for the app to settle,
 * and reading and clicking the screens.
 */
public final class TestSupport {

    private static StandInServer server;
    private static Application providersCreated;

    private TestSupport() {
    }

    /** The stand-in server, started once per test run; the app's server setting points at it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = new StandInServer();
                System.setProperty(ServerUrl.SERVER_PROPERTY, server.start());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * A level's content database as the app gets it: downloaded from the stand-in server, saved as the
     * chosen level and opened with the user database attached. Returns the database name.
     */
    public static String openContent(int levelId) {
        server();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        String name = AssetManager.downloadDatabase(levelId, app.getDataBaseState(), new ProgressBar(app)).blockingGet();
        SharedPrefUtils.setIdDataBase(app, levelId);
        SharedPrefUtils.setDataBase(app, name);
        app.initLearningManager(name).blockingGet();
        return name;
    }

    /** The library's calls start on the main thread: let it run while waiting for the answer. */
    public static <T> T await(Single<T> single) {
        final Object[] value = new Object[1];
        single.subscribe(result -> value[0] = result, error -> value[0] = error);
        waitFor(() -> value[0] != null);
        if (value[0] instanceof Throwable) throw new AssertionError((Throwable) value[0]);
        @SuppressWarnings("unchecked") final T result = (T) value[0];
        return result;
    }

    /** Runs the main looper (where the Rx background threads post their results) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("the app did not reach the expected state in 60 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The screen the app starts next (waiting for it), built from the intent it starts it with. */
    public static <T extends Activity> ActivityController<T> next(Class<T> type) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The class name of the next screen the activity starts (waiting for it). */
    public static String nextScreen(Activity from) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0].getComponent().getClassName();
    }

    /** The views of that type under root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The texts shown under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(layout(root), TextView.class)) {
            if (view.isShown() && view.length() > 0) texts.add(view.getText().toString());
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static void waitForText(Activity activity, String text) {
        waitFor(() -> texts(activity).contains(text));
    }

    /** The clickable view (a row, a card, a button) holding the n-th shown text of that text under root, or null. */
    public static View find(View root, String text, int n) {
        for (TextView view : views(layout(root), TextView.class)) {
            if (!view.isShown() || !text.contentEquals(view.getText())) continue;
            View target = view;
            while (!target.isClickable() && target != root) target = (View) target.getParent();
            if (target.isClickable() && --n == 0) return target;
        }
        return null;
    }

    public static View find(View root, String text) {
        return find(root, text, 1);
    }

    /** Waits for a shown text of that text under root in a clickable view, then clicks that. */
    public static void click(View root, String text) {
        waitFor(() -> find(root, text) != null);
        find(root, text).performClick();
        waitFor(() -> true);
    }

    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Lays the window out as a frame would (lists bind their rows then). */
    public static View layout(View root) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // frames and animations go on
        View window = root.getRootView();
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1080, 2400);
        return root;
    }

    /**
     * A returning user of terminale (4359): its content database opened as the app gets it
     * (openContent), the choices saved as ClassChoiceActivity saves them: speciality Mathématiques
     * (6484), LV1 Anglais (4370), no LV2, no option. Robolectric installs none of the manifests'
     * providers: AppLife's and Picasso's, which give them their context, are set up here.
     */
    public static void returningUser() {
        Robolectric.setupContentProvider(AutoInitProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        openContent(4359);
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefUtils.setSpecialityListId(context, Collections.singletonList(6484));
        SharedPrefUtils.setFirstLanguageId(context, 4370);
        SharedPrefUtils.setSecondLanguageId(context, -1);
        SharedPrefUtils.setOptionId(context, -1);
    }

    /**
     * Starts the app as Android does: once per application, the manifest's content providers
     * (Robolectric creates none; Picasso and AppLife rely on theirs), then the manifest's launcher
     * activity, built with its launch intent.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> launch() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final PackageManager packageManager = app.getPackageManager();
        if (app != providersCreated) {
            providersCreated = app;
            for (ProviderInfo provider : packageManager.getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        }
        final Intent intent = packageManager.getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }
}
