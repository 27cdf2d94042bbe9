/*
 * Wraps the "des" preferences file with typed save and fetch calls. initializeSharedPreferences
 * must run first, because every other method uses the static preferences it sets.
 */
package com.brabedex.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The DES values, kept in a preferences file of their own.
 */
class DesDAO {

	private static SharedPreferences preferences;

	static void initializeSharedPreferences(Context context) {
		preferences = context.getSharedPreferences("des", Context.MODE_PRIVATE);
	}

	static void saveString(String key, String value) {
		// commit writes synchronously, so the value is on disk before the call returns. Each save
		// is one commit of its own.
		preferences.edit().putString(key, value).commit();
	}

	static String fetchString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	static void saveInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	static int fetchInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	static void saveBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	static boolean fetchBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	static void saveLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	static long fetchLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	/** Removes every DES value; the app's other stores keep theirs. */
	static void clearEverything() {
		// clear drops only the keys of this file.
		preferences.edit().clear().commit();
	}
}
