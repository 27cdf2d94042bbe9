/*
 * Builds the phone preview panel for one issue and reacts to its buttons. The constructor resolves
 * the issue, copies its previews and inflates the layout. The buy button then takes one of three
 * roles: start a download, link a promo download through a DES request, or hand the purchase to
 * the host callback. Tapping the thumbnail, or having any previews at all, expands the panel and
 * loads each preview image with a freshly built Picasso instance into MyTarget objects. Those
 * targets are kept in a list so clearPicassoCache can cancel them. Downloads are gated by the
 * shared CommonStateParams flags, and mContext is cast to Activity and HomeActivityPhone, so it
 * must be a HomeActivityPhone.
 */
package com.brabedex.views.phone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.PortingConfigPhone;
import com.brabedex.config.ScreenDimensionCheckerPhone;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.IssueDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.DESRequestResponseManager;
import com.brabedex.manager.DESRequestResponseManager.DES_REQUEST_TYPE;
import com.brabedex.manager.DESRequestResponseManager.DES_RESPONSE_ERROR_CODE;
import com.brabedex.manager.DESRequestResponseManager.DESStoreRequestResponseCallbacks;
import com.brabedex.model.Dimension;
import com.brabedex.model.Issue;
import com.brabedex.model.Preview;
import com.brabedex.utility.image.ImageLoaderManager;
import com.brabedex.utility.image.issues.ImageLoaderForIssueThumb;
import com.brabedex.views.CustomLinearLayout;
import com.fsixty.magMaker.HomeActivityPhone;
import com.fsixty.magMaker.ZipDownloadService;
import com.magmakeredition.parentchild.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

/**
 * Wraps an inflated preview_view_phone layout; the host adds getView() to its hierarchy and drives
 * it with open() and hide().
 */
@SuppressLint("InflateParams")
public class PreviewViewPhone {
	private static final String TAG = PreviewViewPhone.class.getSimpleName();
	/**
	 * Cast to Activity for runOnUiThread and toasts, and to HomeActivityPhone for orientation, the
	 * download alert and opening the library.
	 */
	private Context mContext;
	private Issue mIssue;
	private IPreviewPhoneCallbacks mCallbackListener;
	/**
	 * mLlPreviewContainer is the inflated root returned by getView; mLlPreviewScrollHolder
	 * receives the horizontal scroll view that prepareAndShowPreviews builds.
	 */
	private LinearLayout mLlPreviewContainer, mLlPreviewScrollHolder;
	private RelativeLayout mRlPreview2ndPartContainer;
	private TextView mTvIssueTitle, mTvIssueDesc, mTvNoPreviewsAlert;
	private ImageView mIvIssueThumb;
	private Button mBtnIssueBuy, mBtnPreview, mBtnSubscribe,
			mBtnEnterPromoCode;
	private SlidingDrawer mSdPreview;
	/**
	 * Filled once in the constructor; never null afterwards, but may be empty.
	 */
	private ArrayList<Preview> mPreviewList;
	/**
	 * Rebuilt by instantiatePicasso each time previews are shown.
	 */
	private Picasso mPicasso;
	/**
	 * Created lazily by showProgressBar and set to null by hideProgressBar, so the next show
	 * builds a new dialog.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Holds strong references to the Picasso targets, which Picasso itself holds only weakly, so
	 * pending loads are not lost to garbage collection; also lets clearPicassoCache cancel them.
	 */
	private ArrayList<MyTarget> mMyTargetList;
	private View mViewSeperator;

