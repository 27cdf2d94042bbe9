/*
 * Shows one short message banner at the top of the current activity and slides it out again. The
 * banner is inflated into a holder view looked up in the activity. Slide-in runs first, and when
 * it ends a runnable that starts the slide-out is posted five seconds later. A tap on the banner
 * starts the slide-out early, and the end of the slide-out removes the banner. All state is static
 * and shared across calls, and recycle drops it, so the next show looks everything up again.
 */
package com.brabedex.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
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
import android.widget.TextView;

import com.brabedex.log.LogHelper;
import com.brabedex.model.Dimension;
import com.magmakeredition.parentchild.R;

public final class SlideInToastView {
	private static final String TAG = SlideInToastView.class.getSimpleName();
	/**
	 * Delay between the end of the slide-in and the start of the automatic slide-out.
	 */
	private static final int TOAST_DURATION_IN_MS = 5000;

	/**
	 * Bound to the main looper and created once in init; it posts and cancels the auto-hide
	 * runnable.
	 */
	private static Handler mHandler;
	/**
	 * Cached across calls; whether it has a child is the visibility test used by isVisible.
	 */
	private static RelativeLayout mRlSlideInToastHolder;
	private static RelativeLayout mRlSlideInToastView;
	private static LinearLayout mLlSlideInToastContent;
	private static TextView mTvSlideInToastMessage;

	private static Animation mAnimationSlideInFromTop;
	private static Animation mAnimationSlideOutToTop;

	private SlideInToastView() {
	}

	/**
	 * Loads the animations only when either is missing, then reuses both instances; the listeners
	 * attached here drive the auto-hide timer (slide-in end) and the removal (slide-out end).
	 */
	private static void prepareHiddenPageSlideAnimations(final Context context) {
		if (mAnimationSlideInFromTop == null || mAnimationSlideOutToTop == null) {
			mAnimationSlideInFromTop = AnimationUtils.loadAnimation(context,
					R.anim.slide_in_from_top);
			mAnimationSlideOutToTop = AnimationUtils.loadAnimation(context,
					R.anim.slide_out_to_top);

			mAnimationSlideInFromTop
					.setAnimationListener(new MyAnimationListener(true));

			mAnimationSlideOutToTop
					.setAnimationListener(new MyAnimationListener(false));
		}
	}

