/*
 * Runs the phone reader, which extends the tablet reader. Each goToPage first does the tablet page
 * swap, then rebuilds the page's interactivity in its holder and the side menu for it. It keeps
 * its own page map, separate from the tablet's. Interactivity callbacks log an analytics event and
 * then open a video, audio, browser or jump, or only log when this reader has no screen for them.
 * At most one video view and one media player exist at a time, and both are released when
 * replaced.
 */
package com.fsixty.magMaker;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brabedex.adapter.NewContentAdapterPhone;
import com.brabedex.adapter.SearchAdapterPhone;
import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.ConfigurationParamsPhone;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.FlurryManager;
import com.brabedex.manager.IssueManager;
import com.brabedex.manager.InteractivityUIManagerPhone;
import com.brabedex.model.Article;
import com.brabedex.model.Dimension;
import com.brabedex.model.Page;
import com.brabedex.views.PageView;
import com.brabedex.views.VerticalSlideInMenuView;
import com.brabedex.views.phone.CustomVideoViewPhone;
import com.brabedex.views.phone.IssueBookmarkLayoutPhone;
import com.brabedex.views.phone.MyHelpViewPhone;
import com.magmakeredition.parentchild.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * The reader on a phone screen: each page shown gets its interactivity and the side menu, and the
 * reader has contents and bookmarks.
 */
