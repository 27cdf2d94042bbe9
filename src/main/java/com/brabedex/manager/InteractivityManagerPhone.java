/*
 * Finds the hotspots, embedded media and trigger target of the page the phone reader shows. The
 * view at presentPage in mapPageViewPhone gives a page number, IssueManager maps it to the page,
 * and that page's id is matched against each list of the loaded issue.
 */
package com.brabedex.manager;

import com.brabedex.config.CommonStateParams;
import com.brabedex.model.EmbedMedia;
import com.brabedex.model.HotSpot;
import com.brabedex.model.TriggerTarget;

/**
 * The interactivity of the page the phone reader shows now.
 */
public final class InteractivityManagerPhone {

	private static String getCurrentPageId() {
		// Needs a phone page view stored at presentPage and a valid page number. Each getter calls
		// this only after its list is known to be non-null.
		return IssueManager.getPage(CommonStateParams.mapPageViewPhone.get(CommonStateParams.presentPage).getPageNo()).id;
	}

	public static HotSpot getCurrentPageHotSpots() {
		if (CommonStateParams.issueList.hotspot != null) {
			String pageId = getCurrentPageId();
			for (HotSpot hotSpot : CommonStateParams.issueList.hotspot) {
				// Returns the first entry for the page id; later entries with the same id are
				// never reached.
				if (pageId.equals(hotSpot.pageid)) {
					return hotSpot;
				}
			}
		}
		return null;
	}

	public static EmbedMedia getCurrentPageEmbedMedia() {
		if (CommonStateParams.issueList.embedmedia != null) {
			String pageId = getCurrentPageId();
			for (EmbedMedia embedMedia : CommonStateParams.issueList.embedmedia) {
				if (pageId.equals(embedMedia.pageid)) {
					return embedMedia;
				}
			}
		}
		return null;
	}

	public static TriggerTarget getCurrentPageTriggerTarget() {
		if (CommonStateParams.issueList.triggertarget != null) {
			String pageId = getCurrentPageId();
			for (TriggerTarget triggerTarget : CommonStateParams.issueList.triggertarget) {
				if (pageId.equals(triggerTarget.pageid)) {
					return triggerTarget;
				}
			}
		}
		return null;
	}
}
