/*
 * Drives the reader screen under Robolectric the way a user would. setUp clears static view and
 * bitmap caches, fills the test storage, and opens the first My Library entry on a phone-sized
 * screen. Each test then taps views and checks shared state in CommonStateParams (presentPage,
 * mapPageViewPhone, libInAppBrowserUrl), the agent's recorded events, alerts, and the intents the
 * activity starts. Some tests reopen the reader with other screen qualifiers to cover tablet and
 * landscape layouts.
 */
package com.fsixty.magMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.manager.InteractivityUIManagerPhone;
import com.brabedex.views.SlideInToastView;
import com.brabedex.views.VerticalSlideInMenuView;
import com.brabedex.views.phone.CustomVideoViewPhone;
import com.flurry.android.FlurryAgent;
import com.magmakeredition.parentchild.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The reader, as My Library opens the downloaded issue of the test storage (three pages). */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	private IssueActivity reader;

	@Before
	public void setUp() throws Exception {
		// These views and bitmaps are held statically, so they are cleared before each test to
		// keep an earlier reader's state out of the next one.
		SlideInToastView.recycle();
		VerticalSlideInMenuView.recycle(null);
		InteractivityUIManagerPhone.clearInteractivityBitmaps();
		// Storage must be filled before launch so that My Library lists the downloaded issue.
		TestStorage.fill();
		reader = openReader("w360dp-h640dp");
	}

	private static IssueActivity openReader(String qualifiers) throws Exception {
		// Qualifiers are set before the home screen launches, so its layouts are picked for this
		// screen size.
		RuntimeEnvironment.setQualifiers(qualifiers);
		HomeActivity home = StoreTest.launch();
		home.openMyLibrary();
		ListView library = (ListView) ((ViewGroup) home.findViewById(R.id.ll_home_overlay_holder)).getChildAt(0);
		// Clicking row 0 makes home start the reader. Its intent is then started by hand and given
		// time through StoreTest.idle so the pages are built before checks run.
		shadowOf(library).performItemClick(0);
		IssueActivity issue = (IssueActivity) StoreTest.start(shadowOf(home).getNextStartedActivity());
		StoreTest.idle(100);
		return issue;
	}

	private ViewGroup interactivity() {
		// Looked up by presentPage, so it follows page changes.
		return CommonStateParams.mapPageViewPhone.get(CommonStateParams.presentPage).getInteractivityHolder();
	}

	/** The tap targets of the page, in the order the interactivity manager adds them. */
	private List<View> buttons() {
		List<View> buttons = new ArrayList<View>();
		collectButtons(interactivity(), buttons);
		return buttons;
	}

	/**
	 * Walks the view tree depth first, so buttons come out in child order. A Button's own children
	 * are not searched.
	 */
	private static void collectButtons(View view, List<View> buttons) {
		if (view instanceof Button) {
			buttons.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectButtons(((ViewGroup) view).getChildAt(i), buttons);
			}
		}
	}

	/**
	 * The event list holds earlier events too, so only the newest one is read.
	 */
	private static FlurryAgent.Event lastEvent() {
		List<FlurryAgent.Event> events = FlurryAgent.getEvents();
		return events.get(events.size() - 1);
	}

	private static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when no alert was shown or the latest one is already dismissed, so a check
		// sees only a message that is still showing.
		return alert == null || !alert.isShowing() ? null : shadowOf(alert).getMessage().toString();
	}

	@Test
	public void theReaderLoadsTheIssueAndPagesThroughIt() {
		// On phone qualifiers the activity is the phone subclass, all three pages are built, and
		// reading starts at page 1.
		assertTrue(reader instanceof IssueActivityPhone);
		assertEquals(3, CommonStateParams.mapPageViewPhone.size());
		assertEquals(1, CommonStateParams.presentPage);
		ImageView page = (ImageView) CommonStateParams.mapPageViewPhone.get(1).getChildAt(0);
		assertNotNull(page.getDrawable());

		reader.findViewById(R.id.btn_issue_next_page).performClick();
		assertEquals(2, CommonStateParams.presentPage);
		// disableScroll(true) must also disable both page buttons.
		reader.disableScroll(true);
		assertFalse(reader.findViewById(R.id.btn_issue_next_page).isEnabled());
		assertFalse(reader.findViewById(R.id.btn_issue_previous_page).isEnabled());
	}

	@Test
	public void hotspotsOpenTheBrowserJumpAndLogSlideshowsAndUnhandledTypesGetNoButton() {
		List<View> hotspots = buttons();
		assertEquals("browser, jumppage, slideshow and feed; not email", 4, hotspots.size());

		// Indices follow the holder's order: 0 browser, 1 jump page, 2 slideshow, 3 feed.
		hotspots.get(2).performClick();
		assertEquals("SLIDESHOW", lastEvent().name);
		hotspots.get(3).performClick();
		// The feed tap starts no activity.
		assertNull("no feed screen opens", shadowOf(reader).getNextStartedActivity());

		hotspots.get(0).performClick();
		// Idling lets the browser holder show before it is checked. Back then hides it again
		// instead of leaving the reader.
		StoreTest.idle(1000);
		assertEquals("WEB_LINKS", lastEvent().name);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.ll_issue_browser_holder).getVisibility());
		assertEquals("https://www.parentandchild.example/sleep", CommonStateParams.libInAppBrowserUrl);
		reader.onBackPressed();
		StoreTest.idle(1000);
		assertEquals(View.GONE, reader.findViewById(R.id.ll_issue_browser_holder).getVisibility());

		// The jump runs last so that the browser checks above still see page 1. It moves the
		// reader to page 3.
		hotspots.get(1).performClick();
		assertEquals(3, CommonStateParams.presentPage);
	}

	@Test
	public void embedsAndTriggersPlayVideoAndAudioAndShowImages() {
		// Page 2 carries the media targets: 0 embedded video, 1 trigger video, 2 image, 3 audio.
		reader.goToPage(2);
		List<View> targets = buttons();
		assertEquals("embed video, trigger video, image and audio", 4, targets.size());

		targets.get(0).performClick();
		ViewGroup root = (ViewGroup) reader.findViewById(R.id.fl_issue_root);
		// The video view the click adds is the root layout's last child.
		View video = root.getChildAt(root.getChildCount() - 1);
		assertTrue(video instanceof CustomVideoViewPhone);
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals("lullaby", lastEvent().params.get("videoId"));
		// A second instance built from an attribute set tests the layout constructor apart from
		// the one the click created.
		ViewGroup fromLayout = new CustomVideoViewPhone(reader, Robolectric.buildAttributeSet().build());
		assertEquals("inflated, the video fills the overlay", ViewGroup.LayoutParams.MATCH_PARENT, fromLayout.getChildAt(0).getLayoutParams().width);

		int children = interactivity().getChildCount();
		targets.get(2).performClick();
		assertEquals(children + 1, interactivity().getChildCount());
		// The image trigger adds one child to the holder at the old child count, and the image
		// sits two levels down inside it.
		ImageView triggerImage = (ImageView) ((ViewGroup) ((ViewGroup) interactivity().getChildAt(children)).getChildAt(0)).getChildAt(0);
		assertNotNull(triggerImage.getDrawable());

		String song = FileSystemUtility.getFilePath() + "/song.mp3";
		// ShadowMediaPlayer needs media info registered for a source before a player can be
		// prepared on it. Here 1000 is the duration and 0 the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// The create listener catches the player the app makes, so its state and data source can
		// be checked after the tap.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		targets.get(3).performClick();
		ShadowMediaPlayer shadow = Shadow.extract(players.get(0));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
		assertEquals(DataSource.toDataSource(song), shadow.getDataSource());
	}

	@Test
	public void theSideMenuSharesThePagesSocialLinksAndLeavesLandscape() throws Exception {
		ViewGroup menuHolder = (ViewGroup) reader.findViewById(R.id.rl_vertical_slide_in_menu_holder);
		assertEquals(View.VISIBLE, menuHolder.findViewById(R.id.rl_vertical_slidein_menu_facebook_view).getVisibility());
		// Clicking the share item starts a chooser whose wrapped intent carries the page's share
		// text.
		menuHolder.findViewById(R.id.rl_vertical_slidein_menu_facebook_view).performClick();
		Intent chooser = shadowOf(reader).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Bedtime routines that work", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("FACEBOOK", lastEvent().name);

		menuHolder.findViewById(R.id.rl_vertical_slidein_menu_twitter_follow_view).performClick();
		// The follow item opens its link as the started intent's data.
		assertEquals("https://twitter.example/parentandchild", shadowOf(reader).getNextStartedActivity().getDataString());

		reader.goToPage(2);
		// After moving to page 2 the idle lets the menu update, and the share item is then gone.
		StoreTest.idle(10);
		assertEquals(View.GONE, menuHolder.findViewById(R.id.rl_vertical_slidein_menu_facebook_view).getVisibility());

		// Reopened in landscape, the menu holder gets no children at all.
		reader = openReader("w640dp-h360dp-land");
		StoreTest.idle(10);
		ViewGroup landscapeHolder = (ViewGroup) reader.findViewById(R.id.rl_vertical_slide_in_menu_holder);
		assertEquals(0, landscapeHolder.getChildCount());
	}

	@Test
	public void theContentsOpenAnArticlesPage() {
		reader.findViewById(R.id.btn_issue_contents).performClick();
		ListView contents = (ListView) reader.findViewById(R.id.lv_issue_panel);
		assertEquals("two tiles to a row", 2, contents.getAdapter().getCount());
		// Row 1's first tile is the "Words" article. Tapping it goes to page 3 and closes the
		// panel.
		ViewGroup row = (ViewGroup) ((ViewGroup) contents.getAdapter().getView(1, null, contents)).getChildAt(0);
		assertEquals("Words", ((TextView) row.getChildAt(0).findViewById(R.id.tv_new_content_art_item_page_title)).getText().toString());
		row.getChildAt(0).performClick();
		assertEquals(3, CommonStateParams.presentPage);
		assertEquals(View.GONE, reader.findViewById(R.id.ll_issue_panel_holder).getVisibility());
	}

	@Test
	public void searchListsTheMatchingArticlesPagesOnPhoneAndTablet() throws Exception {
		// Each screen size gets a freshly opened reader, so the search panel is tested on both
		// layouts.
		for (String qualifiers : new String[] { "w360dp-h640dp", "sw800dp-w800dp-h1280dp" }) {
			reader = openReader(qualifiers);
			reader.findViewById(R.id.btn_issue_search).performClick();
			EditText query = (EditText) reader.findViewById(R.id.et_issue_search);
			ListView results = (ListView) reader.findViewById(R.id.lv_issue_panel);
			// A blank query lists nothing. Matching ignores case, so "RAINY" finds one title.
			query.setText("   ");
			assertEquals(0, results.getAdapter().getCount());
			query.setText("RAINY");
			assertEquals(1, results.getAdapter().getCount());
			View row = results.getAdapter().getView(0, null, results);
			assertEquals("Games for rainy days", ((TextView) row.findViewById(R.id.page_title)).getText().toString());
			// Tapping the result goes to its page, 2.
			row.performClick();
			assertEquals(2, CommonStateParams.presentPage);
		}
	}

	@Test
	public void bookmarksAreSavedOnceListedDeletedAndOpened() {
		reader.findViewById(R.id.btn_issue_bookmarks).performClick();
		// Paging stays disabled while the bookmarks panel is open.
		assertFalse(reader.findViewById(R.id.btn_issue_next_page).isEnabled());
		ListView bookmarks = (ListView) reader.findViewById(R.id.issue_bookmarks_lv);
		reader.findViewById(R.id.btn_bookmark_delete).performClick();
		// Deleting with nothing selected shows an alert and leaves the list as it is.
		assertEquals("No Bookmark selected", alertMessage());

		reader.findViewById(R.id.btn_bookmark_save).performClick();
		assertEquals(1, bookmarks.getAdapter().getCount());
		// Saving page 1 again adds nothing and shows an alert.
		reader.findViewById(R.id.btn_bookmark_save).performClick();
		assertEquals("Page is already Bookmarked", alertMessage());

		// Moving to page 3 first shows that opening the bookmark returns to its page 1, which also
		// closes the panel.
		reader.goToPage(3);
		reader.findViewById(R.id.btn_issue_bookmarks).performClick();
		shadowOf(bookmarks).performItemClick(0);
		assertEquals(1, CommonStateParams.presentPage);
		assertEquals(View.GONE, reader.findViewById(R.id.ll_issue_bookmarks_holder).getVisibility());

		reader.findViewById(R.id.btn_issue_bookmarks).performClick();
		((CheckBox) bookmarks.getAdapter().getView(0, null, bookmarks).findViewById(R.id.cb_bookmark_row_select)).setChecked(true);
		// Ticking the row's checkbox selects it, so delete empties the list.
		reader.findViewById(R.id.btn_bookmark_delete).performClick();
		assertEquals(0, bookmarks.getAdapter().getCount());
		// Closing the panel hides it and enables paging again.
		reader.findViewById(R.id.rl_bookmark_close).performClick();
		assertEquals(View.GONE, reader.findViewById(R.id.ll_issue_bookmarks_holder).getVisibility());
		assertTrue(reader.findViewById(R.id.btn_issue_next_page).isEnabled());
	}

	@Test
	public void helpMailsSupportRatesTheAppOpensItsLinkAndPagesAgainOnClose() throws Exception {
		// The same help flow is checked on phone and tablet, each with a newly opened reader.
		for (String qualifiers : new String[] { "w360dp-h640dp", "sw800dp-w800dp-h1280dp" }) {
			reader = openReader(qualifiers);
			reader.findViewById(R.id.btn_issue_help).performClick();
			StoreTest.idle(500);
			// The help panel disables paging while it is open.
			assertFalse(reader.findViewById(R.id.btn_issue_next_page).isEnabled());

			reader.findViewById(R.id.btn_technical_support).performClick();
			Intent mail = shadowOf(reader).getNextStartedActivity();
			assertEquals(Intent.ACTION_SENDTO, mail.getAction());
			// Support mail is a SENDTO intent addressed to exactly one recipient.
			assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
			reader.findViewById(R.id.tv_rate_this_heading).performClick();
			assertEquals("market://details?id=com.magmakeredition.parentchild", shadowOf(reader).getNextStartedActivity().getDataString());

			reader.findViewById(R.id.tv_visit_us_link_help_view).performClick();
			StoreTest.idle(1000);
			// The visit-us link opens the in-app browser at the help link string.
			assertEquals(reader.getString(R.string.link_help_text), CommonStateParams.libInAppBrowserUrl);

			SlidingDrawer help = (SlidingDrawer) reader.findViewById(R.id.sd_help);
			// Only some layouts include the sliding drawer. Where it exists, closing it must hide
			// the help holder and re-enable paging.
			if (help != null) {
				help.close();
			}
			assertEquals(View.GONE, reader.findViewById(R.id.ll_issue_help_holder).getVisibility());
			assertTrue(reader.findViewById(R.id.btn_issue_next_page).isEnabled());
		}
	}
}
