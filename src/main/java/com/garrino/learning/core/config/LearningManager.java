/*
 * Keeps one process-wide LearningManager that holds the current LearningConfig and the
 * DatabaseDefinition built from it. Call init or initASync before anything else, because every
 * accessor throws IllegalStateException while the singleton or its fields are null. init rebuilds
 * the singleton when there is none, when it has been closed, or when the database name or version
 * changes; it closes the old database first, can attach the separate "user" database, and then
 * checks that the category table exists. The static query and write helpers all get their
 * connection from getWritableDatabase, and close() clears the state so the next init builds a new
 * singleton.
 */
package com.garrino.learning.core.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garrino.learning.core.database.DatabaseConfig;
import com.garrino.learning.core.database.DatabaseDefinition;
import com.garrino.learning.core.database.SQLiteHelper;
import com.garrino.learning.core.database.UserSQLiteOpenHelper;
import com.garrino.learning.core.database.contract.table.category.CategoryTable;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class LearningManager {

    /**
     * volatile makes a singleton assigned inside the synchronized block visible to threads that
     * read it in the unsynchronized check in init.
     */
    private volatile static LearningManager singleton = null;
    private LearningConfig learningConfig;
    private DatabaseDefinition databaseDefinition;

    private LearningManager(LearningConfig learningConfig) {
        this.learningConfig = learningConfig;
        databaseDefinition = new DatabaseDefinition(learningConfig.getContext(), learningConfig.getDatabaseConfig());
    }

    /**
     * Runs init on whichever scheduler the Single is subscribed on and emits true. An exception
     * thrown by init, such as a missing category table, is delivered to the subscriber as an error
     * by Single.create.
     */
    public static Single<Boolean> initASync(final LearningConfig learningConfig) {
        return Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) {
                init(learningConfig);
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(true);
                }
            }
        });
    }

    /**
     * Does nothing when the current config has the same database name and version, so calling init
     * again with an equivalent config is cheap.
     */
    public static void init(LearningConfig learningConfig) {
        if (singleton == null || singleton.learningConfig == null
                || (singleton != null && singleton.learningConfig != null && (!TextUtils.equals(singleton.learningConfig.getDatabaseConfig().getDatabaseName(), learningConfig.getDatabaseConfig().getDatabaseName())
                || singleton.learningConfig.getDatabaseConfig().getDatabaseVersion() != learningConfig.getDatabaseConfig().getDatabaseVersion()))) {
            synchronized (LearningManager.class) {
                // Closes the previous database before its DatabaseDefinition is replaced.
                if (singleton != null && singleton.databaseDefinition != null) {
                    singleton.databaseDefinition.close();
                }
                // Only the singleton is created here; the database itself is opened by the
                // getWritableDatabase call below.
                singleton = new LearningManager(learningConfig);


                if (singleton.learningConfig.openDatabasesOnInit()) {
                    // Static synchronized methods lock LearningManager.class, which this thread
                    // already holds, so calling them here does not block.
                    attachUserDatabase(getWritableDatabase());
                }


                Cursor cursor = rawQuery("PRAGMA table_info(category)");
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    throw new IllegalStateException("Error database init");
                }
                cursor.close();
            }
        }
    }

    public static LearningConfig getConfig() {

        if (singleton == null || singleton.learningConfig == null) {
            throw new IllegalStateException("Configuration is not initialized. " +
                    "Please call init(DatabaseDefinition) in your application class.");
        } else {
            return singleton.learningConfig;
        }
    }

    public static DatabaseDefinition getDatabaseDefinition() {

        if (singleton == null || singleton.databaseDefinition == null) {
            throw new IllegalStateException("Configuration is not initialized. " +
                    "Please call init(DatabaseDefinition) in your application class.");
        } else {
            return singleton.databaseDefinition;
        }
    }

    public static boolean isDebug() {
        if (singleton == null || singleton.learningConfig == null) {
            throw new IllegalStateException("Configuration is not initialized. " +
                    "Please call init(DatabaseDefinition) in your application class.");
        } else {
            return singleton.learningConfig.isDebug();
        }
    }

    /**
     * Returns the same object as getDatabaseDefinition; only the error message differs.
     */
    public static DatabaseDefinition getDatabase() {
        if (singleton == null || singleton.databaseDefinition == null) {
            throw new IllegalStateException("You must provide a valid LearningConfig instance. We recommend calling init().");
        }
        return singleton.databaseDefinition;
    }

    public synchronized static SQLiteDatabase getWritableDatabase() {
        if (singleton == null || singleton.databaseDefinition == null) {
            throw new IllegalStateException("You must provide a valid LearningConfig instance. We recommend calling init().");
        }
        return singleton.databaseDefinition.getWritableDatabase();
    }

    /**
     * After close, both fields are null, so every accessor throws, and the null learningConfig
     * makes the next init build a fresh singleton.
     */
    public synchronized static void close() {
        if (singleton == null || singleton.databaseDefinition == null) {
            throw new IllegalStateException("You must provide a valid LearningConfig instance. We recommend calling init().");
        }
        singleton.databaseDefinition.close();
        singleton.databaseDefinition = null;
        singleton.learningConfig = null;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public synchronized static Cursor rawQuery(String sql) {
        return getWritableDatabase().rawQuery(sql, null);
    }

    public synchronized static Cursor rawQuery(String sql, String[] selectionArgs) {
        return getWritableDatabase().rawQuery(sql, selectionArgs);
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase could not insert the row.
     */
    public synchronized static long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public synchronized static long insert(String table, ContentValues values, int conflictAlgorithm) {
        return getWritableDatabase().insertWithOnConflict(table, null, values, conflictAlgorithm);
    }

    /**
     * Returns the number of rows changed.
     */
    public synchronized static long update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    public synchronized static long delete(String table, String whereClause, String[] whereArgs) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * Attaches the "user" database to db under an alias equal to its file name, unless it is
     * already attached.
     */
    public synchronized static void attachUserDatabase(SQLiteDatabase db) {
        if (singleton == null || singleton.learningConfig == null) {
            throw new IllegalStateException("You must provide a valid LearningConfig instance. We recommend calling init().");
        }

        boolean attachUserDatabase = true;
        final Cursor cursor = db.rawQuery("PRAGMA database_list", null);
        final DatabaseDefinition userDataBase = new DatabaseDefinition(singleton.learningConfig.getContext(), new DatabaseConfig("user", 1));

        if (cursor.moveToFirst()) {
            do {
                final String databaseName = cursor.getString(1);
                if (TextUtils.equals(databaseName, userDataBase.getDatabaseFileName())) {
                    attachUserDatabase = false;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        if (attachUserDatabase) {
            final UserSQLiteOpenHelper userSQLiteOpenHelper = new UserSQLiteOpenHelper(singleton.learningConfig.getContext(), userDataBase);
            // Opening the helper once creates or upgrades the user database file before it is
            // attached. The helper is then closed because the attached copy belongs to db's
            // connection.
            userSQLiteOpenHelper.getWritableDatabase();
            // Both the file path and the alias are wrapped in single quotes.
            db.execSQL("ATTACH DATABASE '" + singleton.learningConfig.getContext().getDatabasePath(userDataBase.getDatabaseFileName()) + "' AS '" + userDataBase.getDatabaseFileName() + "';");

            userSQLiteOpenHelper.close();
        }
    }


    /**
     * Returns the id from the first row of the category query filtered on a NULL parent id, or -1
     * when no such row exists.
     */
    public static int getRootId (){
        int rootId = -1;
        Cursor cursorCatetory = LearningManager.rawQuery(SQLiteHelper.query(CategoryTable.getId(),
                "category", CategoryTable.getParentId() + " IS NULL"));
        if(cursorCatetory.moveToFirst()) {
            rootId  = cursorCatetory.getInt(0);

        }
        cursorCatetory.close();
        return rootId;
    }
}
