/*
 * Shows a menu panel that slides in from the left inside a holder of the current activity. Its
 * buttons are shown or hidden per page by CommonUtil checks, and clicks are reported to a
 * caller-supplied callback as VERTICAL_MENU_ITEM values. show runs on the UI thread. In landscape
 * it dismisses instead; otherwise, if the menu is not visible, init inflates and wires the panel
 * and then the content slides in. A control icon toggles the content: the end of the slide-out
 * sets the content GONE and leaves the holder and control in place. dismiss removes the views and
 * hides the holder, and recycle drops the static references.
 */
package com.brabedex.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brabedex.common.CommonUtil;
import com.brabedex.log.LogHelper;
import com.magmakeredition.parentchild.R;

public final class VerticalSlideInMenuView {
	private static final String TAG = VerticalSlideInMenuView.class
			.getSimpleName();

	private static final boolean ENABLE_AUTO_HIDE = false;
	private static final int TOAST_DURATION_IN_MS = 5000;

	/**
	 * Created lazily in init on the main looper; recycle leaves it set.
	 */
	private static Handler mHandler;

	/**
	 * Looked up by id on every init; show and hide toggle its visibility.
	 */
	private static RelativeLayout mRlSlideInToastHolder;
	private static RelativeLayout mRlSlideInToastView;
	/**
	 * Content panel whose visibility, together with the holder's, defines isVisible.
	 */
	private static LinearLayout mLlSlideInToastContent;

	private static Animation mAnimationSlideInFromLeft;
	private static Animation mAnimationSlideOutToLeft;

	/**
	 * Values handed to the callback; the click handlers here send only FACEBOOK, TWITTER and
	 * TWITTER_FOLLOW.
	 */
	public static enum VERTICAL_MENU_ITEM {
		LINK, FACEBOOK, TWITTER, FACEBOOK_LIKE, TWITTER_FOLLOW;
	}

	private VerticalSlideInMenuView() {
	}

	/**
	 * prepares sliding animations
	 * 
	 * @param context
	 */
	private static void prepareSlideAnimations(final Context context) {
		// Loads both animations only when either is missing; the listeners attached below hold the
		// context passed at that time.
		if (mAnimationSlideInFromLeft == null
				|| mAnimationSlideOutToLeft == null) {
			mAnimationSlideInFromLeft = AnimationUtils.loadAnimation(context,
					R.anim.slide_in_from_left);
			mAnimationSlideOutToLeft = AnimationUtils.loadAnimation(context,
					R.anim.slide_out_to_left);

			// Overrides whatever duration the animation resources declare.
			mAnimationSlideInFromLeft.setDuration(350);
			mAnimationSlideOutToLeft.setDuration(350);

			mAnimationSlideInFromLeft
					.setAnimationListener(new MyAnimationListener(context, true));

			mAnimationSlideOutToLeft
					.setAnimationListener(new MyAnimationListener(context,
							false));
		}
	}

	private static void init(final Context context, final int actualPageNo,
			final IVerticalSlideInToastCallback listener) {

		LogHelper.handleLog(Log.DEBUG, TAG, "init()");

		try {
			// A context that is not an Activity makes the cast throw; the exception is caught and
			// the holder keeps its previous value.
			mRlSlideInToastHolder = (RelativeLayout) ((Activity) context)
					.findViewById(R.id.rl_vertical_slide_in_menu_holder);
		} catch (final Exception e) {
			if (LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
		}

		// Cleared so that no view from an earlier inflate survives when the holder is missing.
		mRlSlideInToastView = null;
		mLlSlideInToastContent = null;

		if (mRlSlideInToastHolder != null) {
			if (mRlSlideInToastHolder != null
					&& mRlSlideInToastHolder.getChildCount() > 0) {
				// Clears any previous inflate so at most one menu view lives in the holder.
				mRlSlideInToastHolder.removeAllViews();
			}

			if (mHandler == null) {
				mHandler = new Handler(context.getMainLooper());
			}

			prepareSlideAnimations(context);

			final LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			mRlSlideInToastView = (RelativeLayout) layoutInflater.inflate(
					R.layout.vertical_slide_in_menu_view, null);

			mLlSlideInToastContent = (LinearLayout) mRlSlideInToastView
					.findViewById(R.id.ll_slide_in_tost_content);

			final ImageView mIvVerticalMenuControl = (ImageView) mRlSlideInToastView
					.findViewById(R.id.iv_vertical_slidein_menu_control);

			final RelativeLayout mRlLinkView = (RelativeLayout) mRlSlideInToastView
					.findViewById(R.id.rl_vertical_slidein_menu_link_view);

			final RelativeLayout mRlFacebookView = (RelativeLayout) mRlSlideInToastView
					.findViewById(R.id.rl_vertical_slidein_menu_facebook_view);

			final RelativeLayout mRlTwitterView = (RelativeLayout) mRlSlideInToastView
					.findViewById(R.id.rl_vertical_slidein_menu_twitter_view);

			final View mIvVerticalMenuDevider = mRlSlideInToastView
					.findViewById(R.id.view_vertical_slidein_menu_devider);

			final RelativeLayout mRlFacebookLikeView = (RelativeLayout) mRlSlideInToastView
					.findViewById(R.id.rl_vertical_slidein_menu_facebook_like_view);

			final RelativeLayout mRlTwitterFollowView = (RelativeLayout) mRlSlideInToastView
					.findViewById(R.id.rl_vertical_slidein_menu_twitter_follow_view);

			// Toggles only the content: the holder stays visible after a slide-out, so the control
			// remains tappable to open the content again.
			mIvVerticalMenuControl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View view) {
					if (isVisible()) {
						hideContentWithAnimation(context);
					} else {
						showContentWithAnimation(context, actualPageNo,
								listener);
					}
				}
			});

