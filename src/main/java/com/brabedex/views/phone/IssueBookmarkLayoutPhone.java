/*
 * Phone panel listing the bookmarked pages of the selected issue for the logged-in user. It can
 * add the current page, delete the checked rows, close the panel, or jump to a tapped bookmark.
 * The list is rebuilt from FavDAO whenever the panel opens or the bookmarks change. Jumping
 * unloads every page view except the current one before asking the activity to go to the target
 * page.
 */
package com.brabedex.views.phone;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brabedex.adapter.FavoriteAdapterPhone;
import com.brabedex.config.CommonStateParams;
import com.brabedex.db.FavDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.FlurryManager;
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.model.FavoriteItem;
import com.fsixty.magMaker.IIssueActivity;
import com.fsixty.magMaker.IssueActivityPhone;
import com.magmakeredition.parentchild.R;

import java.util.List;

public class IssueBookmarkLayoutPhone extends IssueOptionsBasicLayoutPhone {
	private static final String TAG = IssueBookmarkLayoutPhone.class.getSimpleName();
	/**
	 * The same object as parentContext, kept with the type needed for goToPage.
	 */
	private IssueActivityPhone activity;

	private ListView bookmarkList = null;
	private List<FavoriteItem> favList;
	private FavoriteAdapterPhone favoriteAdapter = null;
	/**
	 * The issue id last used by save or delete; each of those actions reads it again from
	 * CommonStateParams.
	 */
	private String			selectedIssueId = null;
	
	public IssueBookmarkLayoutPhone(Activity context, LayoutInflater layoutInflater, int resourceId) {
		
		super(context, layoutInflater, resourceId);
	}

	@Override
	protected void inflateFromXml() {
		
		// The context must be an IssueActivityPhone, or this cast throws.
		activity = (IssueActivityPhone) parentContext;
 		parentActivityLayout = (LinearLayout) parentContext.findViewById(resourceId);
		// An empty click handler makes the container consume taps, so they do not reach the issue
		// pages behind the panel.
		parentActivityLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// DO nothing
				
			}
		});
		
		// The bookmark layout is inflated straight into the container, so its views can be found
		// from the activity below.
		inflater.inflate(R.layout.issue_bookmarks_phone, parentActivityLayout, true);
		
		bookmarkList = (ListView) parentContext.findViewById(R.id.issue_bookmarks_lv);
		
		// buttonInitilization
		setOnClickListener(R.id.rl_bookmark_close);
		setOnClickListener(R.id.btn_bookmark_save);
		setOnClickListener(R.id.btn_bookmark_delete);
		setOnClickListener(R.id.issue_nonclick_bookmark);

		loadList();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		int actualPageNo;
		if (id == R.id.btn_bookmark_save) {
			
			selectedIssueId = CommonStateParams.selectedIssue.id;
			// Takes the page number from the page view stored for the current position, so the
			// bookmark records the page's own number, not its scroll position.
			actualPageNo = CommonStateParams.mapPageViewPhone.get(CommonStateParams.presentPage).getPageNo();

			// A false result is treated as a duplicate bookmark, so the user is told the page is
			// already saved.
			if (!FavDAO.saveNewFav(CommonStateParams.loggedInUser.name, actualPageNo, selectedIssueId)) {
				showAlertBox("Page is already Bookmarked");
			} 
			else {
				
				// Logs the page id for the bookmarked page number, then reloads so the new row
				// appears.
				FlurryManager.logEvent(FlurryManager.FLURRY_LOG_TYPE.BOOKMARK, "" + IssueManagerPhone.getPageIDforPageNo(actualPageNo));
				loadList();
			}
		} 
		else if (id == R.id.btn_bookmark_delete) {
			
			selectedIssueId = CommonStateParams.selectedIssue.id;
			
			// The adapter's selected keys are page numbers; each is removed for this user and
			// issue, and the list is reloaded once after the loop.
			if (favoriteAdapter != null && !favoriteAdapter.getSelectedItems().isEmpty()) {

				for (int key : favoriteAdapter.getSelectedItems()) { // iterate selected items
					FavDAO.removeFav(key, CommonStateParams.loggedInUser.name, selectedIssueId);
				}
				loadList();
			} 
			else {
				showAlertBox("No Bookmark selected");
			}
		} 
		else if (id == R.id.rl_bookmark_close) {
			// Hides the panel and lets the issue pages scroll again.
			hideMe();
			((IIssueActivity) parentContext).disableScroll(false);

		} 

	}
	
	@Override
	public void onOpen() {
		loadList();
	}
	/**
	 * load list here:
	 */
	private void loadList() {
		// This local shadows the field of the same name, so the field keeps its value.
		String selectedIssueId = CommonStateParams.selectedIssue.id;
		favList = FavDAO.getAllFavoriteItem(CommonStateParams.loggedInUser.name, selectedIssueId);
		// A fresh adapter on every load also clears any rows checked before.
		favoriteAdapter = new FavoriteAdapterPhone(parentContext, R.layout.issue_bookmarks_row, favList);
		bookmarkList.setAdapter(favoriteAdapter);

		// The click listener gets the same list the adapter shows, so a row position maps to the
		// matching item.
		bookmarkList.setOnItemClickListener(new MyItemClickListener(favList));

	}

	private class MyItemClickListener implements AdapterView.OnItemClickListener {

		private List<FavoriteItem> mFavItemList;
		
		public MyItemClickListener(List<FavoriteItem> favItemList) {
			this.mFavItemList = favItemList;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onItemClick()");

			
			// The item's key is its stored page number, which is converted to a position in the
			// scroll view before navigating.
			int actualPageNo = mFavItemList.get(pos).getKey(); // item at clicked pos
			int mapPageNo = IssueManagerPhone.getVisiblePagePositionInScrollView(actualPageNo);
			
			onClickBookmarkPage(mapPageNo);
		}
	}
	
	/***
	 * Method used to open the selected bookmark page.
	 * 
	 */
	public void onClickBookmarkPage(int pageNo) {
		
		// Pages are keyed from 1 up to this count. For example, with a count of 5 and presentPage
		// 3, pages 1, 2, 4 and 5 are unloaded.
		int totalPageCount = IssueManagerPhone.getTotalHiddenPagesInIssue(false);
		int presentPage = CommonStateParams.presentPage;
		
		// first unload all page views except the present one
		for (int i = 1; i <= totalPageCount; i++) {
			
			if (i != presentPage ) {

				LogHelper.handleLog(Log.DEBUG, TAG + "_vicinity", 
									"Page with index:" + i + " doesn't fall under current visible page's vicinity! So unloading it.");
				CommonStateParams.mapPageViewPhone.get(i).unload();
			}
		}
		LogHelper.handleLog(Log.DEBUG, TAG, "onClickBookmarkPage(),Finally goToPage:" + pageNo);
		// Navigation happens after the unloading, so only the page that was current stays loaded
		// when the move begins.
		activity.goToPage(pageNo);
	}
}
