/*
 * Runs the store: it reads the catalog from storage into the shared CommonStateParams.mag, lists
 * its issues, and shows one overlay at a time (a preview, the subscription list or My Library) in
 * a single holder. Purchases, subscriptions and promo codes each finish by rebuilding the open
 * preview through openPreview, so it reflects the new state. On a narrow screen it starts
 * HomeActivityPhone and finishes. That subclass runs this same onCreate and overrides the hooks
 * openPreview, releasePreview, createSubscriptionListView and getReaderClass.
 */
package com.fsixty.magMaker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.common.XmlModelReader;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.db.DBSaveManager;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.GeneralDAO;
import com.brabedex.db.IssueDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.FlurryManager;
import com.brabedex.model.Issue;
import com.brabedex.model.Magazine;
import com.brabedex.model.MySubscriptionTransactionInfo;
import com.brabedex.model.Subscription;
import com.brabedex.views.MySubscriptionListView;
import com.brabedex.views.PreviewView;
import com.brabedex.views.SlideInToastView;
import com.brabedex.views.fragments.PromoCodeAlertFragment;
import com.brabedex.views.phone.MySubscriptionListViewPhone;
import com.brabedex.views.phone.PreviewViewPhone;
import com.inapp.billing.InAppBilling;
import com.magmakeredition.parentchild.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The store, where the app starts: the catalog's issues, each one's preview, with download, buy,
 * subscribe and promo code, and My Library. This is the tablet store; on a phone screen it hands
 * over to HomeActivityPhone.
 */
