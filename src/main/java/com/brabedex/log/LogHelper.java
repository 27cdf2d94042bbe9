package com.brabedex.log;

import android.util.Log;

import com.brabedex.config.ConfigurationParams;

/**
 * Writes the app's log lines. Debug and info lines are written only when debug logging is on
 * (builds that are not PROD_BUILD); warnings and errors always are.
 */
public final class LogHelper {

	public static boolean isDebugLoggingEnabled = !ConfigurationParams.PROD_BUILD;

	public static void handleLog(int level, String tag, String msg) {
		if (isDebugLoggingEnabled || level >= Log.WARN) {
			Log.println(level, tag, String.valueOf(msg));
		}
	}
}