	@SuppressLint("InflateParams")
	private static void init(final Context context, final String message) {
		// A cached holder that still has a child is reused and cleared; otherwise it is looked up
		// again, so context must be an Activity whose layout contains the holder or the cast
		// throws.
		if (mRlSlideInToastHolder != null
				&& mRlSlideInToastHolder.getChildCount() > 0) {
			mRlSlideInToastHolder.removeAllViews();
		} else {
			mRlSlideInToastHolder = (RelativeLayout) ((Activity) context)
					.findViewById(R.id.rl_slide_in_toast_holder);
		}

		// Reset first, so when no holder is found these stay null and showWithAnimation skips the
		// animation.
		mRlSlideInToastView = null;
		mLlSlideInToastContent = null;
		mTvSlideInToastMessage = null;

		if (mRlSlideInToastHolder != null) {
			if (mHandler == null) {
				mHandler = new Handler(context.getMainLooper());
			}

			prepareHiddenPageSlideAnimations(context);

			final LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// With a null root the inflated view gets no layout params from its XML root; addView
			// supplies the holder's defaults.
			mRlSlideInToastView = (RelativeLayout) layoutInflater.inflate(
					R.layout.slide_in_toast_view, null);

			mLlSlideInToastContent = (LinearLayout) mRlSlideInToastView
					.findViewById(R.id.ll_slide_in_tost_content);
			// A tap dismisses the banner through the same slide-out as the timer.
			mLlSlideInToastContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					hideWithAnimation();
				}
			});

			mTvSlideInToastMessage = (TextView) mRlSlideInToastView
					.findViewById(R.id.tv_slide_in_toast_message);
			mTvSlideInToastMessage.setText(message);

			final ImageView iv = (ImageView) mRlSlideInToastView
					.findViewById(R.id.iv_slide_in_toast_icon);
			{

				// The cast assumes the icon sits directly in a LinearLayout; its size is computed
				// at runtime instead of taken from the layout.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv
						.getLayoutParams();
				Dimension dimen = getAppIconDimenForSlideInToast(context);
				params.width = dimen.width;
				params.height = dimen.height;
				iv.setLayoutParams(params);
			}

			mRlSlideInToastHolder.addView(mRlSlideInToastView);
		}
	}

	/**
	 * 
	 * gets the width and height for the info icon such that its width
	 * does not exceed the slide in toast height, keeping its aspect ratio
	 * 
	 * @param context
	 * @return
	 */
	private static final Dimension getAppIconDimenForSlideInToast(
			final Context context) {

		// If bounds decoding throws, both bases stay at the maximum and the result is a square of
		// that size.
		Dimension thumbDimen = new Dimension();

		final int MAX_WIDTH = (int) context.getResources().getDimension(R.dimen.slide_in_toast_height);
		int baseWidth = MAX_WIDTH;
		int baseHeight = MAX_WIDTH;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the image bounds into options without allocating pixels.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_info, options);

			baseWidth = options.outWidth;
			baseHeight = options.outHeight;

		} catch (final Exception exception) {
			if (LogHelper.isDebugLoggingEnabled) {
				exception.printStackTrace();
			}
		}

		// Example: max 48 px and icon 96x64 gives width 48 and height 48/96*64 = 32; a 32x32 icon
		// under the max stays 32x32.
		thumbDimen.width = baseWidth < MAX_WIDTH ? baseWidth : MAX_WIDTH;
		thumbDimen.height = (int) (((float) thumbDimen.width / baseWidth) * baseHeight);

		LogHelper.handleLog(Log.DEBUG, TAG, "getAvailableIssueThumbDimen():" + thumbDimen);

		return thumbDimen;
	}

	/**
	 * Stays true during the slide-out, because the banner is removed only when that animation
	 * ends.
	 */
	public static boolean isVisible() {
		return mRlSlideInToastHolder != null
				&& mRlSlideInToastHolder.getChildCount() > 0;
	}

	/**
	 * One shared instance, so removeCallbacks in hide can cancel exactly the runnable that was
	 * posted.
	 */
	private static Runnable mRunnableAutoHideToastView = new Runnable() {
		@Override
		public void run() {
			hideWithAnimation();
		}
	};

	public static void showWithAnimation(final Context context,
			final String message) {
		LogHelper.handleLog(Log.DEBUG, TAG, "showWithAnimation(" + message
				+ ")");
		// A banner already on screen is removed at once, without animation, which also cancels its
		// pending auto-hide.
		if (isVisible()) {
			hide();
		}

		init(context, message);

		if (mLlSlideInToastContent != null) {
			mLlSlideInToastContent.setVisibility(View.VISIBLE);
			mLlSlideInToastContent.startAnimation(mAnimationSlideInFromTop);
		}
	}

	public static void hideWithAnimation() {
		// Without content or a loaded slide-out animation the banner is removed immediately;
		// otherwise the slide-out listener calls hide when the animation ends.
		if (mLlSlideInToastContent != null && mAnimationSlideOutToTop != null) {
			if (mLlSlideInToastContent != null) {
				mLlSlideInToastContent.clearAnimation();
			}
			if (mAnimationSlideOutToTop != null) {
				mLlSlideInToastContent.startAnimation(mAnimationSlideOutToTop);
			} else {
				hide();
			}
		} else {
			hide();
		}
	}

	/**
	 * Removes the banner, cancels any pending auto-hide and drops the view references, but keeps
	 * the holder, handler and animations cached.
	 */
	public static void hide() {
		if (isVisible()) {
			if (mLlSlideInToastContent != null) {
				mLlSlideInToastContent.clearAnimation();
			}
			mRlSlideInToastHolder.removeAllViews();
		}
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnableAutoHideToastView);
		}
		mRlSlideInToastView = null;
		mLlSlideInToastContent = null;
		mTvSlideInToastMessage = null;
	}

	/**
	 * Full reset; after this the next show looks up the holder again and reloads both animations.
	 */
	public static void recycle() {
		hide();

		mHandler = null;
		mRlSlideInToastHolder = null;
		mRlSlideInToastView = null;
		mLlSlideInToastContent = null;
		mTvSlideInToastMessage = null;

		mAnimationSlideInFromTop = null;
		mAnimationSlideOutToTop = null;
	}

	private static class MyAnimationListener implements AnimationListener {

		private boolean mSlideIn;

		public MyAnimationListener(final boolean slideIn) {
			mSlideIn = slideIn;
		}

		@Override
		public void onAnimationEnd(final Animation animation) {
			// The five-second timer starts only after the slide-in ends, so the banner stays up
			// for the animation time plus five seconds.
			if (mSlideIn) {
				if (mHandler != null) {
					mHandler.postDelayed(mRunnableAutoHideToastView,
							TOAST_DURATION_IN_MS);
				}
			} else {
				// The end of the slide-out removes the banner and cancels the timer.
				hide();
			}
		}

		@Override
		public void onAnimationRepeat(final Animation animation) {
		}

		@Override
		public void onAnimationStart(final Animation animation) {
			if (mLlSlideInToastContent != null) {
				mLlSlideInToastContent.setVisibility(View.VISIBLE);
			}
		}
	}
}
