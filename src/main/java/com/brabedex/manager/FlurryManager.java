/*
 * Wraps the Flurry analytics agent in static helpers. init registers the tracking code once. The
 * activity-start and activity-stop pair opens a session and a timed event named by the activity
 * tag, then closes both. The other log methods report content interactions named after an enum
 * constant, with a parameter map that always carries the selected issue id.
 */
package com.brabedex.manager;

import android.content.Context;
import android.util.Log;

import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.log.LogHelper;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class FlurryManager {
	private static final String TAG = FlurryManager.class.getSimpleName();

	public static void init(Context context) {
		LogHelper.handleLog(Log.DEBUG, TAG, "init()");
		FlurryAgent.init(context, ConfigurationParams.FLURRY_TRACKING_CODE);
	}

	/**
	 * Pair each call with endTimedEventOnActivityStop using the same activityTag, because the
	 * timed event is ended by that name.
	 */
	public static void logTimedEventOnActivityStart(Context activityContext,
			String activityTag) {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"logTimedEventOnActivityStart(),activityTag:" + activityTag);
		FlurryAgent.onStartSession(activityContext,
				ConfigurationParams.FLURRY_TRACKING_CODE);
		FlurryAgent.onPageView();

		FlurryAgent.logEvent(activityTag, true);

	}

	public static void endTimedEventOnActivityStop(Context activityContext,
			String activityTag) {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"endTimedEventOnActivityStop(),activityTag:" + activityTag);
		FlurryAgent.onEndSession(activityContext);
		FlurryAgent.endTimedEvent(activityTag);
	}

	public static enum FLURRY_LOG_TYPE {
		DOWNLOAD_ISSUE, UPDATE_ISSUE, WEB_LINKS, VIDEO, AUDIO, BOOKMARK, VIEWER, TOC, FACEBOOK, TWITTER, SLIDESHOW, PAGE, HIDDEN_PAGE, CHOOSER, TRIGGER_TARGET, JUMP_PAGE
	}

	/**
	 * Apart from the two issue types, the event name is the enum name. For example, VIDEO with
	 * typeId "42" logs "VIDEO" with issueId set to the current issue and videoId set to "42".
	 */
	public static void logEvent(FLURRY_LOG_TYPE logType, String typeId) {
		LogHelper.handleLog(Log.DEBUG, TAG, "logEvent(),logType:"
				+ logType.name() + ",typeId:" + typeId);
		if (FLURRY_LOG_TYPE.DOWNLOAD_ISSUE.equals(logType)
				|| FLURRY_LOG_TYPE.UPDATE_ISSUE.equals(logType)) {
			/*
			 * For Download Issue and Update Issue the event is logged under
			 * typeId itself, without parameters
			 */
			FlurryAgent.logEvent(typeId);
		} else {
			FlurryAgent.logEvent(logType.name(),
					getMapForFlurryLogType(logType, typeId));
		}

	}

	/**
	 * The event stays open until endTimedEvent is called with the same logType, since both use
	 * logType.name() as the event name.
	 */
	public static void logTimedEvent(FLURRY_LOG_TYPE logType, String typeId) {
		LogHelper.handleLog(Log.DEBUG, TAG, "logTimedEvent(),logType:"
				+ logType.name());
		FlurryAgent.logEvent(logType.name(),
				getMapForFlurryLogType(logType, typeId), true);

	}

	public static void endTimedEvent(FLURRY_LOG_TYPE logType) {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"endTimedEvent(),logType:" + logType.name());
		FlurryAgent.endTimedEvent(logType.name());

	}

	/**
	 * This method generates dynamic map to attach parameters with the logging
	 * events
	 */
	private static Map<String, String> getMapForFlurryLogType(
			FLURRY_LOG_TYPE logType, String typeId) {
		Map<String, String> map = new HashMap<String, String>();
		// issueId is put in every map, as an empty string when no issue is selected, so the key
		// set is stable.
		String selectedIssueId = CommonStateParams.selectedIssue == null ? "" : CommonStateParams.selectedIssue.id;
		map.put("issueId",selectedIssueId);
		// Only WEB_LINKS and VIDEO add a second key. Every other type, including those not listed,
		// sends issueId alone.
		switch (logType) {

		case WEB_LINKS:
			map.put("weblinkId", typeId);
			break;
		case VIDEO:
			map.put("videoId", typeId);
			break;
		case AUDIO:
			break;
		case BOOKMARK:
			break;
		case VIEWER:
			break;
		case TOC:
			break;
		case FACEBOOK:
			break;
		case TWITTER:
			break;
		case SLIDESHOW:
			break;
		case CHOOSER:
			break;
		case TRIGGER_TARGET:
			break;
		default:
			break;
		}
		return map;
	}
}