	/**
	 * issueId must be non-null whenever the in-memory magazine list exists, because
	 * equalsIgnoreCase is called on it.
	 */
	public PreviewViewPhone(Context context, String issueId,
			IPreviewPhoneCallbacks listener) {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"In constructor, with issueId:" + issueId);
		mContext = context;
		mIssue = IssueDAO.getIssue(issueId);
		// A case-insensitive match in the in-memory magazine list replaces the issue loaded from
		// IssueDAO; the first match wins.
		if (CommonStateParams.mag != null
				&& CommonStateParams.mag.issues != null
				&& CommonStateParams.mag.issues.vIssue != null) {
			for (Issue tIssue : CommonStateParams.mag.issues.vIssue) {
				if (issueId.equalsIgnoreCase(tIssue.id)) {
					mIssue = tIssue;
					break;
				}
			}
		}
		mCallbackListener = listener;
		mPreviewList = new ArrayList<Preview>();
		// With no previews the list stays empty, and the panel is later shown collapsed.
		if (mIssue != null && mIssue.previews != null
				&& mIssue.previews.vPreview != null) {
			for (Preview tPreview : mIssue.previews.vPreview) {
				LogHelper.handleLog(Log.DEBUG, TAG,
						"In constructor,Adding preview to list:" + tPreview.url);
				mPreviewList.add(tPreview);
			}
		}
		// Runs last because it reads both mIssue and mPreviewList.
		inflateAndInitPreviewViews();
	}

	/**
	 * Returns null once releaseInflatedView has been called.
	 */
	public LinearLayout getView() {
		return mLlPreviewContainer;
	}

	/**
	 * Closing fires the drawer close listener, which notifies the host and clears the preview
	 * image caches.
	 */
	public void hide() {
		if (mSdPreview != null)
			mSdPreview.animateClose();
	}

	public void open() {
		if (mSdPreview != null)
			mSdPreview.animateOpen();
	}

	/**
	 * Drops only the root reference; the child view fields set during inflation are kept.
	 */
	public void releaseInflatedView() {
		mLlPreviewContainer = null;
	}

	/**
	 * Inflates the layout, sizes the header from the thumbnail dimension, fills title, description
	 * and cover, and picks the buy button mode. It then wires the subscribe, promo and drawer
	 * listeners and chooses the expanded or collapsed height.
	 */
	private void inflateAndInitPreviewViews() {
		mLlPreviewContainer = (LinearLayout) ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.preview_view_phone, null);
		mSdPreview = (SlidingDrawer) mLlPreviewContainer
				.findViewById(R.id.sd_preview);

		mRlPreview2ndPartContainer = (RelativeLayout) mLlPreviewContainer
				.findViewById(R.id.rl_preview_issue_part2);
		mIvIssueThumb = (ImageView) mLlPreviewContainer
				.findViewById(R.id.iv_preview_issue_thumb);
		mBtnPreview = (Button) mLlPreviewContainer
				.findViewById(R.id.btn_preview_issue_preview);
		mTvIssueTitle = (TextView) mLlPreviewContainer
				.findViewById(R.id.tv_preview_issue_title);
		mTvIssueDesc = (TextView) mLlPreviewContainer
				.findViewById(R.id.tv_preview_issue_desc);
		mBtnIssueBuy = (Button) mLlPreviewContainer
				.findViewById(R.id.btn_preview_issue_buy_blue_button);
		mViewSeperator = mLlPreviewContainer
				.findViewById(R.id.view_seperator_preview);
		mBtnSubscribe = (Button) mLlPreviewContainer
				.findViewById(R.id.btn_subscribe_in_preview);
		// One typeface loaded from assets is shared by the subscribe and promo buttons.
		Typeface mTfItalic = Typeface.createFromAsset(mContext.getAssets(),
				"janson_italic.ttf");
		mBtnSubscribe.setTypeface(mTfItalic);
		mBtnSubscribe.setTextSize(16.0f);

		mBtnEnterPromoCode = (Button) mLlPreviewContainer
				.findViewById(R.id.btn_enter_promo_code_in_preview);
		mBtnEnterPromoCode.setTypeface(mTfItalic);
		String promoCode = mContext
				.getString(R.string.promo_text_btn_enter_promo_code);
		mBtnEnterPromoCode.setText(promoCode);
		mBtnEnterPromoCode.setTextSize(16.0f);
		mBtnEnterPromoCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCallbackListener != null) {
					mCallbackListener.onClickEnterPromoCodeFromPreview();
				}
			}
		});

		mLlPreviewScrollHolder = (LinearLayout) mLlPreviewContainer
				.findViewById(R.id.ll_preview_bottom_section_holder);
		mTvNoPreviewsAlert = (TextView) mLlPreviewContainer
				.findViewById(R.id.tv_preview_no_items_available);

		// The current orientation selects the thumbnail size used for both the header container
		// and the cover image.
		boolean isPort = CommonUtil
				.getOrientation((HomeActivityPhone) mContext) == Configuration.ORIENTATION_PORTRAIT;
		Dimension mThumbDimen = PortingConfigPhone
				.getAvailableLatestIssueThumbDimen(isPort);

		// The header gets the thumbnail height with a fixed 15 pixel left margin, in raw pixels
		// rather than density-scaled units.
		LinearLayout.LayoutParams mLlParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mThumbDimen.height);
		mLlParams.leftMargin = 15;
		mRlPreview2ndPartContainer.setLayoutParams(mLlParams);

		mLlParams = new LinearLayout.LayoutParams(mThumbDimen.width,
				mThumbDimen.height);
		mIvIssueThumb.setLayoutParams(mLlParams);

		mTvIssueTitle.setText(mIssue.name);
		mTvIssueDesc.setText(mIssue.description);
		ImageLoaderForIssueThumb.getInstance(mContext)
				.displayIssueThumbImage(mIssue.thumbimg,
						IssueDAO.getDownloadThumbPath(mIssue.id), mIvIssueThumb,
						R.drawable.default_lib_cover,
						R.drawable.default_lib_cover);

		// An issue that is already downloaded or still downloading needs no buy button at all.
		if (IssueDAO.existDownloadedIssue(mIssue.id)
				|| IssueDAO.existDownloadingIssue(mIssue.id)) {
			mBtnIssueBuy.setVisibility(View.GONE);
		} else {
			mBtnIssueBuy.setVisibility(View.VISIBLE);

			// The price is compared case-insensitively, so "FREE" also counts; purchased or
			// product-linked issues take this download branch as well.
			if ("Free".equalsIgnoreCase(mIssue.price)
					|| CommonUtil.isIssuePurchasedOrIsPcdOrDesProduct(mIssue)) {
				mBtnIssueBuy.setText(mContext
						.getString(R.string.download_first_caps));
				mBtnIssueBuy.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LogHelper
								.handleLog(
										Log.DEBUG,
										TAG,
										"Clicked on download button when purchased state is true");
						// Only one download may run at a time across the app; if one is running,
						// the user is shown the stop-downloading alert instead.
						if (CommonStateParams.isAnyIssueDownloading) {
							((HomeActivityPhone) mContext)
									.showStopDownloadingAlert();
						} else {
							// The global flag and downloadIssueId are set before the issue is
							// saved as downloading and marked AUTO_START.
							CommonStateParams.isAnyIssueDownloading = true;
							IssueDAO.saveDownloadingIssue(mIssue.id);
							CommonStateParams.downloadIssueId = mIssue.id;
							mBtnIssueBuy.setVisibility(View.GONE);
							IssueDAO
									.setIssueDownloadState(
											mIssue.id,
											ZipDownloadService.DOWNLOAD_STATE.AUTO_START);
							// The drawer starts closing, and the library opens 400 ms later on
							// this thread's Handler.
							hide();
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									((HomeActivityPhone) mContext)
											.openMyLibrary();
								}
							}, 400);
						}

					}
				});
			} else if (CommonUtil.isPromoDownloadAvailable(mContext)) {
				mBtnIssueBuy.setText(mContext
						.getString(R.string.promo_download_first_caps));
				mBtnIssueBuy.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LogHelper
								.handleLog(
										Log.DEBUG,
										TAG,
										"Clicked on download button when promo download is supported..");
						handleClickOnPromoDownloadIssue();
					}
				});
			} else {
				// The label is the buy_prefix string, a single space, then the raw price text from
				// the issue.
				mBtnIssueBuy.setText(mContext.getString(R.string.buy_prefix)
						+ " " + mIssue.price);
				mBtnIssueBuy.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mCallbackListener != null) {
							mCallbackListener
									.onClickIssueBuyButtonFromPreview(mIssue.id);
						}
					}
				});
			}
		}

		// The separator follows the subscription bar here, but updateEnterPromoCodeBtnVisibility
		// below hides it again in every case.
		if (CommonUtil.shouldShowSubscriptionBar()) {
			mViewSeperator.setVisibility(View.VISIBLE);
			mBtnSubscribe.setVisibility(View.VISIBLE);
			mBtnSubscribe.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mCallbackListener != null) {
						mCallbackListener.onClickSubscribeButtonFromPreview();
					}
				}
			});
		} else {
			mViewSeperator.setVisibility(View.GONE);
			mBtnSubscribe.setVisibility(View.GONE);
		}
		updateEnterPromoCodeBtnVisibility();

		// Each drawer close notifies the host, then clears all preview image loader caches.
		mSdPreview.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				if (mCallbackListener != null)
					mCallbackListener.onPreviewSlidingDrawerCloseAnimationEnd();

				ImageLoaderManager.clearAllPreviewImageLoaderCache();
			}
		});

		mSdPreview.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {

			}
		});

		// The preview button is always hidden; tapping the thumbnail expands the panel only when
		// previews exist.
		mBtnPreview.setVisibility(View.GONE);
		mIvIssueThumb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPreviewList != null && mPreviewList.size() > 0)
					toggleHeight(true);
			}
		});

		// Previews present means expanded and loaded right away; otherwise the panel collapses to
		// header height.
		if (mPreviewList != null && mPreviewList.size() > 0) {
			toggleHeight(true);
		} else {
			toggleHeight(false);
		}
	}

	/**
	 * Asks the DES service to link this issue to the user's promo. On success it rechecks the
	 * stored CSV of promo-linked issues, which is a plain substring test on the issue id, before
	 * starting a download. The download sequence is the same as the free-download button.
	 */
	private void handleClickOnPromoDownloadIssue() {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"handleClickOnPromoDownloadIssue()");
		DESRequestResponseManager.makeDESRequest(mContext,
				DES_REQUEST_TYPE.LINK_ISSUE_WITH_PROMO_CODE, mIssue.id,
				new DESStoreRequestResponseCallbacks() {

					@Override
					public void onDESStoreRequestInit(DES_REQUEST_TYPE requestType) {
						// The dialog cannot be cancelled while the request runs.
						showProgressBar("Loading..", false);
					}

					@Override
					public void onDESRequestResponseSuccess(
							DES_REQUEST_TYPE requestType, String issueId,
							String response) {
						hideProgressBar();

						String promoLinkedIssuesCsv = DesDBManager
								.getPromoIssuesCSV();
						if (!CommonUtil.isEmptyString(promoLinkedIssuesCsv)
								&& promoLinkedIssuesCsv.contains(mIssue.id)) {
							if (CommonStateParams.isAnyIssueDownloading) {
								((HomeActivityPhone) mContext)
										.showStopDownloadingAlert();
							} else {
								CommonStateParams.isAnyIssueDownloading = true;
								IssueDAO.saveDownloadingIssue(mIssue.id);
								CommonStateParams.downloadIssueId = mIssue.id;
								mBtnIssueBuy.setVisibility(View.GONE);
								IssueDAO
										.setIssueDownloadState(
												mIssue.id,
												ZipDownloadService.DOWNLOAD_STATE.AUTO_START);
								hide();
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										((HomeActivityPhone) mContext)
												.openMyLibrary();
									}
								}, 400);
							}
						} else if (!CommonUtil
								.isEmptyString(DESRequestResponseManager.promoLinkErrorMessage)) {
							CommonUtil
									.showShortToast(
											(Activity) mContext,
											DESRequestResponseManager.promoLinkErrorMessage);
						}
					}

					@Override
					public void onDESRequestResponseError(
							DES_REQUEST_TYPE requestType, String issueId,
							DES_RESPONSE_ERROR_CODE errorCode, String response) {
						// Any error hides the dialog and shows a fixed retry message.
						hideProgressBar();
						CommonUtil
								.showShortToast((Activity) mContext,
										"Unable to link promo issue! Try again later.");
					}
				});
	}

	/**
	 * Always measures with the portrait thumbnail dimension, whatever the current orientation.
	 * Expanded fills the parent and builds the previews. Collapsed clears and hides the preview
	 * row, then sets the height to thumbnail height plus 60 density units; for example 300 + 2.0 *
	 * 60 = 420 px.
	 */
	private void toggleHeight(boolean shouldBeFullScreen) {
		Dimension mDim = PortingConfigPhone
				.getAvailableLatestIssueThumbDimen(true);
		if (shouldBeFullScreen) {
			LinearLayout.LayoutParams mLlParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mLlPreviewContainer.setLayoutParams(mLlParams);
			if (mLlPreviewScrollHolder != null)
				mLlPreviewScrollHolder.setVisibility(View.VISIBLE);
			mBtnPreview.setVisibility(View.INVISIBLE);
			prepareAndShowPreviews();
		} else {
			if (mLlPreviewScrollHolder != null
					&& mLlPreviewScrollHolder.getChildCount() > 0) {
				mLlPreviewScrollHolder.removeAllViews();
			}
			mLlPreviewScrollHolder.setVisibility(View.GONE);
			LinearLayout.LayoutParams mLlParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mDim.height
							+ (int) (ScreenDimensionCheckerPhone
									.getDeviceScreenDensity() * 60));
			mLlPreviewContainer.setLayoutParams(mLlParams);
		}
	}

	/**
	 * Rebuilds the whole preview row on every call, so repeated expansion does not duplicate
	 * items. Each item is a RelativeLayout with a centred progress bar over a centred image view,
	 * and each non-empty URL gets its own Picasso request.
	 */
	private void prepareAndShowPreviews() {
		LogHelper.handleLog(Log.DEBUG, TAG, "prepareAndShowPreviews()");
		mLlPreviewContainer.setVisibility(View.VISIBLE);
		if (mLlPreviewScrollHolder != null
				&& mLlPreviewScrollHolder.getChildCount() > 0) {
			mLlPreviewScrollHolder.removeAllViews();
		}
		HorizontalScrollView mHsv = new HorizontalScrollView(mContext);
		mHsv.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		final CustomLinearLayout previewContainer = new CustomLinearLayout(
				mContext);
		previewContainer.setOrientation(LinearLayout.HORIZONTAL);
		previewContainer.setLayoutParams(new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		previewContainer.setGravity(Gravity.CENTER_VERTICAL);

		mHsv.addView(previewContainer);
		mLlPreviewScrollHolder.addView(mHsv);

		FileSystemUtility.createIssueDirectory(mIssue.id, mContext);

		instantiatePicasso();

		// clearPicassoCache inside instantiatePicasso has just set the list to null, so a new list
		// is created here each time.
		if (mMyTargetList == null)
			mMyTargetList = new ArrayList<MyTarget>();

		// The Activity cast reads the current orientation, which picks the image width for every
		// item below.
		boolean isPort = CommonUtil.getOrientation((Activity) mContext) == Configuration.ORIENTATION_PORTRAIT;
		for (Preview tPreview : mPreviewList) {

			final RelativeLayout rlItemView = new RelativeLayout(mContext);
			rlItemView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			ProgressBar pb = new ProgressBar(mContext);
			RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			pb.setLayoutParams(pbParams);

			LinearLayout vContainer = new LinearLayout(mContext);
			RelativeLayout.LayoutParams elParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			elParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			vContainer.setLayoutParams(elParams);
			vContainer.setGravity(Gravity.CENTER);

			final ImageView iv = new ImageView(mContext);
			// Portrait width is 280 density units, for example 840 px at density 3.0; landscape
			// uses a fixed 200 px. The final size is replaced once the scaled bitmap is ready.
			LinearLayout.LayoutParams vhParams = new LinearLayout.LayoutParams(
					isPort ? (int) (ScreenDimensionCheckerPhone
							.getDeviceScreenDensity() * 280) : 200,
					LinearLayout.LayoutParams.MATCH_PARENT);
			vhParams.setMargins(10, 5, 0, 5);
			iv.setLayoutParams(vhParams);
			iv.setAdjustViewBounds(true);
			vContainer.addView(iv);
			rlItemView.addView(vContainer);
			rlItemView.addView(pb);
			previewContainer.addView(rlItemView);

			// An empty URL still adds an item, but no request is made, so its progress bar stays
			// visible.
			if (!CommonUtil.isEmptyString(tPreview.url)) {
				MyTarget mTarget = new MyTarget(iv, pb);
				mMyTargetList.add(mTarget);
				// The transform runs off the main thread. The target height is the row's final
				// height minus 20 and never above the source height, so images are only shrunk;
				// width keeps the aspect ratio. Example: row 500 gives 480, so a 1200x1600 source
				// becomes 360x480. The source is recycled when a new bitmap was made, and the
				// image view is resized on the UI thread.
				mPicasso.load(tPreview.url)
						.transform(new Transformation() {
							@Override
							public Bitmap transform(Bitmap source) {
								LogHelper.handleLog(Log.DEBUG, TAG,
										"transform()");

								Bitmap mImageBitmap = null;
								if (source != null) {
									int height = previewContainer
											.getFinalHeight() - 10 - 10;
									if (source.getHeight() < height)
										height = source.getHeight();
									int width = (int) (((float) height / source
											.getHeight()) * source.getWidth());
									mImageBitmap = Bitmap.createScaledBitmap(
											source, width, height, false);
									if (mImageBitmap != source && !source.isRecycled()) {
										source.recycle();
									}

									final Bitmap bitmap = mImageBitmap;
									((Activity) mContext)
											.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(
															bitmap.getWidth(),
															bitmap.getHeight());
													cParams.setMargins(10, 10,
															0, 10);
													iv.setLayoutParams(cParams);
													iv.setImageBitmap(bitmap);
												}
											});
								}
								return mImageBitmap;
							}

							@Override
							public String key() {
								// The constant key is combined by Picasso with each URL, so
								// previews are still cached separately.
								return "preview";
							}
						}).into(mTarget);
			}
		}

		// Shows the empty-state text instead of the scroll row when there are no previews.
		if (mPreviewList == null || mPreviewList.size() <= 0) {
			mLlPreviewScrollHolder.setVisibility(View.GONE);
			mTvNoPreviewsAlert.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cancels every tracked target, drops the list and shuts the instance down. Any exception is
	 * swallowed and printed only when debug logging is on; mPicasso itself is not set to null.
	 */
	public void clearPicassoCache() {
		try {
			if (mPicasso != null) {
				if (mMyTargetList != null) {
					for (MyTarget mTarget : mMyTargetList)
						mPicasso.cancelRequest(mTarget);
					mMyTargetList.clear();
					mMyTargetList = null;
				}

				mPicasso.shutdown();
			}
		} catch (Exception e) {
			if (LogHelper.isDebugLoggingEnabled)
				e.printStackTrace();
		}
	}

	/**
	 * Tears down the previous instance first, so at most one Picasso built here is active per
	 * panel.
	 */
	private void instantiatePicasso() {
		clearPicassoCache();
		mPicasso = new Picasso.Builder(mContext).build();
	}

	/**
	 * Ties one image view to its progress bar and switches between them as Picasso reports load
	 * progress.
	 */
	private class MyTarget implements Target {
		private ImageView mIv;
		private ProgressBar mPb;

		public MyTarget(ImageView iv, ProgressBar pb) {
			mIv = iv;
			mPb = pb;
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onBitmapFailed()");
			// On failure the white background stays and the spinner is removed.
			mPb.setVisibility(View.GONE);
			mIv.setBackgroundColor(mContext.getResources().getColor(
					R.color.white_text));
		}

		@Override
		public void onBitmapLoaded(final Bitmap bitmap, LoadedFrom from) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onBitmapLoaded()");
			mPb.setVisibility(View.GONE);
			// Picasso calls targets on the main thread, so runOnUiThread here runs the update at
			// once; the transform has usually already set the same bitmap.
			if (bitmap != null) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mIv.setImageBitmap(bitmap);
					}
				});
			}
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onPrepareLoad()");
			// Shows the spinner over a white background until the load ends.
			mPb.setVisibility(View.VISIBLE);
			mIv.setBackgroundColor(mContext.getResources().getColor(
					R.color.white_text));
		}
	}

	/**
	 * Implemented by the host; each call site checks the listener for null first.
	 */
	public interface IPreviewPhoneCallbacks {
		public void onClickIssueBuyButtonFromPreview(String issueId);

		public void onClickSubscribeButtonFromPreview();

		public void onPreviewSlidingDrawerCloseAnimationEnd();

		public void onClickEnterPromoCodeFromPreview();
	}

	/**
	 * Hides the promo button and separator unconditionally, overriding the visibility set during
	 * inflation.
	 */
	private void updateEnterPromoCodeBtnVisibility() {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"updateEnterPromoCodeBtnVisibility()");
		mBtnEnterPromoCode.setVisibility(View.GONE);
		mViewSeperator.setVisibility(View.GONE);
	}

	/**
	 * Reuses the existing dialog if there is one; an empty message falls back to "Updating...".
	 * The cancellable flag controls both the back key and outside touches.
	 */
	public void showProgressBar(final String message, final boolean cancellable) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			public void run() {
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(mContext);
				}
				mProgressDialog
						.setMessage(CommonUtil.isEmptyString(message) ? "Updating..."
								: message);
				mProgressDialog.setCancelable(cancellable);
				mProgressDialog.setCanceledOnTouchOutside(cancellable);
				mProgressDialog.show();
			}
		});
	}

	/**
	 * Dismisses and forgets the dialog on the UI thread; any exception while dismissing is
	 * swallowed.
	 */
	public void hideProgressBar() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// run on ui thread
				try {
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
						mProgressDialog = null;
					}
				} catch (Exception e) {
					if (LogHelper.isDebugLoggingEnabled)
						e.printStackTrace();
				}
			}
		});
	}
}
