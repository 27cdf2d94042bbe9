package com.brabedex.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brabedex.common.FileSystemUtility;
import com.brabedex.manager.IssueManagerPhone;
import com.brabedex.utility.InteractivityLocPhone;

/**
 * One page of the reader's page strip: its image, shown at the screen's width, with a holder of
 * the same size for its interactivity laid over it. The image is read when the page is loaded
 * and released when it is unloaded.
 */
public class PageView extends RelativeLayout {

	private final int mPageNo;
	private final ImageView mIvPage;
	private final RelativeLayout mRlInteractivityHolder;
	private Bitmap mBitmap;

	public PageView(Context context, int pageNo) {
		super(context);
		mPageNo = pageNo;
		mIvPage = new ImageView(context);
		mIvPage.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mIvPage);
		mRlInteractivityHolder = new RelativeLayout(context);
		addView(mRlInteractivityHolder);
	}

	public int getPageNo() {
		return mPageNo;
	}

	public RelativeLayout getInteractivityHolder() {
		return mRlInteractivityHolder;
	}

	/** Shows the page's image for that orientation, and scales its interactivity to it. */
	public void load(String ortn) {
		if (mBitmap == null) {
			mBitmap = FileSystemUtility.getImage(IssueManagerPhone.getPageViewsLightWeightSourcePath(mPageNo, ortn));
			mIvPage.setImageBitmap(mBitmap);
		}
		if (mBitmap != null) {
			float scale = (float) getResources().getDisplayMetrics().widthPixels / mBitmap.getWidth();
			InteractivityLocPhone.pageScale = scale;
			LayoutParams params = new LayoutParams((int) (mBitmap.getWidth() * scale), (int) (mBitmap.getHeight() * scale));
			mIvPage.setLayoutParams(params);
			mRlInteractivityHolder.setLayoutParams(new LayoutParams(params));
		}
	}

	public void unload() {
		mIvPage.setImageBitmap(null);
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
