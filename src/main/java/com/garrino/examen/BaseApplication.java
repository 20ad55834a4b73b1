package com.garrino.examen;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.garrino.asset.manager.AssetManager;
import com.garrino.examen.data.entity.repository.UserDataRepository;
import com.garrino.examen.data.repository.ExamDatesDataRepository;
import com.garrino.examen.data.repository.UpdateAppDataRepository;
import com.garrino.examen.domain.examdate.repository.ExamDatesRepository;
import com.garrino.examen.domain.updateapp.repository.UpdateAppRepository;
import com.garrino.examen.domain.userprofile.repository.UserRepository;
import com.garrino.learning.core.config.LearningConfig;
import com.garrino.learning.core.config.LearningManager;
import com.garrino.learning.core.database.DatabaseConfig;

import io.reactivex.Single;

/**
 * The part of the application shared by every exam: the content database (download state and
 * LearningManager), the update check, the exam dates and the user.
 */
public class BaseApplication extends Application {

    private static final String PREFERENCES_DATABASE_STATE = "DATABASE_STATE";
    // The content database is opened as it comes: its file keeps user_version 0.
    private static final int CONTENT_DATABASE_VERSION = 1;

    private UpdateAppRepository updateAppRepository;
    private UserRepository userRepository;
    private ExamDatesRepository examDatesRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        AssetManager.init(this);
        updateAppRepository = new UpdateAppDataRepository(this);
        userRepository = new UserDataRepository();
        examDatesRepository = new ExamDatesDataRepository(this);
    }

    public UpdateAppRepository getUpdateAppRepository() {
        return updateAppRepository;
    }

    public UserRepository getUserRepository() {
        return userRepository;
    }

    public ExamDatesRepository getExamDatesRepository() {
        return examDatesRepository;
    }

    /** Where AssetManager keeps what it knows of the downloaded content databases. */
    public SharedPreferences getDataBaseState() {
        return getSharedPreferences(PREFERENCES_DATABASE_STATE, Context.MODE_PRIVATE);
    }

    public Single<Boolean> initLearningManager(String databaseName) {
        return LearningManager.initASync(new LearningConfig(this,
                new DatabaseConfig(databaseName, CONTENT_DATABASE_VERSION), false, true));
    }
}
