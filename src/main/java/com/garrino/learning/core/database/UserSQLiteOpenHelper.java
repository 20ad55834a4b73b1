/*
 * Creates the per-user progress database when the file has no schema yet. onCreate runs one CREATE
 * TABLE each for users, lesson and quiz status, answers, scores, and the question lists of
 * generated and custom quizzes. Only user and score_quiz_user have a primary key; the other tables
 * link rows through user_id and content ids without foreign key constraints. onUpgrade is empty,
 * so raising the definition's version only updates the stored version number and leaves the tables
 * as they are.
 */
package com.garrino.learning.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserSQLiteOpenHelper extends SQLiteOpenHelper {

	public UserSQLiteOpenHelper(Context context, DatabaseDefinition databaseDefinition) {
		super(context, databaseDefinition.getDatabaseFileName(), null, databaseDefinition.getDatabaseVersion());
	}

	/**
	 * The framework calls this once, inside a transaction, so a failing statement rolls back every
	 * table created before it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	    createUserTable(db);
	    createUserLessonTable(db);
	    createUserQuizTable(db);
	    createUserGeneratedQuizTable(db);
        createUserAnswerTable(db);
        createUserScoreTable(db);
        createUserQuestionScoreTable(db);
        createUserGeneratedQuizQuestionTable(db);
        createUserCustomQuizTable(db);
        createUserCustomQuizQuestionTable(db);
	}

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

	}

	private void createUserTable(SQLiteDatabase db) {
		// name is UNIQUE, so inserting a second user with the same name fails.
		db.execSQL("CREATE TABLE user ( 'id' INTEGER PRIMARY KEY NOT NULL, 'name' TEXT NOT NULL UNIQUE);");
	}

	private void createUserLessonTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE lesson_user ( 'user_id' INTEGER NOT NULL, 'lesson_id' INTEGER NOT NULL, 'status' INTEGER NOT NULL);");
	}

	private void createUserQuizTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE quiz_user ( 'user_id' INTEGER NOT NULL, 'quiz_id' INTEGER NOT NULL, 'status' INTEGER NOT NULL, 'question_id' INTEGER NULL);");
	}

	private void createUserGeneratedQuizTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE generated_quiz_user ( 'user_id' INTEGER NOT NULL, 'generated_quiz_id' INTEGER NOT NULL, 'status' INTEGER NOT NULL, 'question_id' INTEGER NULL);");
	}

	private void createUserAnswerTable(SQLiteDatabase db) {
		// quiz_id, generated_quiz_id and custom_quiz_id are all nullable, so one table serves the
		// three quiz kinds; nothing in the schema forces exactly one of them to be set.
		db.execSQL("CREATE TABLE answer_user ( "
				+ "'user_id' INTEGER NOT NULL, "
				+ "'quiz_id' INTEGER NULL, "
				+ "'generated_quiz_id' INTEGER NULL, "
				+ "'custom_quiz_id' INTEGER NULL, "
				+ "'subquestion_id' INTEGER NOT NULL, "
				+ "'answer_id' INTEGER NULL,"
				+ "'placeholder' TEXT NULL,"
				+ "'text' TEXT NULL);");
	}

	private void createUserScoreTable(SQLiteDatabase db) {
		// Each row gets its own id and created_at, so repeated attempts at the same quiz keep
		// separate score rows; unlike score_question_user, this table has no custom_quiz_id.
		db.execSQL("CREATE TABLE score_quiz_user ( 'id' INTEGER PRIMARY KEY NOT NULL, 'user_id' INTEGER NOT NULL, 'quiz_id' INTEGER NULL, 'generated_quiz_id' INTEGER NULL, 'score' REAL NOT NULL, 'created_at' INTEGER NOT NULL);");
	}

	private void createUserQuestionScoreTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE score_question_user ( 'user_id' INTEGER NOT NULL, 'quiz_id' INTEGER NULL, 'generated_quiz_id' INTEGER NULL, 'custom_quiz_id' INTEGER NULL, 'question_id' INTEGER NOT NULL, 'score' REAL NOT NULL);");
	}

	private void createUserGeneratedQuizQuestionTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE generated_quiz_question_user ( 'user_id' INTEGER NOT NULL, 'generated_quiz_id' INTEGER NOT NULL, 'question_id' INTEGER NOT NULL);");
	}

	private void createUserCustomQuizTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE custom_quiz_user ( 'user_id' INTEGER NOT NULL, 'custom_quiz_id' INTEGER NOT NULL, 'status' INTEGER NOT NULL, 'question_id' INTEGER NULL);");
	}

	private void createUserCustomQuizQuestionTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE custom_quiz_question_user ( 'user_id' INTEGER NOT NULL, 'custom_quiz_id' INTEGER NOT NULL, 'question_id' INTEGER NOT NULL);");
	}
}
