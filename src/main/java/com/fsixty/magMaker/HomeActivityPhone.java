/*
 * Adapts the store to phones by supplying the phone preview, the phone subscription list and the
 * phone reader class; openPreview always releases any current preview first, so at most one phone
 * preview is held.
 */
package com.fsixty.magMaker;

import android.view.View;

import com.brabedex.views.phone.MySubscriptionListViewPhone;
import com.brabedex.views.phone.PreviewViewPhone;

/**
 * The store on a phone screen: the phone's preview and subscription list, and the phone reader.
 */
public class HomeActivityPhone extends HomeActivity {

	private PreviewViewPhone mPreviewViewPhone;

	@Override
	protected void openPreview(String issueId) {
		// Releasing first clears the previous preview's image cache before its reference is
		// overwritten.
		releasePreview();
		mPreviewIssueId = issueId;
		mPreviewViewPhone = new PreviewViewPhone(this, issueId, this);
		showOverlay(mPreviewViewPhone.getView());
		mPreviewViewPhone.open();
	}

	@Override
	protected void releasePreview() {
		if (mPreviewViewPhone != null) {
			mPreviewViewPhone.clearPicassoCache();
			mPreviewViewPhone.releaseInflatedView();
			// Nulling it makes a second release do nothing.
			mPreviewViewPhone = null;
		}
	}

	@Override
	protected View createSubscriptionListView() {
		return new MySubscriptionListViewPhone(this, this).getView();
	}

	@Override
	protected Class<? extends IssueActivity> getReaderClass() {
		return IssueActivityPhone.class;
	}
}
