package com.brabedex.manager;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.model.Page;

/**
 * The phone reader's answers about the loaded issue; see IssueManager.
 */
public class IssueManagerPhone extends IssueManager {

	public static int getPageIDforPageNo(int pageNo) {
		return CommonUtil.getIntSafely(getPage(pageNo).id);
	}

	/** The number of hidden pages, or with false the number of pages in the page strip. */
	public static int getTotalHiddenPagesInIssue(boolean hidden) {
		int total = 0;
		for (Page page : CommonStateParams.issueList.page) {
			if (isHidden(page) == hidden) {
				total++;
			}
		}
		return total;
	}

	public static String getPageViewsLightWeightSourcePath(int pageNo, String ortn) {
		return getPageViewsLightWeightSourcePath(pageNo, getPage(pageNo).type, ortn);
	}
}
