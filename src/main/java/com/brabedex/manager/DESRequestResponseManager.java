package com.brabedex.manager;

import android.content.Context;
import android.util.Log;

import com.brabedex.log.LogHelper;

/**
 * Requests to the DES store. This build's config has ENABLE_DES false and no DES client, so every
 * request is refused through its callbacks, in the store's reply format, without contacting
 * anything.
 */
public final class DESRequestResponseManager {

	private static final String TAG = DESRequestResponseManager.class.getSimpleName();

	/** The message of the last refused promo-code link, shown by the preview. */
	public static String promoLinkErrorMessage;

	public static enum DES_REQUEST_TYPE {
		LINK_ISSUE_WITH_PROMO_CODE
	}

	public static enum DES_RESPONSE_ERROR_CODE {
		DES_NOT_ENABLED
	}

	public interface DESStoreRequestResponseCallbacks {
		void onDESStoreRequestInit(DES_REQUEST_TYPE requestType);

		void onDESRequestResponseSuccess(DES_REQUEST_TYPE requestType, String issueId, String response);

		void onDESRequestResponseError(DES_REQUEST_TYPE requestType, String issueId, DES_RESPONSE_ERROR_CODE errorCode,
				String response);
	}

	public static void makeDESRequest(Context context, DES_REQUEST_TYPE requestType, String issueId,
			DESStoreRequestResponseCallbacks callbacks) {
		LogHelper.handleLog(Log.WARN, TAG, "makeDESRequest(" + requestType + "," + issueId + "): DES is not enabled");
		callbacks.onDESStoreRequestInit(requestType);
		promoLinkErrorMessage = "DES is not enabled for this magazine!";
		callbacks.onDESRequestResponseError(requestType, issueId, DES_RESPONSE_ERROR_CODE.DES_NOT_ENABLED,
				"<mct msg=\"ERROR\"><error code=\"" + DES_RESPONSE_ERROR_CODE.DES_NOT_ENABLED + "\" message=\""
						+ promoLinkErrorMessage + "\"/></mct>");
	}
}
