package com.garrino.learning.core.config;

import android.content.Context;

import com.garrino.learning.core.database.DatabaseConfig;

/**
 * What LearningManager.init needs: the context, the content database to open, whether queries are
 * logged, and whether the user database is attached as soon as the manager is built.
 */
public class LearningConfig {

    private final Context context;
    private final DatabaseConfig databaseConfig;
    private final boolean debug;
    private final boolean openDatabasesOnInit;

    public LearningConfig(Context context, DatabaseConfig databaseConfig, boolean debug, boolean openDatabasesOnInit) {
        this.context = context;
        this.databaseConfig = databaseConfig;
        this.debug = debug;
        this.openDatabasesOnInit = openDatabasesOnInit;
    }

    public Context getContext() {
        return context;
    }

    public DatabaseConfig getDatabaseConfig() {
        return databaseConfig;
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * The user database is attached to the content database connection only when this is true,
     * and every per-user read or write needs it attached.
     */
    public boolean openDatabasesOnInit() {
        return openDatabasesOnInit;
    }
}
