/*
 * Stores whether the device is a tablet in the general preferences; it reads false until saved.
 */
package com.brabedex.db;

public final class GeneralDAO {

	public static void saveIsTablet(boolean isTablet) {
		DBSaveManager.preferences.edit().putBoolean("is_tablet", isTablet).commit();
	}

	public static boolean getIsTablet() {
		return DBSaveManager.preferences.getBoolean("is_tablet", false);
	}
}
