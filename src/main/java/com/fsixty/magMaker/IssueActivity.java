/*
 * Runs the tablet reader. It reads the issue file named by the intent's id into
 * CommonStateParams.issueList, then builds one PageView for each page that is not hidden, in the
 * shared map returned by getPageViews. goToPage is the single path for showing a page: it swaps
 * the view, unloads the previous bitmap and loads the new one. The search and help panels share
 * one panel holder, which closes on every page change. IssueActivityPhone overrides getPageViews,
 * goToPage, createSearchAdapter and showHelp, and runs this onCreate first.
 */
package com.fsixty.magMaker;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.brabedex.adapter.SearchAdapter;
import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.common.XmlModelReader;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParams;
import com.brabedex.db.DBSaveManager;
import com.brabedex.db.IssueDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.FlurryManager;
import com.brabedex.manager.IssueManager;
import com.brabedex.model.Article;
import com.brabedex.model.Issue;
import com.brabedex.model.IssueList;
import com.brabedex.views.MyHelpView;
import com.brabedex.views.MyLibInAppBrowserView;
import com.brabedex.views.PageView;
import com.brabedex.views.SlideInToastView;
import com.brabedex.views.phone.MyHelpViewPhone;
import com.magmakeredition.parentchild.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The reader (tablet): loads the issue named in the intent from its folder and shows its pages
 * one at a time, with search, help and the in-app browser. IssueActivityPhone adds the phone's
 * interactivity, side menu, contents and bookmarks.
 */
