/*
 * Inflates a help panel into a container supplied by the caller and wires its controls: a button
 * that starts a support email, a heading that opens the app's market page, and an underlined link
 * that opens in the host's in-app browser. The caller must call prepareView before
 * showSettingsView, because showSettingsView uses the drawer looked up during inflation. Closing
 * the drawer or tapping the link both end in hideHelpView, which notifies the callback, re-enables
 * scrolling in the host and empties the container. The Activity passed in is cast to
 * IIssueActivity, so it must implement that interface.
 */
package com.brabedex.views.phone;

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
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.log.LogHelper;
import com.fsixty.magMaker.IIssueActivity;
import com.magmakeredition.parentchild.R;

public class MyHelpViewPhone {

	/**
	 * May be null; hideHelpView checks it before calling onHide.
	 */
	private IIssueHelpViewPhoneCallback mListener;
	private static final String TAG = MyHelpViewPhone.class.getSimpleName();
	private View view;
	private Activity mContext;
	private LinearLayout mLlSettingsView;
	private LayoutInflater inflater;
	private SlidingDrawer mSdSettings;

	public MyHelpViewPhone(Activity context, LinearLayout llSettingsViewHolder,
			IIssueHelpViewPhoneCallback listener) {
		this.mContext = context;
		this.mLlSettingsView = llSettingsViewHolder;
		this.mListener = listener;
	}

	public void prepareView() {
		inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot set to true, inflate returns the root it was given, so view (and
		// getView) is the container itself rather than the layout's own top element.
		view = inflater.inflate(R.layout.help_layout_phone, mLlSettingsView,
				true);
		initViews();
	}

	private void initViews() {
		mSdSettings = (SlidingDrawer) view.findViewById(R.id.sd_help);

		Button btnTechSupport = (Button) view
				.findViewById(R.id.btn_technical_support);
		btnTechSupport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.sendEmailWithEmptyBody(mContext, "",
						new String[] { "support@vendor.example" });
			}
		});

		TextView tvRateThisApp = (TextView) view
				.findViewById(R.id.tv_rate_this_heading);
		tvRateThisApp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(CommonUtil.getMarketUrl(mContext)));
				mContext.startActivity(intent);
			}
		});

		LinearLayout llContent = (LinearLayout) view
				.findViewById(R.id.ll_help_content_holder);
		// Attaching a listener, even an empty one, makes the content area clickable, so taps on it
		// are consumed here rather than passing to views behind the panel.
		llContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		TextView tvLink = (TextView)view.findViewById(R.id.tv_visit_us_link_help_view);
		Spannable spannableLinkText = new SpannableString(mContext.getString(R.string.link_help_text));
		// The underline spans the whole string, from 0 to its length, with no span flags.
		spannableLinkText.setSpan(new UnderlineSpan(), 0, spannableLinkText.length(), 0);
		tvLink.setText(spannableLinkText);
		
		tvLink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((IIssueActivity)mContext).openInAppBrowser(mContext.getString(R.string.link_help_text),null);
				hideHelpView();
			}
		});
		
	}

	public View getView() {
		return view;
	}

	public void showSettingsView() {
		openSettingDrawerView(true);
		// The open animation is only posted by the call above and starts 100 ms later, so this
		// close listener is in place before the drawer can be opened and closed again.
		mSdSettings.setOnDrawerCloseListener(new OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				hideHelpView();
				CommonUtil.hideSoftKeyboard(mContext);
			}
		});
		mSdSettings.setOnDrawerOpenListener(new OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {

			}
		});
	}

	public interface IIssueHelpViewPhoneCallback {

		void onHide();

	}

	/**
	 * Order matters: the callback and scroll re-enable run first, then the container is hidden,
	 * cleared and its reference dropped.
	 */
	private void hideHelpView() {

		if (mListener != null)
			mListener.onHide();
		// enable ui scroll
		((IIssueActivity) mContext).disableScroll(false);

		mLlSettingsView.setVisibility(View.GONE);

		if (mLlSettingsView != null) {
			mLlSettingsView.removeAllViews();
			mLlSettingsView = null;
		}
	}

	private void openSettingDrawerView(boolean isShow) {
		LogHelper.handleLog(Log.DEBUG, TAG, "showAppSignInView(),show:"
				+ isShow);

		if (isShow) {
			// The Handler is bound to the calling thread's looper, so the open animation runs on
			// that thread after at least 100 ms.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					mSdSettings.animateOpen();
				}
			}, 100);

		} else {
			// The close path hides the keyboard, animates the drawer shut, then tears the panel
			// down 400 ms later.
			CommonUtil.hideSoftKeyboard(mContext);

			if (mSdSettings != null) {
				mSdSettings.animateClose();
			}
			new Handler().postDelayed(new Runnable() {
				public void run() {
					hideHelpView();
					CommonUtil.hideSoftKeyboard(mContext);
				}
			}, 400);
		}

	}

}
