package com.brabedex.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SlidingDrawer;
import android.widget.Toast;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.log.LogHelper;
import com.magmakeredition.parentchild.R;

@SuppressLint("SetJavaScriptEnabled")
public class MyLibInAppBrowserView {
	private static final String TAG = MyLibInAppBrowserView.class
			.getSimpleName();
	private RelativeLayout mRlBrowserHolder;
	private SlidingDrawer mSdBrowser;
	private String mUrl;
	private Context mContext;
	private ProgressDialog pd;
	private LinearLayout mLlLibInAppBrowserHolder;
	private Handler mHandlerGeneralPurpose;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param llLibInAppBrowserViewHolder
	 * @param handler
	 */
	public MyLibInAppBrowserView(Context context,
			LinearLayout llLibInAppBrowserViewHolder, Handler handler) {
		mContext = context;
		mLlLibInAppBrowserHolder = llLibInAppBrowserViewHolder;
		// An empty listener makes the holder consume taps, so they do not fall through to views
		// behind it.
		mLlLibInAppBrowserHolder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mHandlerGeneralPurpose = handler;
	}

	/**
	 * This is used to get url which is parsed and to prepare and show in app
	 * browser view.
	 * 
	 * @param url
	 */
	public void prepareAndShowView(String url) {
		LogHelper.handleLog(Log.DEBUG, TAG, "prepareView(),url:" + url);

		mUrl = url;
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View libInAppBrowserView = inflater.inflate(
				R.layout.lib_inapp_browser_view, null);
		mSdBrowser = (SlidingDrawer) libInAppBrowserView
				.findViewById(R.id.sd_lib_inapp_browser);
		mRlBrowserHolder = (RelativeLayout) libInAppBrowserView
				.findViewById(R.id.rl_sd_content_lib_inapp_browser);
		final SlidingDrawer sdBrowser = mSdBrowser;
		// Each call replaces any earlier drawer, so calling again while open discards the previous
		// page.
		if (mLlLibInAppBrowserHolder.getChildCount() > 0) {
			mLlLibInAppBrowserHolder.removeAllViews();
		}
		mLlLibInAppBrowserHolder.addView(libInAppBrowserView);

		mSdBrowser
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
					@Override
					public void onDrawerClosed() {
						CommonStateParams.libInAppBrowserUrl = null;
						// The view cleanup runs on the caller's handler 300 ms after the close.
						// That handler must belong to the UI thread because it touches views.
						// A drawer opened in the meantime is left as it is.
						mHandlerGeneralPurpose
								.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (mSdBrowser != sdBrowser) {
											return;
										}
										showProgressDialog(null, false);
										if (mLlLibInAppBrowserHolder != null) {
											if (mLlLibInAppBrowserHolder
													.getChildCount() > 0) {
												mLlLibInAppBrowserHolder
														.removeAllViews();
											}
											if (mRlBrowserHolder.getChildCount() > 0) {
												((WebView) mRlBrowserHolder.getChildAt(0)).destroy();
											}
											mLlLibInAppBrowserHolder
													.setVisibility(View.GONE);
										}

										// After this, hideAndClearLibInAppBrowserViews does
										// nothing until prepareAndShowView runs again.
										mSdBrowser = null;
									}
								}, 300);

					}
				});

		mSdBrowser
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
					@Override
					public void onDrawerOpened() {
						// The URL is published and loaded only once the drawer is fully open, not
						// when opening starts.
						CommonStateParams.libInAppBrowserUrl = mUrl;
						prepareAndLoadInAppWebView();
					}
				});

		mLlLibInAppBrowserHolder.setVisibility(View.VISIBLE);
		mRlBrowserHolder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mSdBrowser.animateOpen();
	}

	/**
	 * This is used to hide and clear lib in app browser view
	 */
	public void hideAndClearLibInAppBrowserViews() {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"hideAndClearLibInAppBrowserViews()");
		CommonStateParams.libInAppBrowserUrl = null;
		showProgressDialog(null, false);
		if (mSdBrowser != null) {
			mSdBrowser.animateClose();
		}
	}

	/**
	 * Check whether in app browser is visible or not
	 * 
	 * @return
	 */
	public boolean isLibInAppBrowserViewVisible() {
		// Stays true through the close animation and the 300 ms delay that follows it.
		return mLlLibInAppBrowserHolder != null && mLlLibInAppBrowserHolder
				.getVisibility() == View.VISIBLE;
	}

	/**
	 * This is used to prepare and load in app web view with given url
	 */
	private void prepareAndLoadInAppWebView() {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"prepareAndLoadInAppWebView(),url:" + mUrl);
		// With an empty URL, only a toast appears and the drawer stays open and empty.
		if (CommonUtil.isEmptyString(mUrl)) {
			Toast.makeText(mContext, "Link is unvailable!Try later.",
					Toast.LENGTH_SHORT).show();
		} else {
			if (mRlBrowserHolder != null) {
				if (mRlBrowserHolder.getChildCount() > 0) {
					WebView oldBrowser = (WebView) mRlBrowserHolder.getChildAt(0);
					mRlBrowserHolder.removeAllViews();
					oldBrowser.destroy();
				}
				// A new WebView is built on each open, replacing and destroying the previous one.
				WebView wvBrowser = new WebView(mContext);
				LayoutParams lp = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				wvBrowser.setLayoutParams(lp);
				mRlBrowserHolder.addView(wvBrowser);
				WebSettings settings = wvBrowser.getSettings();
				settings.setJavaScriptEnabled(true);
				settings.setPluginsEnabled(true);
				settings.setPluginState(WebSettings.PluginState.ON);
				settings.setBuiltInZoomControls(true);
				LogHelper.handleLog(Log.DEBUG, "TAG",
						"Loading url to in app browser:" + mUrl);
				// Dismissed when the page finishes loading or when the drawer closes.
				showProgressDialog("Loading...", true);
				wvBrowser.setWebViewClient(webviewClient);
				wvBrowser.loadUrl(mUrl);
			}

		}
	}

	/**
	 * It shows progressdialog with message parsed
	 * 
	 * @param message
	 *            : Sets message to the dialog. If you pass null here,you wont
	 *            get anything.
	 * @param show
	 *            : Shows the dialog if you pass true. Dismisses if you pass
	 *            false.
	 */
	private void showProgressDialog(String message, boolean show) {
		// Any earlier dialog is dismissed first, so at most one exists. Exceptions from dismiss or
		// show are caught and printed only when debug logging is on.
		try {
			if (pd != null) {
				pd.dismiss();
			}
			pd = null;
			if (show) {
				pd = new ProgressDialog(mContext);
				pd.setCanceledOnTouchOutside(false);
				pd.setMessage(message);
				pd.show();
			}
		} catch (Exception e) {
			if (LogHelper.isDebugLoggingEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Application webview client
	 */
	private WebViewClient webviewClient = new WebViewClient() {
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			showProgressDialog(null, false);
		};

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogHelper.handleLog(Log.DEBUG, TAG,
					"shouldOverrideUrlLoading(),url:" + url);
			// The default returns false, so links clicked in the page load in this same WebView.
			return super.shouldOverrideUrlLoading(view, url);
		};
	};
}
