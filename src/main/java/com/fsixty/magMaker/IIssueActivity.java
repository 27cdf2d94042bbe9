package com.fsixty.magMaker;

/**
 * What the reader's panels ask of the reader.
 */
public interface IIssueActivity {

	/** Opens the URL in the in-app browser; title may be null. */
	void openInAppBrowser(String url, String title);

	/** Stops (true) or restarts (false) the user's page changes while a panel is open. */
	void disableScroll(boolean disable);
}