public class IssueActivity extends FragmentActivity implements IIssueActivity, MyHelpView.IIssueHelpViewCallback,
		MyHelpViewPhone.IIssueHelpViewPhoneCallback {

	private static final String TAG = IssueActivity.class.getSimpleName();
	public static final String EXTRA_ISSUE_ID = "issue_id";

	/** "p" in portrait, "l" in landscape: the suffix of the page images' names. */
	public static String ortn;

	private ScrollView mSvPageHolder;
	protected LinearLayout mLlPanelHolder;
	protected ListView mLvPanel;
	protected EditText mEtSearch;
	private Button mBtnPreviousPage;
	private Button mBtnNextPage;
	private MyLibInAppBrowserView mBrowserView;
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences are set up before IssueDAO is read on the next lines.
		DBSaveManager.initializeSharedPreferences(this);
		FileSystemUtility.getRootDirectory(this);
		String issueId = getIntent().getStringExtra(EXTRA_ISSUE_ID);
		// When the issue is not stored, a stub holding only its id is used, so later code can
		// still read selectedIssue.id.
		CommonStateParams.selectedIssue = IssueDAO.getIssue(issueId);
		if (CommonStateParams.selectedIssue == null) {
			CommonStateParams.selectedIssue = new Issue();
			CommonStateParams.selectedIssue.id = issueId;
		}
		try {
			// On a failed read the activity finishes and returns before any view is set, which is
			// why the phone subclass checks isFinishing.
			CommonStateParams.issueList = XmlModelReader.read(
					new File(FileSystemUtility.getFilePath(), FileSystemUtility.ISSUE_FILE_NAME), IssueList.class);
		} catch (Exception e) {
			LogHelper.handleLog(Log.ERROR, TAG, "Issue " + issueId + " cannot be read: " + e);
			CommonUtil.showShortToast(this, "This issue cannot be opened.");
			finish();
			return;
		}
		// Set before the pages are built, because goToPage passes ortn to PageView.load to choose
		// the image file.
		ortn = CommonUtil.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE ? "l" : "p";
		setContentView(R.layout.activity_issue);
		mSvPageHolder = (ScrollView) findViewById(R.id.sv_issue_page_holder);
		mLlPanelHolder = (LinearLayout) findViewById(R.id.ll_issue_panel_holder);
		mLvPanel = (ListView) findViewById(R.id.lv_issue_panel);
		mEtSearch = (EditText) findViewById(R.id.et_issue_search);
		mBtnPreviousPage = (Button) findViewById(R.id.btn_issue_previous_page);
		mBtnNextPage = (Button) findViewById(R.id.btn_issue_next_page);
		mBtnPreviousPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first page this asks for position 0, which has no view, so goToPage does
				// nothing; the last page behaves the same way for Next.
				goToPage(CommonStateParams.presentPage - 1);
			}
		});
		mBtnNextPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToPage(CommonStateParams.presentPage + 1);
			}
		});
		findViewById(R.id.btn_issue_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText fires the watcher below, so the panel list is rebuilt from an empty
				// query and starts out empty.
				mEtSearch.setText("");
				mEtSearch.setVisibility(View.VISIBLE);
				mLlPanelHolder.setVisibility(View.VISIBLE);
			}
		});
		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit searches again and replaces the adapter; the adapter class comes from
				// createSearchAdapter, so phones get their own rows.
				mLvPanel.setAdapter(createSearchAdapter(search(s.toString())));
			}
		});
		findViewById(R.id.btn_issue_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Paging stays off while help is open, because disableScroll only disables the
				// previous and next buttons.
				disableScroll(true);
				LinearLayout llHelpHolder = (LinearLayout) findViewById(R.id.ll_issue_help_holder);
				llHelpHolder.setVisibility(View.VISIBLE);
				showHelp(llHelpHolder);
			}
		});
		// Contents and bookmarks are phone features; IssueActivityPhone shows them again after
		// this onCreate returns.
		findViewById(R.id.btn_issue_contents).setVisibility(View.GONE);
		findViewById(R.id.btn_issue_bookmarks).setVisibility(View.GONE);

		HashMap<Integer, PageView> pageViews = getPageViews();
		// The map is static and shared, so it is cleared first to drop the views of an issue
		// opened earlier.
		pageViews.clear();
		// Keys are positions in the strip, counted from 1 without gaps: with five pages and page 3
		// hidden, positions 1 to 4 hold pages 1, 2, 4 and 5.
		for (int pageNo = 1; pageNo <= CommonStateParams.issueList.page.size(); pageNo++) {
			if (!IssueManager.isHidden(IssueManager.getPage(pageNo))) {
				pageViews.put(pageViews.size() + 1, new PageView(this, pageNo));
			}
		}
		// Position 0 has no view, so the first goToPage finds nothing to unload.
		CommonStateParams.presentPage = 0;
		goToPage(1);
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
		if (mBrowserView != null && mBrowserView.isLibInAppBrowserViewVisible()) {
			mBrowserView.hideAndClearLibInAppBrowserViews();
		} else if (mLlPanelHolder.getVisibility() == View.VISIBLE) {
			mLlPanelHolder.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/** The page views of the page strip, keyed by their position in it. */
	protected HashMap<Integer, PageView> getPageViews() {
		return CommonStateParams.mapPageView;
	}

	/** Shows the page at that position of the page strip, if there is one. */
	public void goToPage(int position) {
		PageView pageView = getPageViews().get(position);
		// A position outside the strip is ignored, which also makes the previous and next buttons
		// do nothing at the ends.
		if (pageView == null) {
			return;
		}
		PageView shownPageView = getPageViews().get(CommonStateParams.presentPage);
		// Only a different view is unloaded; going to the shown position again keeps its bitmap,
		// and load then reuses it.
		if (shownPageView != null && shownPageView != pageView) {
			shownPageView.unload();
		}
		CommonStateParams.presentPage = position;
		mLlPanelHolder.setVisibility(View.GONE);
		mSvPageHolder.removeAllViews();
		mSvPageHolder.addView(pageView);
		// Loaded after it is attached; load also sets InteractivityLocPhone.pageScale, which
		// interactivity built after this call depends on.
		pageView.load(ortn);
		FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.PAGE, IssueManager.getPage(pageView.getPageNo()).id);
	}

	/** The first pages of the articles whose name or description holds the query. */
	private static List<Integer> search(String query) {
		List<Integer> pages = new ArrayList<Integer>();
		// An empty query gives no results rather than matching every article.
		if (!CommonUtil.isEmptyString(query)) {
			String text = query.trim().toLowerCase(Locale.getDefault());
			for (Article article : CommonStateParams.issueList.content.contart) {
				// Both sides are lower-cased with the default locale, and String.valueOf keeps a
				// null name or description from throwing.
				if (String.valueOf(article.name).toLowerCase(Locale.getDefault()).contains(text)
						|| String.valueOf(article.description).toLowerCase(Locale.getDefault()).contains(text)) {
					// Each match adds its start page, so two matching articles on the same page
					// list that page twice.
					pages.add(CommonUtil.getIntSafely(article.pgstart));
				}
			}
		}
		return pages;
	}

	protected ArrayAdapter<Integer> createSearchAdapter(List<Integer> pages) {
		return new SearchAdapter(this, R.layout.issue_search_row, pages);
	}

	protected void showHelp(LinearLayout llHelpHolder) {
		MyHelpView helpView = new MyHelpView(this, llHelpHolder, this);
		helpView.prepareView();
		helpView.showSettingsView();
	}

	@Override
	public void onHide() {
		// Closing help only logs here; it does not turn the paging buttons back on.
		LogHelper.handleLog(Log.DEBUG, TAG, "Help closed, paging again");
	}

	@Override
	public void openInAppBrowser(String url, String title) {
		// The browser view is created on first use and reused after that.
		if (mBrowserView == null) {
			mBrowserView = new MyLibInAppBrowserView(this, (LinearLayout) findViewById(R.id.ll_issue_browser_holder), mHandler);
		}
		mBrowserView.prepareAndShowView(url);
	}

	@Override
	public void disableScroll(boolean disable) {
		// Only the two buttons are switched, so goToPage called from code still changes the page.
		mBtnPreviousPage.setEnabled(!disable);
		mBtnNextPage.setEnabled(!disable);
	}
}
