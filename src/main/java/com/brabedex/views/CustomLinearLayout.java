package com.brabedex.views;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose laid-out height can be read from any thread.
 */
public class CustomLinearLayout extends LinearLayout {

	private volatile int mFinalHeight;

	public CustomLinearLayout(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mFinalHeight = h;
	}

	public int getFinalHeight() {
		return mFinalHeight;
	}
}