			/**
			 * set initial state as closed
			 */
			mIvVerticalMenuControl
					.setBackgroundResource(R.drawable.icon_arrow_left_dark);

			/**
			 * link view is always hidden
			 */
			mRlLinkView.setVisibility(View.GONE);
			mRlLinkView.setOnClickListener(null);

			// Each social button is shown only when the page supports it; a hidden button also
			// gets its click listener cleared.
			if (CommonUtil.isSocialInteractivityFacebookAvailableFor(actualPageNo)) {
				mRlFacebookView.setVisibility(View.VISIBLE);
				mRlFacebookView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (listener != null) {
							listener.onClickVerticalSlideInToastItem(VERTICAL_MENU_ITEM.FACEBOOK);
						}
					}
				});
			} else {
				mRlFacebookView.setVisibility(View.GONE);
				mRlFacebookView.setOnClickListener(null);
			}

			if (CommonUtil.isSocialInteractivityTwitterAvailableFor(actualPageNo)) {
				mRlTwitterView.setVisibility(View.VISIBLE);
				mRlTwitterView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (listener != null) {
							listener.onClickVerticalSlideInToastItem(VERTICAL_MENU_ITEM.TWITTER);
						}
					}
				});
			} else {
				mRlTwitterView.setVisibility(View.GONE);
				mRlTwitterView.setOnClickListener(null);
			}

			/**
			 * facebook like view is always hidden
			 */
			mRlFacebookLikeView.setVisibility(View.GONE);

			if (CommonUtil.isSocialInteractivityTwitterFollowAvailableFor(actualPageNo)) {
				mRlTwitterFollowView.setVisibility(View.VISIBLE);
				mRlTwitterFollowView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						if (listener != null) {
							listener.onClickVerticalSlideInToastItem(VERTICAL_MENU_ITEM.TWITTER_FOLLOW);
						}
					}
				});
			} else {
				mRlTwitterFollowView.setVisibility(View.GONE);
			}

			// The divider shows when either facebook-like or twitter-follow is available; for
			// example, a page with only follow shows it, and a page with neither hides it.
			if (!CommonUtil.isSocialInteractivityFacebookLikeAvailableFor(actualPageNo)
					&& !CommonUtil.isSocialInteractivityTwitterFollowAvailableFor(actualPageNo)) {
				mIvVerticalMenuDevider.setVisibility(View.GONE);
			} else {
				mIvVerticalMenuDevider.setVisibility(View.VISIBLE);
			}
			// Attached last, after every child has its visibility and listener set.
			mRlSlideInToastHolder.addView(mRlSlideInToastView);
		}
	}

	/**
	 * False after a slide-out (content GONE) or after dismiss (holder GONE), which lets show and
	 * the control open the menu again.
	 */
	public static boolean isVisible() {
		return mRlSlideInToastHolder != null
				&& mRlSlideInToastHolder.getVisibility() == View.VISIBLE
				&& mLlSlideInToastContent != null
				&& mLlSlideInToastContent.getVisibility() == View.VISIBLE;
	}

	/**
	 * public API to be invoked by external entities
	 * 
	 * @param context
	 * @param actualPageNo
	 * @param listener
	 */
	public static void show(final Context context, final int actualPageNo,
			final IVerticalSlideInToastCallback listener) {

		LogHelper.handleLog(Log.DEBUG, TAG, "show()");

		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// In landscape the menu is never shown, and an existing one is dismissed.
				if (CommonUtil.getOrientation((Activity) context) == Configuration.ORIENTATION_LANDSCAPE) {
					LogHelper
							.handleLog(Log.ERROR, TAG,
									"showWithAnimation(),LANDSCAPE,!!,,I will not show up :P");

					dismiss(context);
				} else {
					// An already visible menu is left alone, keeping its listener and page state;
					// otherwise init re-inflates it for the given page.
					if (isVisible()) {
						LogHelper
								.handleLog(Log.DEBUG, TAG,
										"show()-Already visible!");
					} else {
						init(context, actualPageNo, listener);
						showContentWithAnimation(context, actualPageNo,
								listener);
					}
				}
			}
		});
	}

	private static void showContentWithAnimation(final Context context,
			final int actualPageNo,
			final IVerticalSlideInToastCallback listener) {

		LogHelper.handleLog(Log.DEBUG, TAG, "showContentWithAnimation()");

		// Makes the holder visible again after hide set it GONE; this dereferences the holder
		// without a null check.
		mRlSlideInToastHolder.setVisibility(View.VISIBLE);
		if (mLlSlideInToastContent != null) {
			mLlSlideInToastContent.setVisibility(View.VISIBLE);
			// Stops any animation still running on the content before the slide-in starts.
			mLlSlideInToastContent.clearAnimation();
			mLlSlideInToastContent.startAnimation(mAnimationSlideInFromLeft);
		}
	}

	/**
	 * The slide-out listener calls hideContent when the animation ends; without content or a
	 * loaded animation the content is hidden at once.
	 */
	private static void hideContentWithAnimation(final Context context) {

		LogHelper.handleLog(Log.DEBUG, TAG, "hideContentWithAnimation()");

		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mLlSlideInToastContent != null
						&& mAnimationSlideOutToLeft != null) {
					if (mLlSlideInToastContent != null) {
						mLlSlideInToastContent.clearAnimation();
						if (mAnimationSlideOutToLeft != null) {
							mLlSlideInToastContent
									.startAnimation(mAnimationSlideOutToLeft);
						} else {
							hideContent(context);
						}
					}
				} else {
					hideContent(context);
				}
			}
		});
	}

	/**
	 * Hides only the content panel; the holder and the control icon stay on screen.
	 */
	private static void hideContent(final Context context) {
		LogHelper.handleLog(Log.DEBUG, TAG, "hideContent()");

		if (mLlSlideInToastContent != null) {
			mLlSlideInToastContent.setVisibility(View.GONE);
		}

		LogHelper.handleLog(Log.DEBUG, TAG, "hide()-removing callbacks..");

		if (mHandler != null) {
			mHandler.removeCallbacks(new AutoHideToastViewRunnable(context));
		}
	}

	/**
	 * Public entry point that removes the menu entirely.
	 */
	public static void dismiss(final Context context) {
		LogHelper.handleLog(Log.DEBUG, TAG, "dismiss()");
		hide(context);
	}

	/**
	 * 
	 * hides the vertical Slide in menu view anyway.
	 * 
	 * @param context
	 */
	private static void hide(final Context context) {
		// Detaches the inflated view and hides the holder; the content reference is kept until the
		// next init or recycle.
		LogHelper.handleLog(Log.DEBUG, TAG, "hide()");

		if (mRlSlideInToastHolder != null) {
			if (mRlSlideInToastHolder.getChildCount() > 0) {
				mRlSlideInToastHolder.removeAllViews();
			}
			mRlSlideInToastHolder.setVisibility(View.GONE);
		}
	}

	/**
	 * public API to be invoked by external entities to release the held
	 * views and animations.
	 * 
	 * @param context
	 */
	public static void recycle(final Context context) {
		// Hides the content, then drops the views and animations so the next show re-inflates and
		// reloads; the handler is kept.
		LogHelper.handleLog(Log.DEBUG, TAG, "recycle()");

		hideContent(context);

		mRlSlideInToastHolder = null;
		mRlSlideInToastView = null;
		mLlSlideInToastContent = null;

		mAnimationSlideInFromLeft = null;
		mAnimationSlideOutToLeft = null;
	}

	/**
	 * Implemented by callers; a null listener makes button clicks do nothing.
	 */
	public interface IVerticalSlideInToastCallback {
		public void onClickVerticalSlideInToastItem(
				final VERTICAL_MENU_ITEM verticalMenuItem);
	}

	/**
	 * Keeps the context so the end of the slide-out can call hideContent.
	 */
	private static class MyAnimationListener implements AnimationListener {

		private Context mContext;
		private boolean mSlideIn;

		public MyAnimationListener(final Context context,
				final boolean slideIn) {
			mContext = context;
			mSlideIn = slideIn;
		}

		@Override
		public void onAnimationEnd(final Animation animation) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onAnimationEnd(),mSlideIn:"
					+ mSlideIn);

			// The end of the slide-in does nothing; only the end of the slide-out hides the
			// content.
			if (!mSlideIn) {
				hideContent(mContext);
			}
		}

		@Override
		public void onAnimationRepeat(final Animation animation) {
		}

		@Override
		public void onAnimationStart(final Animation animation) {
			// Makes the content visible when either animation starts, so the slide-out plays on a
			// visible view.
			if (mLlSlideInToastContent != null) {
				mLlSlideInToastContent.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Runs hideContentWithAnimation with the context given at construction.
	 */
	private static class AutoHideToastViewRunnable implements Runnable {

		private Context mContext;

		public AutoHideToastViewRunnable(final Context context) {
			mContext = context;
		}

		@Override
		public void run() {
			hideContentWithAnimation(mContext);
		}
	}
}
