package com.brabedex.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sets up the app's stores: the DES values and the general store that GeneralDAO, IssueDAO and
 * FavDAO keep their values in.
 */
public final class DBSaveManager {

	static SharedPreferences preferences;

	public static void initializeSharedPreferences(Context context) {
		DesDBManager.init(context);
		preferences = context.getSharedPreferences("general", Context.MODE_PRIVATE);
	}
}