public class IssueActivityPhone extends IssueActivity implements InteractivityUIManagerPhone.IInteractivityCallbacksPhone,
		VerticalSlideInMenuView.IVerticalSlideInToastCallback {

	private static final String TAG = IssueActivityPhone.class.getSimpleName();

	private IssueBookmarkLayoutPhone mBookmarkLayout;
	private CustomVideoViewPhone mVideoView;
	private MediaPlayer mMediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base onCreate finishes without setting views when the issue file cannot be read, so
		// nothing here must run.
		if (isFinishing()) {
			return;
		}
		View btnContents = findViewById(R.id.btn_issue_contents);
		btnContents.setVisibility(View.VISIBLE);
		btnContents.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContents();
			}
		});
		View btnBookmarks = findViewById(R.id.btn_issue_bookmarks);
		btnBookmarks.setVisibility(View.VISIBLE);
		btnBookmarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Created once; showMe inflates the panel the first time and calls onOpen on later
				// opens.
				if (mBookmarkLayout == null) {
					mBookmarkLayout = new IssueBookmarkLayoutPhone(IssueActivityPhone.this, getLayoutInflater(),
							R.id.ll_issue_bookmarks_holder);
				}
				mBookmarkLayout.showMe();
				// Paging stays off while bookmarks are shown; goToPage hides them and turns paging
				// back on.
				disableScroll(true);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player would otherwise keep playing, and keep its resources, after the reader is
		// gone.
		releaseMediaPlayer();
		VerticalSlideInMenuView.recycle(this);
	}

	@Override
	protected HashMap<Integer, PageView> getPageViews() {
		// A separate static map from the tablet reader's, so the two readers never share PageView
		// objects.
		return CommonStateParams.mapPageViewPhone;
	}

	/** Shows the page, builds its interactivity and shows the side menu for it. */
	@Override
	public void goToPage(int position) {
		PageView pageView = getPageViews().get(position);
		if (pageView == null) {
			return;
		}
		// Going to a page, for example from a bookmark, closes the bookmarks panel and re-enables
		// paging.
		if (mBookmarkLayout != null) {
			mBookmarkLayout.hideMe();
			disableScroll(false);
		}
		// The base call loads the page image first, which sets the pageScale used to place the
		// interactivity built below.
		super.goToPage(position);
		// The previous page's interactivity images are dropped before the new page's are built.
		InteractivityUIManagerPhone.clearInteractivityBitmaps();
		// The holder is emptied because a page visited again would otherwise get a second copy of
		// its interactivity.
		pageView.getInteractivityHolder().removeAllViews();
		InteractivityUIManagerPhone.loadInteractivityUI(this, pageView.getPageNo(), false, false,
				CommonUtil.getOrientation(this), pageView.getInteractivityHolder(), this);
		// An open menu is not rebuilt by show(), so the last page's menu goes first.
		InteractivityUIManagerPhone.dismissVerticalMenuView(this);
		InteractivityUIManagerPhone.showVerticalMenuView(this, pageView.getPageNo(), this);
	}

	/** The contents: rows of article tiles, as many to a row as the screen holds. */
	private void showContents() {
		FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.TOC, CommonStateParams.selectedIssue.id);
		Vector<Article> articles = CommonStateParams.issueList.content.contart;
		int itemsInARow = ConfigurationParamsPhone.getMaxItemsInARowForContentListForPhone(false);
		Vector<Integer> rows = new Vector<Integer>();
		// One row is added for each started group of itemsInARow articles: 7 articles at 3 a row
		// give rows 0, 1 and 2, and no articles give no rows.
		for (int row = 0; row * itemsInARow < articles.size(); row++) {
			rows.add(row);
		}
		// The contents share the panel with search, so the search field is hidden here.
		mEtSearch.setVisibility(View.GONE);
		mLvPanel.setAdapter(new NewContentAdapterPhone(this, R.layout.new_content_article_item_phone, rows, articles,
				CommonUtil.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE));
		mLlPanelHolder.setVisibility(View.VISIBLE);
	}

	@Override
	protected ArrayAdapter<Integer> createSearchAdapter(List<Integer> pages) {
		return new SearchAdapterPhone(this, R.layout.issue_search_row, pages);
	}

	@Override
	protected void showHelp(LinearLayout llHelpHolder) {
		MyHelpViewPhone helpView = new MyHelpViewPhone(this, llHelpHolder, this);
		helpView.prepareView();
		helpView.showSettingsView();
	}

	/** A media file named by its URL: a remote one as it is, else the file of that name in the issue's folder. */
	private static String getMediaPath(String url) {
		// A value holding "://" is used as given. Any other value is reduced to the file name from
		// getFileNameFromURL and joined to the issue folder, e.g. "{folder}/clip.mp4".
		return url.contains("://") ? url
				: CommonUtil.formatMessage("{0}/{1}", FileSystemUtility.getFilePath(), CommonUtil.getFileNameFromURL(url));
	}

	@Override
	public void requestToOpenVideoView(String name, String fileUrl) {
		FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.VIDEO, name);
		FrameLayout root = (FrameLayout) findViewById(R.id.fl_issue_root);
		// Only one video is shown: the earlier one is stopped and removed before a new one is
		// added.
		if (mVideoView != null) {
			mVideoView.stopVideo();
			root.removeView(mVideoView);
		}
		Dimension dimension = new Dimension();
		dimension.width = getResources().getDisplayMetrics().widthPixels;
		// A 16:9 box at the screen's width, using integer division: width 1080 gives height 9720 /
		// 16 = 607.
		dimension.height = dimension.width * 9 / 16;
		mVideoView = new CustomVideoViewPhone(this, dimension);
		mVideoView.setVideoFilePath(getMediaPath(fileUrl));
		root.addView(mVideoView);
		mVideoView.startVideo();
	}

	@Override
	public void requestToPlayAudio(String fileUrl) {
		FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.AUDIO, fileUrl);
		// The earlier player is released first, so only one audio plays at a time.
		releaseMediaPlayer();
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(getMediaPath(fileUrl));
			// prepare() is the synchronous form, so start can follow it directly.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IOException e) {
			LogHelper.handleLog(Log.ERROR, TAG, "requestToPlayAudio(" + fileUrl + "): " + e);
			CommonUtil.showShortToast(this, "This audio cannot be played.");
		}
	}

	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/** This reader has no slideshow screen: the request is logged and nothing opens. */
	@Override
	public void requestToOpenSlideShow(int pageNo, String slideShowId) {
		FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.SLIDESHOW, slideShowId);
	}

	@Override
	public void requestToOpenInAppBrowser(String url) {
		FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.WEB_LINKS, url);
		openInAppBrowser(url, null);
	}

	@Override
	public void requestToProcessJumpPage(int jumpPageNo) {
		FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.JUMP_PAGE, String.valueOf(jumpPageNo));
		// jumpPageNo is a page number, so it is turned into a strip position, since hidden pages
		// shift positions.
		goToPage(IssueManager.getVisiblePagePositionInScrollView(jumpPageNo));
	}

	/** This reader has no feed screen: the request is logged and nothing opens. */
	@Override
	public void requestToOpenFeeds(String pageId, String feedInfoId) {
		LogHelper.handleLog(Log.WARN, TAG, "requestToOpenFeeds(" + pageId + "," + feedInfoId + "): this reader has no feeds");
	}

	/** Shares the page's text, or opens the account to follow, through Android's own intents. */
	@Override
	public void onClickVerticalSlideInToastItem(VerticalSlideInMenuView.VERTICAL_MENU_ITEM verticalMenuItem) {
		// The shown page is found from its strip position, then its page number, then its Page
		// record.
		Page page = IssueManager.getPage(getPageViews().get(CommonStateParams.presentPage).getPageNo());
		if (verticalMenuItem == VerticalSlideInMenuView.VERTICAL_MENU_ITEM.TWITTER_FOLLOW) {
			FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.TWITTER, page.id);
			// The follow item opens the page's link with ACTION_VIEW instead of sharing text.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page.twitterfollow)));
			return;
		}
		boolean isFacebook = verticalMenuItem == VerticalSlideInMenuView.VERTICAL_MENU_ITEM.FACEBOOK;
		FlurryManager.logEvent(isFacebook ? FlurryManager.FLURRY_LOG_TYPE.FACEBOOK : FlurryManager.FLURRY_LOG_TYPE.TWITTER, page.id);
		// Either share item sends that page's text for the item, as plain text through the system
		// chooser.
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, isFacebook ? page.facebook : page.twitter);
		startActivity(Intent.createChooser(share, null));
	}
}
