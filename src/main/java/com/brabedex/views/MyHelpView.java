/*
 * Builds a help panel inside a caller-supplied LinearLayout holder and opens it as a sliding
 * drawer with three actions: emailing technical support, opening the app's market page, and
 * opening a help link in the hosting activity's in-app browser. The caller constructs it, calls
 * prepareView to inflate the layout and wire the buttons, then calls showSettingsView to open the
 * drawer. When the drawer closes, the callback is notified, the activity may scroll again, and the
 * holder is hidden, emptied and released.
 */
package com.brabedex.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.log.LogHelper;
import com.fsixty.magMaker.IIssueActivity;
import com.magmakeredition.parentchild.R;

public class MyHelpView {
	private static final String TAG = MyHelpView.class.getSimpleName();
	/**
	 * The activity is also cast to IIssueActivity in the link handler and when hiding, so it must
	 * implement that interface.
	 */
	private Activity mContext;
	private LinearLayout mLlSettingsView;
	private LayoutInflater inflater;
	private View view;
	private SlidingDrawer mSdSettings;
	/**
	 * May be null; hideHelpView checks it before calling onHide.
	 */
	private IIssueHelpViewCallback mListener;
	/**
	 * Constructor.
	 * 
	 * @param mActivity
	 * @param llSettingsViewHolder
	 * @param listener
	 */
	public MyHelpView(Activity mActivity, LinearLayout llSettingsViewHolder,
			IIssueHelpViewCallback listener) {
		this.mContext = mActivity;
		this.mLlSettingsView = llSettingsViewHolder;
		mListener = listener;
	}

	/**
	 * Inflate user interface components from XML (R.layout...) preparing
	 * appSettingsView.
	 */
	public void prepareView() {
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root and attachToRoot true, the inflater adds the layout to the holder
		// and returns the holder itself, so view refers to the holder.
		view = inflater.inflate(R.layout.help_layout, this.mLlSettingsView,
				true);

		// Must follow inflation, since every lookup in initViews searches view.
		initViews();
	}

	/**
	 * intialises all views from settings view
	 */
	private void initViews() {
		// Kept for showSettingsView, so prepareView has to run before the drawer is shown.
		mSdSettings = (SlidingDrawer) view.findViewById(R.id.sd_help);
		Button btnTechnicalSupport = (Button) view
				.findViewById(R.id.btn_technical_support);
		btnTechnicalSupport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.sendEmailWithEmptyBody(mContext, "",
						new String[] { "support@publisher.example" });
			}
		});

		TextView tvRateThisApp = (TextView) view
				.findViewById(R.id.tv_rate_this_heading);
		tvRateThisApp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW on the market URL lets the system choose which app opens it.
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri
						.parse(CommonUtil.getMarketUrl(mContext)));
				mContext.startActivity(goToMarket);
			}
		});

		LinearLayout llHelpContentHolder = (LinearLayout) view
				.findViewById(R.id.ll_help_content_holder);
		// The empty listener makes the content area clickable, so taps on it are consumed rather
		// than passed to views underneath.
		llHelpContentHolder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		TextView tvVisitLink = (TextView) view
				.findViewById(R.id.tv_visit_us_link_help_view);
		Spannable sTextLink = new SpannableString(
				mContext.getString(R.string.link_help_text));
		// The underline covers the whole string, from index 0 to its length, so the text reads as
		// a link.
		sTextLink.setSpan(new UnderlineSpan(), 0, sTextLink.length(), 0);

		tvVisitLink.setText(sTextLink);
		// The same string resource is both the visible text and the address passed to
		// openInAppBrowser.
		tvVisitLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((IIssueActivity) mContext).openInAppBrowser(
						mContext.getString(R.string.link_help_text),
						null);
			}
		});
	}

	/**
	 * Get help view, which is deleaged by application screen and added to
	 * application window.
	 * 
	 * @return
	 */
	public View getView() {
		return view;
	}

	/**
	 * Shows setting view.
	 */
	public void showSettingsView() {
		// Opening is posted with a delay, so the listeners registered below are in place before
		// the drawer starts animating.
		openSettingDrawerView(true);
		mSdSettings
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
					@Override
					public void onDrawerClosed() {
						hideHelpView();
						CommonUtil.hideSoftKeyboard(mContext);
					}
				});

		mSdSettings
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

					@Override
					public void onDrawerOpened() {
					}
				});
	}

	/**
	 * Tells the listener first, lets the activity scroll again, then hides and empties the holder
	 * and drops the reference to it.
	 */
	private void hideHelpView() {
		if(mListener!=null){
			mListener.onHide();
		}
		((IIssueActivity)mContext).disableScroll(false);
		mLlSettingsView.setVisibility(View.GONE);
		if (mLlSettingsView != null) {
			mLlSettingsView.removeAllViews();
			mLlSettingsView = null;
		}

	}

	/**
	 * True posts animateOpen 100 ms later; false closes the drawer now and hides the panel 400 ms
	 * later.
	 */
	private void openSettingDrawerView(boolean bShow) {
		LogHelper.handleLog(Log.DEBUG, TAG, "showAppSignInView(),show:"
				+ bShow);
		if (bShow) {
			// new Handler() binds to the calling thread's Looper, so this must be called on a
			// looper thread such as the UI thread.
			final Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				public void run() {
					mSdSettings.animateOpen();
				}
			};
			handler.postDelayed(runnable, 100);
		} else {
			CommonUtil.hideSoftKeyboard(mContext);
			if (mSdSettings != null) {
				mSdSettings.animateClose();
			}
			final Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				public void run() {
					hideHelpView();
					CommonUtil.hideSoftKeyboard(mContext);
				}
			};
			handler.postDelayed(runnable, 400);
		}

	}

	/**
	 * Implemented by the owner to learn when the help panel has been hidden.
	 */
	public interface IIssueHelpViewCallback {
		public void onHide();
	}
}