public class HomeActivity extends FragmentActivity implements PreviewView.IPreviewCallbacks,
		PreviewViewPhone.IPreviewPhoneCallbacks, MySubscriptionListView.SubscriptionClickListener,
		MySubscriptionListViewPhone.SubscriptionClickListener, PromoCodeAlertFragment.IPromoCodeCallbacks {

	private static final String TAG = HomeActivity.class.getSimpleName();
	/** The catalog, in the storage root. */
	public static final String CATALOG_FILE_NAME = "catalog.xml";

	/**
	 * Holds whichever overlay is shown; showOverlay swaps its only child, and onBackPressed treats
	 * it being visible as something to close.
	 */
	private LinearLayout mLlOverlayHolder;
	private PreviewView mPreviewView;
	/**
	 * Non-null only while the promo code alert is added, so the back key removes it before
	 * anything else.
	 */
	private PromoCodeAlertFragment mPromoCodeFragment;
	/** The issue whose preview is open, or null. */
	protected String mPreviewIssueId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared preferences are set up first because GeneralDAO writes the tablet flag straight
		// after.
		DBSaveManager.initializeSharedPreferences(this);
		// A smallest width of 600dp or more counts as a tablet; a phone at, say, 411dp goes to
		// HomeActivityPhone.
		boolean isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
		GeneralDAO.saveIsTablet(isTablet);
		// The instanceof test stops HomeActivityPhone, which runs this same onCreate, from
		// starting itself again in a loop.
		if (!isTablet && !(this instanceof HomeActivityPhone)) {
			startActivity(new Intent(this, HomeActivityPhone.class));
			finish();
			// Returning here skips the layout, so no view field is set in the finishing activity.
			return;
		}
		if (ConfigurationParams.ENABLE_FLURRY) {
			FlurryManager.init(this);
		}
		setContentView(R.layout.activity_home);
		mLlOverlayHolder = (LinearLayout) findViewById(R.id.ll_home_overlay_holder);
		// Must run before getCatalogIssues, which reads the catalog that loadCatalog leaves in
		// CommonStateParams.mag.
		loadCatalog();

		// names is built in the same order as issues, so a clicked row's position is also that
		// issue's index.
		final List<Issue> issues = getCatalogIssues();
		List<String> names = new ArrayList<String>();
		for (Issue issue : issues) {
			names.add(issue.name);
		}
		ListView lvIssues = (ListView) findViewById(R.id.lv_home_issues);
		lvIssues.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lvIssues.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openPreview(issues.get(position).id);
			}
		});
		findViewById(R.id.btn_home_my_library).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMyLibrary();
			}
		});
	}

	/** Reads the catalog that the app keeps in its storage root; without one the store is empty. */
	private void loadCatalog() {
		File catalog = new File(FileSystemUtility.getRootDirectory(this), CATALOG_FILE_NAME);
		// Cleared first so that a missing file or a failed read leaves an empty store rather than
		// an earlier catalog.
		CommonStateParams.mag = null;
		try {
			if (catalog.exists()) {
				CommonStateParams.mag = XmlModelReader.read(catalog, Magazine.class);
			}
		} catch (Exception e) {
			// A read error is only logged; mag stays null and the list shows no issues.
			LogHelper.handleLog(Log.ERROR, TAG, "loadCatalog(): " + e);
		}
	}

	/**
	 * Returns the catalog's own vector, not a copy, and a new empty list when there is no catalog
	 * or it has no issues.
	 */
	private static List<Issue> getCatalogIssues() {
		if (CommonStateParams.mag == null || CommonStateParams.mag.issues == null) {
			return new ArrayList<Issue>();
		}
		return CommonStateParams.mag.issues.vIssue;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (ConfigurationParams.ENABLE_FLURRY) {
			FlurryManager.logTimedEventOnActivityStart(this, getClass().getSimpleName());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		SlideInToastView.hide();
		if (ConfigurationParams.ENABLE_FLURRY) {
			FlurryManager.endTimedEventOnActivityStop(this, getClass().getSimpleName());
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the innermost thing first: the promo alert, then the overlay (after
		// releasing the preview's images), and only then the activity.
		if (mPromoCodeFragment != null) {
			removePromoCodeAlert();
		} else if (mLlOverlayHolder.getVisibility() == View.VISIBLE) {
			releasePreview();
			hideOverlay();
		} else {
			super.onBackPressed();
		}
	}

	protected void showOverlay(View view) {
		// Removing the old child first keeps the holder to one overlay at a time.
		mLlOverlayHolder.removeAllViews();
		mLlOverlayHolder.addView(view);
		mLlOverlayHolder.setVisibility(View.VISIBLE);
	}

	private void hideOverlay() {
		mLlOverlayHolder.removeAllViews();
		mLlOverlayHolder.setVisibility(View.GONE);
	}

	/** Builds the issue's preview afresh and opens it. */
	protected void openPreview(String issueId) {
		// The old preview is released first, which clears its Picasso cache and frees its view.
		// This matters because openPreview also rebuilds the same issue's preview after a
		// purchase.
		releasePreview();
		mPreviewIssueId = issueId;
		mPreviewView = new PreviewView(this, issueId, this);
		showOverlay(mPreviewView.getView());
		mPreviewView.open();
	}

	protected void releasePreview() {
		if (mPreviewView != null) {
			mPreviewView.clearPicassoCache();
			mPreviewView.releaseInflatedView();
			mPreviewView = null;
		}
	}

	protected View createSubscriptionListView() {
		return new MySubscriptionListView(this, this).getView();
	}

	/**
	 * Overridden on phones so that My Library opens the phone reader.
	 */
	protected Class<? extends IssueActivity> getReaderClass() {
		return IssueActivity.class;
	}

	@Override
	public void onPreviewSlidingDrawerCloseAnimationEnd() {
		releasePreview();
		// Clearing the id means a subscription finished later hides the overlay instead of
		// reopening this preview.
		mPreviewIssueId = null;
		hideOverlay();
	}

	@Override
	public void onClickIssueBuyButtonFromPreview(final String issueId) {
		InAppBilling.purchase(this, issueId, new InAppBilling.PurchaseListener() {
			@Override
			public void onPurchaseFinished(String sku, InAppBilling.Purchase purchase) {
				// A null purchase is taken as not completed: a toast is shown and nothing is
				// saved.
				if (purchase == null) {
					SlideInToastView.showWithAnimation(HomeActivity.this, "The purchase was not completed.");
				} else {
					IssueDAO.saveIssuePurchased(issueId);
					// The preview is rebuilt so that it shows the issue as bought.
					openPreview(issueId);
				}
			}
		});
	}

	@Override
	public void onClickSubscribeButtonFromPreview() {
		// The preview's view is replaced, but mPreviewIssueId stays set, so a completed
		// subscription reopens that preview.
		showOverlay(createSubscriptionListView());
	}

	@Override
	public void onClickSubscription(final Subscription subscription) {
		InAppBilling.purchase(this, subscription.subscriptionid, new InAppBilling.PurchaseListener() {
			@Override
			public void onPurchaseFinished(String sku, InAppBilling.Purchase purchase) {
				if (purchase == null) {
					SlideInToastView.showWithAnimation(HomeActivity.this, "The subscription was not completed.");
					return;
				}
				DesDBManager.saveSubscriptionPurchaseId(sku);
				MySubscriptionTransactionInfo transaction = new MySubscriptionTransactionInfo();
				transaction.subscriptionSku = sku;
				transaction.transactionId = purchase.token;
				transaction.startingTimeStamp = purchase.purchaseTime;
				Calendar end = Calendar.getInstance();
				end.setTimeInMillis(purchase.purchaseTime);
				// The end time is the purchase time plus the offer's months in calendar months,
				// e.g. months "3" gives three months later; Calendar moves a day that the later
				// month lacks back to that month's last day.
				end.add(Calendar.MONTH, CommonUtil.getIntSafely(subscription.months));
				transaction.endingTimeStamp = end.getTimeInMillis();
				DesDBManager.saveSubscriptionTransactionInfo(transaction);
				// Reopens the preview the list was opened from so it reflects the subscription;
				// otherwise it just closes the list.
				if (mPreviewIssueId != null) {
					openPreview(mPreviewIssueId);
				} else {
					hideOverlay();
				}
			}
		});
	}

	@Override
	public void onClickEnterPromoCodeFromPreview() {
		// Kept in a field so that onBackPressed and removePromoCodeAlert can find and remove the
		// fragment.
		mPromoCodeFragment = new PromoCodeAlertFragment();
		mPromoCodeFragment.setCallbackListener(this);
		getSupportFragmentManager().beginTransaction().add(R.id.fl_home_promo_code_holder, mPromoCodeFragment).commit();
	}

	private void removePromoCodeAlert() {
		if (mPromoCodeFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(mPromoCodeFragment).commit();
			mPromoCodeFragment = null;
		}
	}

	@Override
	public void onDismissPromoCodeAlert() {
		removePromoCodeAlert();
	}

	/** This build has neither DES nor app sign-in (config), so there is nothing to sign in to. */
	@Override
	public void onRequestToOpenDesSignInView() {
		removePromoCodeAlert();
		SlideInToastView.showWithAnimation(this, "Sign-in is not available in this app.");
	}

	@Override
	public void onSuccessfulSubmitOfPromoCode() {
		removePromoCodeAlert();
		// The preview is rebuilt only when one was open, so that it reflects the accepted code.
		if (mPreviewIssueId != null) {
			openPreview(mPreviewIssueId);
		}
	}

	/** The catalog's issues that are downloading or downloaded; a downloaded one opens the reader. */
	public void openMyLibrary() {
		// issues and rows are filled in step, so the row clicked at a position belongs to issues
		// at that position.
		final List<Issue> issues = new ArrayList<Issue>();
		List<String> rows = new ArrayList<String>();
		for (Issue issue : getCatalogIssues()) {
			// A downloaded issue is listed as such even if a download record for it also exists.
			if (IssueDAO.existDownloadedIssue(issue.id)) {
				issues.add(issue);
				rows.add(issue.name + " - Downloaded");
			} else if (IssueDAO.existDownloadingIssue(issue.id)) {
				issues.add(issue);
				rows.add(issue.name + " - " + IssueDAO.getIssueDownloadState(issue.id));
			}
		}
		ListView lvLibrary = new ListView(this);
		lvLibrary.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		lvLibrary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Issue issue = issues.get(position);
				// Checked again at click time, because a download may have finished since the list
				// was built.
				if (IssueDAO.existDownloadedIssue(issue.id)) {
					startActivity(new Intent(HomeActivity.this, getReaderClass()).putExtra(IssueActivity.EXTRA_ISSUE_ID, issue.id));
				} else {
					SlideInToastView.showWithAnimation(HomeActivity.this, issue.name + " is not downloaded yet.");
				}
			}
		});
		showOverlay(lvLibrary);
	}

	/** Only one issue downloads at a time: offers to stop the one that is downloading. */
	public void showStopDownloadingAlert() {
		// downloadIssueId may match no stored issue, and then the message names it only as another
		// issue.
		Issue downloading = IssueDAO.getIssue(CommonStateParams.downloadIssueId);
		new AlertDialog.Builder(this).setTitle(R.string.app_name)
				.setMessage((downloading == null ? "Another issue" : downloading.name)
						+ " is downloading. Stop that download?")
				.setPositiveButton("Stop", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stopping clears the stored downloading record and both shared download
						// flags in CommonStateParams.
						IssueDAO.removeDownloadingIssue(CommonStateParams.downloadIssueId);
						CommonStateParams.isAnyIssueDownloading = false;
						CommonStateParams.downloadIssueId = null;
					}
				}).setNegativeButton("Continue", null).show();
	}
}
