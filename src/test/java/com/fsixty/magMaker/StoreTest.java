/*
 * Drives the magazine store under Robolectric, once with phone-sized and once with tablet-sized
 * screen qualifiers. Before each test it resets the shared download state in CommonStateParams,
 * copies the test storage folder into the app's storage root and starts the launcher. On a phone
 * it then follows the launcher's hand-off to the phone store. Each test taps list items, buttons
 * and dialogs, then checks the views, toasts, alert text and the purchase, download or
 * subscription records the DAOs report. After each test the billing stub's paid answer is switched
 * off, so a paid setting cannot carry into the next test.
 */
package com.fsixty.magMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.brabedex.config.CommonStateParams;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.GeneralDAO;
import com.brabedex.db.IssueDAO;
import com.brabedex.manager.DESRequestResponseManager;
import com.brabedex.model.Magazine;
import com.brabedex.views.SlideInToastView;
import com.brabedex.views.fragments.PromoCodeAlertFragment;
import com.flurry.android.FlurryAgent;
import com.inapp.billing.InAppBilling;
import com.magmakeredition.parentchild.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;

/** The store as the launcher starts it, on a phone screen and on a tablet screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class StoreTest {

	/**
	 * The name pattern "{0}" labels each run with its screen string, "phone" or "tablet".
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> screens() {
		// Each row is one constructor argument, so every test in the class runs twice.
		return Arrays.asList(new Object[][] { { "phone" }, { "tablet" } });
	}

	/**
	 * True only for the exact string "tablet"; any other value gives the phone setup.
	 */
	private final boolean tablet;
	private HomeActivity home;

	public StoreTest(String screen) {
		tablet = "tablet".equals(screen);
	}

	@Before
	public void setUp() throws Exception {
		// Qualifiers must be set before launch() so the launcher and its layouts see the right
		// screen: the tablet gets smallest width 800dp, the phone 360 by 640dp.
		RuntimeEnvironment.setQualifiers(tablet ? "sw800dp-w800dp-h1280dp" : "w360dp-h640dp");
		// These fields are static and outlive an activity, so they are cleared here; otherwise a
		// download flagged in one test would raise the stop-download alert in another.
		CommonStateParams.isAnyIssueDownloading = false;
		CommonStateParams.downloadIssueId = null;
		CommonStateParams.previewFullScreenIssueId = null;
		SlideInToastView.recycle();
		// Storage is filled before launch so the catalog is on disk when the store lists its
		// issues.
		TestStorage.fill();
		home = launch();
	}

	@After
	public void tearDown() {
		// Some tests call setAnswersPaid(true); resetting it keeps every other test's purchases
		// unpaid.
		InAppBilling.setAnswersPaid(false);
	}

	/** Starts the launcher as a user opens the app; on a phone it hands over to the phone store. */
	static HomeActivity launch() {
		// setup() drives the launcher through create, start and resume. Any activity it starts is
		// only recorded by Robolectric, not built.
		HomeActivity launcher = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		// No started activity means the launcher is itself the store, which the first test expects
		// on a tablet.
		if (next == null) {
			return launcher;
		}
		// The launcher must finish when it hands over, so only one store remains.
		assertTrue(launcher.isFinishing());
		// The phone store is built from the launcher's own intent, so any extras it set arrive
		// too.
		return Robolectric.buildActivity(HomeActivityPhone.class, next).setup().get();
	}

	/** Starts the activity that an intent names, as Android would. */
	static Activity start(Intent intent) throws Exception {
		// Fails with ClassNotFoundException if the named class is absent, and with
		// ClassCastException from asSubclass if it is not an Activity.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	static void idle(long millis) {
		// Advances the main looper's clock by millis and runs the messages that fall due in that
		// span, such as delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void tapIssue(int position) {
		ListView issues = (ListView) home.findViewById(R.id.lv_home_issues);
		shadowOf(issues).performItemClick(position);
		// Idling lets the work posted by the item click run, such as opening the preview.
		idle(100);
	}

	private Button buyButton() {
		return (Button) home.findViewById(R.id.btn_preview_issue_buy_blue_button);
	}

	private String toastMessage() {
		return ((TextView) home.findViewById(R.id.tv_slide_in_toast_message)).getText().toString();
	}

	private static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when no dialog exists or the latest one was dismissed, so an earlier closed
		// alert is not read as current.
		return alert == null || !alert.isShowing() ? null : shadowOf(alert).getMessage().toString();
	}

	@Test
	public void theLauncherPicksTheScreensStoreAndListsTheCatalog() {
		assertEquals(tablet ? HomeActivity.class : HomeActivityPhone.class, home.getClass());
		assertEquals(tablet, GeneralDAO.getIsTablet());
		// The store logs a timed event named after its class and has not ended it yet.
		assertTrue(FlurryAgent.getOpenTimedEvents().contains(home.getClass().getSimpleName()));
		ListView issues = (ListView) home.findViewById(R.id.lv_home_issues);
		// The test catalog holds three issues; position 1 is "Summer Issue", which later tests
		// open.
		assertEquals(3, issues.getAdapter().getCount());
		assertEquals("Summer Issue", issues.getAdapter().getItem(1));
	}

	@Test
	public void aPreviewShowsTheIssueAndItsPreviewPagesAndClosing() throws Exception {
		tapIssue(1);
		assertEquals("Summer Issue", ((TextView) home.findViewById(R.id.tv_preview_issue_title)).getText().toString());
		assertEquals("Holidays with toddlers", ((TextView) home.findViewById(R.id.tv_preview_issue_desc)).getText().toString());
		assertEquals("Buy $2.99", buyButton().getText().toString());

		// Walks fixed child indexes into the preview strip; a change to the preview layout's
		// nesting breaks these casts.
		ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) home.findViewById(R.id.ll_preview_bottom_section_holder)).getChildAt(0)).getChildAt(0);
		ImageView preview = (ImageView) ((ViewGroup) ((ViewGroup) strip.getChildAt(0)).getChildAt(0)).getChildAt(0);
		ImageView shortPreview = (ImageView) ((ViewGroup) ((ViewGroup) strip.getChildAt(1)).getChildAt(0)).getChildAt(0);
		// Polls at most 150 times, each time idling 250ms of looper time and sleeping 100ms of
		// real time. The images may finish on another thread, so the test waits up to about 15
		// seconds before the asserts fail.
		for (int i = 0; i < 150 && (preview.getDrawable() == null || shortPreview.getDrawable() == null); i++) {
			idle(250);
			Thread.sleep(100);
		}
		assertNotNull("the local preview file is loaded", preview.getDrawable());
		assertNotNull("an image shorter than the strip keeps its size", shortPreview.getDrawable());

		((SlidingDrawer) home.findViewById(R.id.sd_preview)).close();
		assertEquals(View.GONE, home.findViewById(R.id.ll_home_overlay_holder).getVisibility());
		assertNull(home.findViewById(R.id.sd_preview));
	}

	@Test
	public void anIssueWithoutPreviewsSaysSoOnATabletAndStaysSmallOnAPhone() {
		tapIssue(1);
		// Back closes the first preview before the issue at position 2 is opened.
		home.onBackPressed();
		tapIssue(2);
		// The issue at position 2 has no preview pages.
		assertEquals(tablet ? View.VISIBLE : View.GONE, home.findViewById(R.id.tv_preview_no_items_available).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.ll_preview_bottom_section_holder).getVisibility());
	}

	@Test
	public void aFreeIssueIsDownloadedIntoMyLibraryWhichOpensADownloadedIssue() {
		// Position 2 is a free issue with id "3", so its button reads Download rather than a
		// price.
		tapIssue(2);
		assertEquals("Download", buyButton().getText().toString());
		buyButton().performClick();
		idle(500);
		assertTrue(IssueDAO.existDownloadingIssue("3"));
		assertTrue(CommonStateParams.isAnyIssueDownloading);

		// The library list is the overlay's first child after the download starts.
		ListView library = (ListView) ((ViewGroup) home.findViewById(R.id.ll_home_overlay_holder)).getChildAt(0);
		assertEquals(Arrays.asList("Spring Issue - Downloaded", "Autumn Issue - AUTO_START"),
				Arrays.asList(library.getAdapter().getItem(0), library.getAdapter().getItem(1)));
		// Tapping the first library item, which is downloaded, starts the reader for issue id "1".
		shadowOf(library).performItemClick(0);
		Intent reader = shadowOf(home).getNextStartedActivity();
		assertEquals((tablet ? IssueActivity.class : IssueActivityPhone.class).getName(), reader.getComponent().getClassName());
		assertEquals("1", reader.getStringExtra(IssueActivity.EXTRA_ISSUE_ID));
	}

	@Test
	public void aSecondDownloadWhileOneRunsOffersToStopIt() {
		// Sets both static flags and the DB record, as a running download of id "2" (Summer Issue)
		// would.
		CommonStateParams.isAnyIssueDownloading = true;
		CommonStateParams.downloadIssueId = "2";
		IssueDAO.saveDownloadingIssue("2");
		tapIssue(2);
		buyButton().performClick();
		assertEquals("Summer Issue is downloading. Stop that download?", alertMessage());
		// Until the alert is answered, no download of issue "3" is recorded.
		assertFalse(IssueDAO.existDownloadingIssue("3"));

		// The positive answer stops the running download, which clears its record and both flags.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		assertFalse(IssueDAO.existDownloadingIssue("2"));
		assertFalse(CommonStateParams.isAnyIssueDownloading);
		assertNull(CommonStateParams.downloadIssueId);
	}

	@Test
	public void anUnpaidPurchaseRecordsNothingAndSaysSo() {
		tapIssue(1);
		// The billing stub answers unpaid by default, so nothing is recorded.
		buyButton().performClick();
		assertFalse(IssueDAO.isIssuePurchased("2"));
		assertEquals("The purchase was not completed.", toastMessage());
		assertEquals("Buy $2.99", buyButton().getText().toString());
	}

	@Test
	public void aPaidPurchaseIsRecordedAndThePreviewOffersDownload() {
		tapIssue(1);
		InAppBilling.setAnswersPaid(true);
		buyButton().performClick();
		assertTrue(IssueDAO.isIssuePurchased("2"));
		assertEquals("Download", buyButton().getText().toString());
	}

	@Test
	public void aPaidSubscriptionIsStoredAndCoversTheIssues() {
		tapIssue(1);
		if (!tablet) {
			assertEquals("Subscribe", ((Button) home.findViewById(R.id.btn_subscribe_in_preview)).getText().toString());
		}
		ViewGroup overlay = (ViewGroup) home.findViewById(R.id.ll_home_overlay_holder);
		// Subscriptions are nulled for one tap to reach the not-loaded message, then restored and
		// the preview reopened for the real offer.
		Magazine.Subscriptions loaded = CommonStateParams.mag.subscriptions;
		CommonStateParams.mag.subscriptions = null;
		home.findViewById(R.id.btn_subscribe_in_preview).performClick();
		View notLoaded = ((ViewGroup) overlay.getChildAt(0)).getChildAt(0);
		assertTrue(((TextView) notLoaded).getText().toString().startsWith("No subscription info is available"));
		CommonStateParams.mag.subscriptions = loaded;
		tapIssue(1);
		home.findViewById(R.id.btn_subscribe_in_preview).performClick();
		Button subscription = (Button) ((ViewGroup) overlay.getChildAt(0)).getChildAt(0);
		assertEquals("6 Month(s) Subscription for $9.99", subscription.getText().toString());

		subscription.performClick();
		assertEquals("The subscription was not completed.", toastMessage());
		// Time is in seconds; an unpaid subscription stores no transaction that covers now.
		assertFalse(DesDBManager.getIsWithInAnySubscriptionTransactionTimeStamp(System.currentTimeMillis() / 1000));

		InAppBilling.setAnswersPaid(true);
		subscription.performClick();
		// A paid six-month subscription still covers an hour from now, and it covers this issue,
		// so the button turns to Download.
		assertTrue(DesDBManager.getIsWithInAnySubscriptionTransactionTimeStamp(System.currentTimeMillis() / 1000 + 3600));
		assertEquals("Download", buyButton().getText().toString());
	}

	/**
	 * Opens the Summer Issue preview, then the promo overlay, and fetches the fragment from its
	 * holder.
	 */
	private PromoCodeAlertFragment openPromoCode() {
		tapIssue(1);
		home.onClickEnterPromoCodeFromPreview();
		idle(10);
		return (PromoCodeAlertFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_home_promo_code_holder);
	}

	@Test
	public void thePromoCodeOverlayAsksForSignInWhichThisBuildDoesNotHave() {
		PromoCodeAlertFragment promo = openPromoCode();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_promocode_des_not_signed_in_holder).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.ll_promocode_enter_to_link_holder).getVisibility());

		// The request goes straight to the manager with the promo fragment passed in, and this
		// build answers with the not-enabled error.
		DESRequestResponseManager.makeDESRequest(home, DESRequestResponseManager.DES_REQUEST_TYPE.LINK_ISSUE_WITH_PROMO_CODE, "2", promo);
		idle(10);
		assertEquals("(Error code:DES_NOT_ENABLED)\nDES is not enabled for this magazine!", alertMessage());

		home.findViewById(R.id.btn_promo_code_des_alert_sign_in).performClick();
		idle(10);
		assertNull(home.findViewById(R.id.ll_promo_code_view_parent));
		assertEquals("Sign-in is not available in this app.", toastMessage());
	}

	@Test
	public void aSignedInUserEntersACodeWhichIsNotEnabledAndDismisses() {
		// A saved user id makes the overlay show code entry instead of the sign-in prompt.
		DesDBManager.saveDesUserId("reader-1");
		openPromoCode();
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_promocode_enter_to_link_holder).getVisibility());
		home.findViewById(R.id.btn_promo_code_link_submit).performClick();
		assertEquals("Promocode feature is not enabled for this magazine!", alertMessage());

		home.findViewById(R.id.btn_promo_code_link_cancel).performClick();
		idle(10);
		assertNull(home.findViewById(R.id.ll_promo_code_view_parent));
	}

	@Test
	public void aSuccessfulPromoCodeRebuildsThePreview() {
		openPromoCode();
		View oldPreview = home.findViewById(R.id.sd_preview);
		home.onSuccessfulSubmitOfPromoCode();
		idle(10);
		assertNull(home.findViewById(R.id.ll_promo_code_view_parent));
		assertNotNull(home.findViewById(R.id.sd_preview));
		// Reference inequality shows the preview drawer was built anew, not kept.
		assertTrue(oldPreview != home.findViewById(R.id.sd_preview));
	}

}
