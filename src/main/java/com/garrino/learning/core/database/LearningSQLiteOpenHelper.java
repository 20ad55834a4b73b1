/*
 * Opens the learning content database, which can ship prepackaged in the app's assets. When the
 * definition held by LearningManager says so, the constructor copies the asset over the local
 * database file before the framework helper opens it. The copy happens if that file is missing or
 * reports a version lower than the definition's. onCreate and onUpgrade are empty, so the schema
 * comes only from the copied file.
 */
package com.garrino.learning.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garrino.learning.core.config.LearningManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LearningSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String TAG = LearningSQLiteOpenHelper.class.getSimpleName();

	private final Context context;
	private final DatabaseDefinition databaseDefinition;

	public LearningSQLiteOpenHelper(Context context, DatabaseDefinition databaseDefinition) {
		super(context, databaseDefinition.getDatabaseFileName(), null, databaseDefinition.getDatabaseVersion());
		this.context = context;
		this.databaseDefinition = databaseDefinition;

		// The asset flag is read from LearningManager's definition, while the file name and
		// version come from the argument.
		if (LearningManager.getDatabaseDefinition().getDatabaseStoreInAsset()) {
			movePrepackagedDB(databaseDefinition.getDatabaseFileName());
		}
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
	}

	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * This copy the file from the asset folder to the local database folder if the local version
	 * is older or the file doesnt exists
	 */
	private void movePrepackagedDB(String dbName) {

		boolean dbExists;

		File databaseFile = context.getDatabasePath(dbName);

		// The assignment in the condition makes one flag decide the copy: it starts as "file is on
		// disk" and is cleared below when the stored version is behind.
		if (dbExists = databaseFile.exists()) {

			SQLiteDatabase sqliteDatabase = SQLiteDatabase.openDatabase(databaseFile.getPath(), null,
					SQLiteDatabase.OPEN_READONLY);

			sqliteDatabase.getVersion();

			// Example: a file at version 3 with definition version 4 is closed and recopied; at
			// version 4 or 5 it is kept.
			if(sqliteDatabase.getVersion() >= databaseDefinition.getDatabaseVersion()){
				sqliteDatabase.close();
			} else {
				sqliteDatabase.close();
				dbExists = false;
			}
		} else {
			// The databases directory may not exist on a first run, and the FileOutputStream needs
			// it.
			databaseFile.getParentFile().mkdirs();
		}

		if (!dbExists) {
			try {
				InputStream inputStream = context.getAssets().open(dbName);
				writeDB(databaseFile, inputStream);
			} catch (IOException e) {
				Log.e(TAG, "Failed to open file" + e);
			}
		}
	}

	/**
	 * Copies the stream into the file in 1 KB chunks, replacing any earlier content, and closes
	 * both streams even when a read or write fails; IO errors reach the caller.
	 */
	private void writeDB(File databaseFile, InputStream inputStream) throws IOException {
		OutputStream output = null;
		try {
			output = new FileOutputStream(databaseFile);

			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer))>0){
				output.write(buffer, 0, length);
			}
			output.flush();
		} finally {
			if (output != null) {
				output.close();
			}

			if (inputStream != null) {
				inputStream.close();
			}
		}
	}
}
