package com.garrino.examen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ProgressBar;

import com.garrino.asset.manager.AssetManager;
import com.garrino.examen.utils.SharedPrefUtils;

import com.garrino.examen.presentation.ui.view.DatabaseLoadingView;
import com.garrino.examen.utils.ServerUrl;
import com.garrino.examen.utils.SharedPrefUtils;
import com.garrino.oss.appLife.internal.AutoInitProvider;
import com.garrino.stubs.server.StandInServer;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** What the job tests share: the stand-in server the app is pointed at, and waiting for the app to settle. */
public final class TestSupport {

    private static StandInServer server;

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
     * A returning user of terminale (4359): the level's content database downloaded from the stand-in
     * server and opened as the start does it (DatabaseLoadingView), the level and the choices saved as
     * LoadingActivity and ClassChoiceActivity save them: speciality Mathématiques (4363), LV1 Anglais
     * (4370), no LV2, no option.
     */
    public static void returningUser() {
        server();
        // Robolectric installs none of the manifests' providers: AppLife's and Picasso's, which give them their context
        Robolectric.setupContentProvider(AutoInitProvider.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        BApplication application = (BApplication) RuntimeEnvironment.getApplication();
        SharedPrefUtils.setIdDataBase(application, 4359);
        boolean[] loaded = {false};
        DatabaseLoadingView loadingView = new DatabaseLoadingView(application);
        loadingView.setOnDatabaseLoadedListener(() -> loaded[0] = true);
        loadingView.downloadDatabase(4359, application);
        waitFor(() -> loaded[0]);
        SharedPrefUtils.setSpecialityListId(application, Collections.singletonList(4363));
        SharedPrefUtils.setFirstLanguageId(application, 4370);
        SharedPrefUtils.setSecondLanguageId(application, -1);
        SharedPrefUtils.setOptionId(application, -1);
    }
}
