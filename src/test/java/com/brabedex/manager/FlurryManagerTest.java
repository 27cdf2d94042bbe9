/*
 * Checks which FlurryAgent calls FlurryManager makes by reading back the agent's recorded events,
 * open timed events and open session count. Web-link events take the issue id from
 * CommonStateParams.selectedIssue, which setUp sets to "5" before each test.
 */
package com.brabedex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brabedex.config.CommonStateParams;
import com.brabedex.model.Issue;
import com.flurry.android.FlurryAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FlurryManagerTest {

	@Before
	public void setUp() {
		CommonStateParams.selectedIssue = new Issue();
		CommonStateParams.selectedIssue.id = "5";
	}

	/**
	 * The agent's event list keeps the events of earlier tests too, so only the latest one is
	 * checked.
	 */
	private static FlurryAgent.Event lastEvent() {
		List<FlurryAgent.Event> events = FlurryAgent.getEvents();
		return events.get(events.size() - 1);
	}

	@Test
	public void anActivityOpensAndEndsItsTimedEventAndSession() {
		// Counts are compared with the count before the call, because sessions from earlier tests
		// may still be open.
		int sessions = FlurryAgent.getOpenSessions();
		FlurryManager.logTimedEventOnActivityStart(RuntimeEnvironment.getApplication(), "ReaderScreen");
		assertTrue(FlurryAgent.getOpenTimedEvents().contains("ReaderScreen"));
		assertEquals(sessions + 1, FlurryAgent.getOpenSessions());

		FlurryManager.endTimedEventOnActivityStop(RuntimeEnvironment.getApplication(), "ReaderScreen");
		assertFalse(FlurryAgent.getOpenTimedEvents().contains("ReaderScreen"));
		assertEquals(sessions, FlurryAgent.getOpenSessions());
	}

	@Test
	public void downloadsAreLoggedUnderTheirIdAndWebLinksWithTheirParameters() {
		FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.DOWNLOAD_ISSUE, "issue-5");
		assertEquals("issue-5", lastEvent().name);
		// A download is logged under the id passed in, with no parameters.
		assertNull(lastEvent().params);

		FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.WEB_LINKS, "https://example.org");
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("issueId", "5");
		expected.put("weblinkId", "https://example.org");
		// A web link is logged under the type's name, with the selected issue's id and the link as
		// its parameters.
		assertEquals("WEB_LINKS", lastEvent().name);
		assertEquals(expected, lastEvent().params);
	}

	@Test
	public void aTimedEventStaysOpenUntilItsTypeIsEnded() {
		FlurryManager.logTimedEvent(FlurryManager.FLURRY_LOG_TYPE.VIDEO, "clip");
		assertTrue(lastEvent().timed);
		assertEquals("clip", lastEvent().params.get("videoId"));
		// The timed event stays open under the type's name rather than the video id, which is why
		// ending by type closes it.
		assertTrue(FlurryAgent.getOpenTimedEvents().contains("VIDEO"));

		FlurryManager.endTimedEvent(FlurryManager.FLURRY_LOG_TYPE.VIDEO);
		assertFalse(FlurryAgent.getOpenTimedEvents().contains("VIDEO"));
	}
}
