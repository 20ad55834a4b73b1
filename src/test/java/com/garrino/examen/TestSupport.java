package com.garrino.examen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Context;
import android.os.Looper;
import android.widget.ProgressBar;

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
import java.util.Collections;
import java.util.function.BooleanSupplier;

import io.reactivex.Single;

/** What the job tests share: the stand-in server the app is pointed at, and waiting for the app to settle. */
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
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("the app did not reach the expected state in 15 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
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
