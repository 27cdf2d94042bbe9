/*
 * Checks page-number lookups in IssueManager and IssueManagerPhone over the page vector in
 * CommonStateParams.issueList, where page numbers count from 1 in vector order.
 */
package com.brabedex.manager;

import static org.junit.Assert.assertEquals;

import com.brabedex.config.CommonStateParams;
import com.brabedex.model.IssueList;
import com.brabedex.model.Page;

import org.junit.Test;

import java.util.Vector;

public class IssueManagerTest {

	private static Page page(String id, String artno, String hidden) {
		Page page = new Page();
		page.id = id;
		page.artno = artno;
		page.hidden = hidden;
		return page;
	}

	@Test
	public void hiddenPagesAreLeftOutOfThePageStrip() {
		CommonStateParams.issueList = new IssueList();
		CommonStateParams.issueList.page = new Vector<Page>();
		// Page 1 has no hidden value, page 2 is "true" and page 3 is "false". Only page 2 is meant
		// to be hidden.
		CommonStateParams.issueList.page.add(page("21", "1", null));
		CommonStateParams.issueList.page.add(page("22", "1", "true"));
		CommonStateParams.issueList.page.add(page("23", "2", "false"));

		assertEquals(3, IssueManager.getPageNoForPageID(23));
		assertEquals(-1, IssueManager.getPageNoForPageID(99));
		// Page 3 is the second visible page, because hidden page 2 is skipped.
		assertEquals(2, IssueManager.getVisiblePagePositionInScrollView(3));
		assertEquals(2, IssueManagerPhone.getTotalHiddenPagesInIssue(false));
		assertEquals(1, IssueManagerPhone.getTotalHiddenPagesInIssue(true));
		assertEquals("23", IssueManager.getPageForArticleNo(2, 1).id);
		// Page 3 carries artno "2", so its article number is 2.
		assertEquals(2, IssueManager.getArticleNoForPageNo(3));
	}
}
