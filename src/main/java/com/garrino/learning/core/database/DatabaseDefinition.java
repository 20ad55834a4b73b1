package com.garrino.learning.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One database file: its name, its version and, for the content database, its open helper. The
 * file is context.getDatabasePath(getDatabaseFileName()), where the downloaded content database
 * is written.
 */
public class DatabaseDefinition {

    private final Context context;
    private final DatabaseConfig databaseConfig;
    private LearningSQLiteOpenHelper openHelper;

    public DatabaseDefinition(Context context, DatabaseConfig databaseConfig) {
        this.context = context;
        this.databaseConfig = databaseConfig;
    }

    public String getDatabaseFileName() {
        return databaseConfig.getDatabaseName();
    }

    /**
     * The content database is never upgraded, so this must be at least the file's user_version.
     */
    public int getDatabaseVersion() {
        return databaseConfig.getDatabaseVersion();
    }

    /**
     * The content database is downloaded into the databases folder, never copied from the
     * assets.
     */
    public boolean getDatabaseStoreInAsset() {
        return false;
    }

    /**
     * The helper is built on first use, not in the constructor: its constructor reads
     * LearningManager.getDatabaseDefinition(), which is only set once this definition exists.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new LearningSQLiteOpenHelper(context, this);
        }
        return openHelper.getWritableDatabase();
    }

    public synchronized void close() {
        if (openHelper != null) {
            openHelper.close();
            openHelper = null;
        }
    }
}
