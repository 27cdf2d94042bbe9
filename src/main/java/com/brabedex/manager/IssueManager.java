package com.brabedex.manager;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.model.Page;

/**
 * Answers about the loaded issue (CommonStateParams.issueList). Page numbers count the issue's
 * pages from 1; positions count the pages of the page strip, which leaves hidden pages out.
 */
public class IssueManager {

	/** The page with that number, or null. */
	public static Page getPage(int pageNo) {
		if (pageNo < 1 || pageNo > CommonStateParams.issueList.page.size()) {
			return null;
		}
		return CommonStateParams.issueList.page.get(pageNo - 1);
	}

	/** The first page of the article at or after pageNo, else the page at pageNo. */
	public static Page getPageForArticleNo(int artNo, int pageNo) {
		for (int no = Math.max(pageNo, 1); no <= CommonStateParams.issueList.page.size(); no++) {
			if (CommonUtil.getIntSafely(getPage(no).artno) == artNo) {
				return getPage(no);
			}
		}
		return getPage(pageNo);
	}

	/** The number of the page with that id, or -1. */
	public static int getPageNoForPageID(int pageId) {
		for (int no = 1; no <= CommonStateParams.issueList.page.size(); no++) {
			if (CommonUtil.getIntSafely(getPage(no).id) == pageId) {
				return no;
			}
		}
		return -1;
	}

	public static String getCurrentIssueType() {
		return CommonStateParams.issueList.type;
	}

	public static boolean isHidden(Page page) {
		return "true".equalsIgnoreCase(page.hidden);
	}

	/** The position in the page strip of the page with that number. */
	public static int getVisiblePagePositionInScrollView(int pageNo) {
		int position = 0;
		for (int no = 1; no <= pageNo && no <= CommonStateParams.issueList.page.size(); no++) {
			if (!isHidden(getPage(no))) {
				position++;
			}
		}
		return position;
	}

	/** The number (from 1) of the article that the page belongs to. */
	public static int getArticleNoForPageNo(int pageNo) {
		return CommonUtil.getIntSafely(getPage(pageNo).artno);
	}

	/** Every page type has its light-weight image at {issue folder}/{pageId}_{ortn}.jpg. */
	public static String getPageViewsLightWeightSourcePath(int pageNo, String pageType, String ortn) {
		return CommonUtil.formatMessage("{0}/{1}_{2}.jpg", FileSystemUtility.getFilePath(), getPage(pageNo).id, ortn);
	}
}
