/*
 * Stores and reads the app's user settings in Android SharedPreferences through static getters and
 * setters, one key constant per setting. Most values live in the EXAMEN_PREFERENCES file, while
 * past-paper check marks use a separate CHECKED_PAST_PAPER file. Every write goes through an
 * editor and apply(), which updates the in-memory copy at once and saves to disk in the
 * background. Reading the database id may also clear the speciality, language and option settings
 * if no stored database id is found. Dark mode reads the saved choice first and falls back to the
 * system's night-mode configuration.
 */
package com.garrino.examen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SharedPrefUtils {

	/**
	 * The throwing constructor makes the class impossible to instantiate, even through reflection,
	 * so it is only used through its static methods.
	 */
	private SharedPrefUtils() {
		throw new IllegalStateException("Utility class");
	}

	private static final String NIGHT_MODE_KEY_PREF = "KEY_NIGHT_MODE";
	private static final String GOAL_TIME_KEY_PREF = "KEY_GOAL_TIME";
	private static final String GOAL_KEY_PREF = "KEY_GOAL";
	private static final String OPTION_KEY_PREF = "OPTION_KEY";
	private static final String SECOND_LANGUAGE_KEY_PREF = "SECOND_LANGUAGE_KEY";
	private static final String FIRST_LANGUAGE_KEY_PREF = "FIRST_LANGUAGE_KEY";
	private static final String SPECIALITY_LIST_KEY_PREF = "SPECIALITY_LIST_KEY";
	private static final String DB_ID_KEY_PREF = "DATABASE_ID_KEY";
	private static final String DB_KEY_PREF = "DATABASE_KEY";
	/**
	 * Name of the main preferences file that almost every key below is stored in;
	 * CHECKED_PAST_PAPER is also used as a file name, not as a key.
	 */
	private static final String EXAMEN_PREFERENCES = "EXAMEN_PREFERENCES";
	private static final String CHECKED_PAST_PAPER = "CHECKED_PAST_PAPER";
	private static final String TIME_ADS = "TIME_ADS";
	private static final String EMAIL_YOUTUBE = "EMAIL_YOUTUBE";
	private static final String USERNAME_YOUTUBE = "USERNAME_YOUTUBE";
    private static final String LIKELY_SUBJECT = "LIKELY_SUBJECT";

	public static void setDataBase(Context context, String dataBaseName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putString(DB_KEY_PREF, dataBaseName);
		editor.apply();
	}

	public static String getDataBase(Context context) {
		// Returns an empty string, not null, when no database name has been saved.
		return context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).getString(DB_KEY_PREF, "");
	}

	public static void setIdDataBase(Context context, int idDatabase) {
		SharedPreferences.Editor editor = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putInt(DB_ID_KEY_PREF, idDatabase);
		editor.apply();
	}

	/**
	 * A missing id is read as -1 and passed to DataUtils.existIdDataBase, so a fresh install also
	 * ends up on the reset path below.
	 */
	public static int getIdDataBase(Context context) {
		final SharedPreferences sharedPreferences = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE);
		// The code treats a result of -1 as the sign that the stored database does not exist.
		final int dataBaseId = DataUtils.existIdDataBase(sharedPreferences.getInt(DB_ID_KEY_PREF, -1));

		// Reset settings if we can't find the database.
		if (dataBaseId == -1) {
			SharedPreferences.Editor editor = sharedPreferences.edit();

			// These four settings are cleared together; the getters for languages and option then
			// return -1 and the speciality list reads back empty.
			editor.remove(SPECIALITY_LIST_KEY_PREF);
			editor.remove(FIRST_LANGUAGE_KEY_PREF);
			editor.remove(SECOND_LANGUAGE_KEY_PREF);
			editor.remove(OPTION_KEY_PREF);

			editor.apply();
		}

		return dataBaseId;
	}

	/**
	 * Serializes the ids as a comma-terminated string, e.g. [3, 7] becomes "3,7,". An empty list
	 * stores "", which reads back as an empty list. The list must not be null.
	 */
	public static void setSpecialityListId(Context context, List<Integer> specialityId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).edit();
		final StringBuilder stringBuilder = new StringBuilder();

		for (Integer id : specialityId) {
			stringBuilder.append(id).append(",");
		}

		editor.putString(SPECIALITY_LIST_KEY_PREF, stringBuilder.toString());
		editor.apply();
	}

	public static List<Integer> getSpecialityListId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE);
		List<Integer> specialityIds = new ArrayList<>();
		final String specialityIdsString = sharedPreferences.getString(SPECIALITY_LIST_KEY_PREF, "");

		if (!TextUtils.isEmpty(specialityIdsString)) {
			// String.split drops trailing empty pieces, so "3,7," gives ["3", "7"] and the final
			// comma needs no special case. Any piece that is not an integer makes parseInt throw
			// NumberFormatException.
			final String[] split = specialityIdsString.split(",");
			for (String id : split) {
				specialityIds.add(Integer.parseInt(id));
			}
		}

		return specialityIds;
	}

	public static void setFirstLanguageId(Context context, int idLang) {
		SharedPreferences.Editor editor = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putInt(FIRST_LANGUAGE_KEY_PREF, idLang);
		editor.apply();
	}

	public static int getFirstLanguageId(Context context) {
		// Returns -1 when unset, which is also the state that getIdDataBase leaves behind after a
		// reset.
		return context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).getInt(FIRST_LANGUAGE_KEY_PREF, -1);
	}

	public static void setSecondLanguageId(Context context, int idLang) {
		SharedPreferences.Editor editor = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putInt(SECOND_LANGUAGE_KEY_PREF, idLang);
		editor.apply();
	}

	public static int getSecondLanguageId(Context context) {
		return context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).getInt(SECOND_LANGUAGE_KEY_PREF, -1);
	}

	public static void setOptionId(Context context, int option) {
		SharedPreferences.Editor editor = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putInt(OPTION_KEY_PREF, option);
		editor.apply();
	}

	public static int getOptionId(Context context) {
		return context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).getInt(OPTION_KEY_PREF, -1);
	}

	public static void setGoal(Context context, int goal) {
		SharedPreferences.Editor editor = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putInt(GOAL_KEY_PREF, goal);
		editor.apply();
	}

	public static int getGoal(Context context) {
		// Returns 0 when no goal is stored, including after removeGoal.
		return context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).getInt(GOAL_KEY_PREF, 0);
	}

	public static void setGoalCreatedAt(Context context, long time) {
		SharedPreferences.Editor editor = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putLong(GOAL_TIME_KEY_PREF, time);
		editor.apply();
	}

	public static long getGoalCreatedAt(Context context) {
		return context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).getLong(GOAL_TIME_KEY_PREF, 0);
	}

	/**
	 * Removes the goal and its timestamp in one edit, so both getters fall back to 0 together.
	 */
	public static void removeGoal(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.remove(GOAL_KEY_PREF);
		editor.remove(GOAL_TIME_KEY_PREF);
		editor.apply();
	}

	/**
	 * The stored key joins the id and the key with an underscore, e.g. idSujet 12 and key "q3"
	 * give "12_q3". Values are kept in their own preferences file, apart from the other settings.
	 */
	public static void setCheckedPastPaper(Context context, int idSujet, String key, boolean value) {
		context.getSharedPreferences(CHECKED_PAST_PAPER, Context.MODE_PRIVATE).edit().putBoolean(idSujet + "_" + key, value).apply();
	}

	public static boolean getCheckedPastPaper(Context context, int idSujet, String key) {
		// Returns false for any pair that was never marked.
		return context.getSharedPreferences(CHECKED_PAST_PAPER, Context.MODE_PRIVATE).getBoolean(idSujet + "_" + key, false);
	}

	public static void setAdsCreatedAt(Context context, long time) {
		SharedPreferences.Editor editor = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putLong(TIME_ADS, time);
		editor.apply();
	}

	public static long getAdsCreatedAt(Context context) {
		// Returns 0 when no time has been recorded.
		return context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).getLong(TIME_ADS, 0);
	}

	public static void setEmailYoutube(Context context, String email) {
		SharedPreferences.Editor editor = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putString(EMAIL_YOUTUBE, email);
		editor.apply();
	}

	public static String getEmailYoutube(Context context) {
		// Both YouTube getters return an empty string when nothing has been saved.
		return context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).getString(EMAIL_YOUTUBE, "");
	}

	public static String getUsernameYoutube(Context context) {
		return context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).getString(USERNAME_YOUTUBE, "");
	}

	public static void setUsernameYoutube(Context context, String username) {
		SharedPreferences.Editor editor = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putString(USERNAME_YOUTUBE, username);
		editor.apply();
	}

	public static boolean canDisplayLikelySubject(Context context) {
		// Defaults to true, so the item is shown until setDisplayLikelySubject(false) is called.
		return context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).getBoolean(LIKELY_SUBJECT, true);
	}

	public static void setDisplayLikelySubject(Context context, boolean canDisplay) {
		SharedPreferences.Editor editor = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putBoolean(LIKELY_SUBJECT, canDisplay);
		editor.apply();
	}

	/**
	 * An explicit choice saved by setDarkMode always takes priority over the system setting.
	 */
	public static boolean isDarkMode(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE);

		if (sharedPreferences.contains(NIGHT_MODE_KEY_PREF)) {
			return sharedPreferences.getBoolean(NIGHT_MODE_KEY_PREF, false);
		} else {
			// Masking uiMode keeps only the night bits. For example, a configuration whose night
			// bits equal UI_MODE_NIGHT_YES returns true.
			switch (context.getResources().getConfiguration().uiMode
					& Configuration.UI_MODE_NIGHT_MASK) {
				case Configuration.UI_MODE_NIGHT_NO:
					return false;
				case Configuration.UI_MODE_NIGHT_YES:
					return true;
				case Configuration.UI_MODE_NIGHT_UNDEFINED:
				default:
					// The key is known to be absent on this branch, so this always returns the
					// default false.
					return sharedPreferences.getBoolean(NIGHT_MODE_KEY_PREF, false);
			}
		}
	}

	public static void setDarkMode(Context context, boolean darkMode) {
		SharedPreferences.Editor editor = context.getSharedPreferences(EXAMEN_PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putBoolean(NIGHT_MODE_KEY_PREF, darkMode);
		editor.apply();
	}
}
