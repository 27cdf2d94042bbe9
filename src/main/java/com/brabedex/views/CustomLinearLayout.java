package com.brabedex.views;

import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A LinearLayout whose laid-out height can be read from any thread. Off the UI thread, reading it
 * waits (up to LAYOUT_WAIT_SECONDS) for the first layout, so an image loaded before the layout is
 * sized to the height the layout gives; a layout that never comes (the view was closed first)
 * gives the screen's height. The wait is short because Picasso runs every transformation under one
 * lock, so a preview closed before its layout would hold up all other images while it waits.
 */
public class CustomLinearLayout extends LinearLayout {

	private static final int LAYOUT_WAIT_SECONDS = 1;
	private final CountDownLatch mLaidOut = new CountDownLatch(1);
	private volatile int mFinalHeight;

	public CustomLinearLayout(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mFinalHeight = h;
		if (h > 0) {
			mLaidOut.countDown();
		}
	}

	public int getFinalHeight() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				mLaidOut.await(LAYOUT_WAIT_SECONDS, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return mFinalHeight > 0 ? mFinalHeight : getResources().getDisplayMetrics().heightPixels;
	}
}
