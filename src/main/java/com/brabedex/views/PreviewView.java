/*
 * Builds and drives a preview panel for one issue inside a sliding drawer: issue thumbnail, title,
 * description, a buy/download button, a subscribe button and a horizontal strip of preview images.
 * The constructor resolves the issue and copies its preview list, then inflates the layout and
 * sets the initial collapsed or full-screen state. Full-screen mode builds one image cell per
 * preview and loads each URL through a fresh Picasso instance. Results come back through MyTarget
 * callbacks and a scaling transformation. Drawer state, the download flag and the full-screen
 * issue id live in the static fields of CommonStateParams, which other screens read.
 */
package com.brabedex.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.StyleSpan;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.config.CommonStateParams;
import com.brabedex.config.PortingConfigTab;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.IssueDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.DESRequestResponseManager;
import com.brabedex.model.Dimension;
import com.brabedex.model.Issue;
import com.brabedex.model.Preview;
import com.brabedex.utility.image.ImageLoaderManager;
import com.brabedex.utility.image.issues.ImageLoaderForIssueThumb;
import com.fsixty.magMaker.HomeActivity;
import com.fsixty.magMaker.ZipDownloadService;
import com.magmakeredition.parentchild.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

/**
 * Not a View subclass: it owns an inflated LinearLayout that callers get from getView() and add to
 * their own hierarchy, and it assumes the Context is a HomeActivity whenever it casts.
 */
@SuppressLint("InflateParams")
public class PreviewView {

	private static final String TAG = PreviewView.class.getSimpleName();

	/**
	 * Receives the user actions the panel cannot complete itself; every call site checks for a
	 * null listener first, so passing null just makes those buttons do nothing.
	 */
	public interface IPreviewCallbacks {

		/**
		 * Called with the id of the issue shown, only when the button is in its paid-purchase
		 * mode.
		 */
		public void onClickIssueBuyButtonFromPreview(String mIssueId);

		/**
		 * Fired from the drawer's close listener, after the close animation has finished.
		 */
		public void onPreviewSlidingDrawerCloseAnimationEnd();

		public void onClickSubscribeButtonFromPreview();

		public void onClickEnterPromoCodeFromPreview();

	}

	private Context mContext;
	private LinearLayout mLlPreviewContainer;
	private SlidingDrawer mSdPreview;
	private RelativeLayout mRlPreview2ndPartContainer;
	private ImageView mIvIssueThumb;
	private Button mBtnPreview;
	private TextView mTvIssueTitle;
	private TextView mTvIssueDesc;
	private Button mBtnIssueBuy;
	private View mViewSeperator;
	private Button mBtnSubscribe;
	private Button mBtnEnterPromoCode;
	private LinearLayout mLlPreviewScrollHolder;
	private TextView mTvNoPreviewsAlert;
	/**
	 * Resolved in the constructor; the layout code dereferences it without a null check, so a
	 * non-null issue is a precondition.
	 */
	private Issue mIssue;
	/**
	 * Snapshot of the issue's previews taken at construction; it is empty, never null, when the
	 * issue has none.
	 */
	private ArrayList<Preview> mPreviewList;
	/**
	 * Created lazily by showProgressBar and set back to null on dismissal, so each show after a
	 * hide builds a new dialog.
	 */
	private ProgressDialog mProgressDialog;
	private IPreviewCallbacks mCallbackListener;
	/**
	 * Rebuilt on every prepareAndShowPreviews call; the previous instance is cancelled and shut
	 * down first.
	 */
	private Picasso mPicasso;
	/**
	 * Strong references to the Picasso targets; Picasso holds targets only weakly, so without this
	 * list they could be collected before their images arrive.
	 */
	private ArrayList<MyTarget> mMyTargetList;

	/**
	 * The preview list must be filled before inflateAndInitPreviewViews runs, because that method
	 * reads it to choose the initial height.
	 */
	public PreviewView(Context context, String issueId, IPreviewCallbacks listener) {
		LogHelper.handleLog(Log.DEBUG, TAG, "In constructor, with issueId:" + issueId);
		mContext = context;
		// Loaded from storage first; a matching issue in the in-memory catalog replaces it below,
		// compared case-insensitively, and the first match wins.
		mIssue = IssueDAO.getIssue(issueId);
		if (CommonStateParams.mag != null && CommonStateParams.mag.issues != null && CommonStateParams.mag.issues.vIssue != null) {
			for (Issue issue : CommonStateParams.mag.issues.vIssue) {
				if (issueId.equalsIgnoreCase(issue.id)) {
					mIssue = issue;
					break;
				}
			}
		}
		mCallbackListener = listener;

		mPreviewList = new ArrayList<Preview>();
		if (mIssue != null && mIssue.previews != null && mIssue.previews.vPreview != null) {
			for (Preview p : mIssue.previews.vPreview) {
				LogHelper.handleLog(Log.DEBUG, TAG, "In constructor,Adding preview to list:" + p.url);
				mPreviewList.add(p);
			}
		}

		// Runs last because it reads mIssue, mPreviewList and mCallbackListener.
		inflateAndInitPreviewViews();
	}

	/**
	 * Returns null after releaseInflatedView has been called.
	 */
	public LinearLayout getView() {
		return mLlPreviewContainer;
	}

	/**
	 * The static id is cleared before the animation starts, so a PreviewView built while the
	 * drawer is closing opens in the collapsed state.
	 */
	public void hide() {
		CommonStateParams.previewFullScreenIssueId = null;
		if (mSdPreview != null) {
			mSdPreview.animateClose();
		}
	}

	public void open() {
		if (mSdPreview != null) {
			mSdPreview.animateOpen();
		}
	}

	/**
	 * Drops only the root reference; child view fields, listeners and Picasso targets stay in
	 * place.
	 */
	public void releaseInflatedView() {
		mLlPreviewContainer = null;
	}

	/**
	 * Inflates without a parent, so the root's layout params come only from toggleHeight, which
	 * this method calls last.
	 */
	private void inflateAndInitPreviewViews() {

		mLlPreviewContainer = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.preview_view, null);
		mSdPreview = (SlidingDrawer) mLlPreviewContainer.findViewById(R.id.sd_preview);
		mRlPreview2ndPartContainer = (RelativeLayout) mLlPreviewContainer.findViewById(R.id.rl_preview_issue_part2);
		mIvIssueThumb = (ImageView) mLlPreviewContainer.findViewById(R.id.iv_preview_issue_thumb);
		mBtnPreview = (Button) mLlPreviewContainer.findViewById(R.id.btn_preview_issue_preview);
		mTvIssueTitle = (TextView) mLlPreviewContainer.findViewById(R.id.tv_preview_issue_title);
		mTvIssueDesc = (TextView) mLlPreviewContainer.findViewById(R.id.tv_preview_issue_desc);
		mBtnIssueBuy = (Button) mLlPreviewContainer.findViewById(R.id.btn_preview_issue_buy_blue_button);
		mViewSeperator = mLlPreviewContainer.findViewById(R.id.view_seperator_preview);
		mBtnSubscribe = (Button) mLlPreviewContainer.findViewById(R.id.btn_subscribe_in_preview);
		// One italic asset typeface serves both the subscribe button and the promo-code button.
		Typeface typeFaceSubscribe = Typeface.createFromAsset(mContext.getAssets(), "janson_italic.ttf");
		mBtnSubscribe.setTypeface(typeFaceSubscribe);
		String subscribe = mContext.getString(R.string.subscribe_text_first_caps);
		SpannableString sp = new SpannableString(subscribe);
		// The bold span covers the whole string, from index 0 to its length.
		sp.setSpan(new StyleSpan(Typeface.BOLD), 0, subscribe.length(), 0);
		mBtnSubscribe.setText(sp);
		mBtnSubscribe.setTextSize(24);

		mBtnEnterPromoCode = (Button) mLlPreviewContainer.findViewById(R.id.btn_enter_promo_code_in_preview);
		mBtnEnterPromoCode.setTypeface(typeFaceSubscribe);
		String promoCode = mContext.getString(R.string.promo_text_btn_enter_promo_code);
		SpannableString spPromoCode = new SpannableString(promoCode);
		spPromoCode.setSpan(new StyleSpan(Typeface.BOLD), 0, spPromoCode.length(), 0);
		mBtnEnterPromoCode.setText(spPromoCode);
		mBtnEnterPromoCode.setTextSize(22);
		mBtnEnterPromoCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCallbackListener != null) {
					mCallbackListener.onClickEnterPromoCodeFromPreview();
				}
			}
		});

		mLlPreviewScrollHolder = (LinearLayout) mLlPreviewContainer.findViewById(R.id.ll_preview_bottom_section_holder);
		mTvNoPreviewsAlert = (TextView) mLlPreviewContainer.findViewById(R.id.tv_preview_no_items_available);

		// The second part is as tall as the thumbnail and the thumbnail uses the exact same size,
		// so the text column lines up with the cover image.
		Dimension thumbDimen = PortingConfigTab.getAvailableLatestIssueThumbDimen(true);
		LinearLayout.LayoutParams part2Params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, thumbDimen.height);
		part2Params.leftMargin = 15;
		mRlPreview2ndPartContainer.setLayoutParams(part2Params);

		LayoutParams params = new LayoutParams(thumbDimen.width, thumbDimen.height);
		mIvIssueThumb.setLayoutParams(params);

		mTvIssueTitle.setText(mIssue.name);
		mTvIssueDesc.setText(mIssue.description);
		ImageLoaderForIssueThumb.getInstance(mContext).displayIssueThumbImage(mIssue.thumbimg, IssueDAO.getDownloadThumbPath(mIssue.id), mIvIssueThumb, R.drawable.default_lib_cover,
				R.drawable.default_lib_cover);

		// The action button shows only when the issue is neither downloaded nor downloading;
		// otherwise it is hidden and gets no click listener.
		if (!IssueDAO.existDownloadedIssue(mIssue.id) && !IssueDAO.existDownloadingIssue(mIssue.id)) {
			mBtnIssueBuy.setVisibility(View.VISIBLE);
			// Three modes are checked in order. A price of "Free" (any case) or an owned issue
			// gives Download, else an available promo download gives Promo Download, else a paid
			// Buy with the price appended.
			if ("Free".equalsIgnoreCase(mIssue.price) || CommonUtil.isIssuePurchasedOrIsPcdOrDesProduct(mIssue)) {
				mBtnIssueBuy.setText(mContext.getString(R.string.download_first_caps));
				mBtnIssueBuy.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						LogHelper.handleLog(Log.DEBUG, TAG, "Clicked on download button when purchased state is true");

						// The static flag allows one download at a time; a second request gets the
						// stop-downloading alert instead.
						if (CommonStateParams.isAnyIssueDownloading) {
							((HomeActivity) mContext).showStopDownloadingAlert();
						} else {
							// The flag, the stored downloading id and the AUTO_START state are all
							// set before the drawer closes, so the library screen already sees the
							// new download when it opens.
							CommonStateParams.isAnyIssueDownloading = true;
							IssueDAO.saveDownloadingIssue(mIssue.id);
							CommonStateParams.downloadIssueId = mIssue.id;
							mBtnIssueBuy.setVisibility(View.GONE);
							IssueDAO.setIssueDownloadState(mIssue.id, ZipDownloadService.DOWNLOAD_STATE.AUTO_START);
							hide();
							// The 400 ms delay lets the drawer close animation run before the
							// library screen is opened.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									((HomeActivity) mContext).openMyLibrary();
								}
							}, 400);
						}

					}
				});

			} else if (CommonUtil.isPromoDownloadAvailable(mContext)) {
				mBtnIssueBuy.setText(mContext.getString(R.string.promo_download_first_caps));
				mBtnIssueBuy.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						LogHelper.handleLog(Log.DEBUG, TAG, "Clicked on download button when promo download is supported..");
						handleClickOnPromoDownloadIssue();
					}
				});
			} else {
				// For example, a price of "1.99" gives the buy prefix string, a space, then
				// "1.99".
				mBtnIssueBuy.setText(mContext.getString(R.string.buy_prefix) + " " + mIssue.price);
				mBtnIssueBuy.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mCallbackListener != null) {
							mCallbackListener.onClickIssueBuyButtonFromPreview(mIssue.id);
						}
					}
				});
			}
		} else {
			mBtnIssueBuy.setVisibility(View.GONE);
		}

		// When the subscription bar applies, the separator and the subscribe button are shown
		// together.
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

		// Runs after the subscription branch, so the separator made visible there ends up hidden
		// again.
		updateEnterPromoCodeBtnVisibility();

		// Close handling also clears the static full-screen id, so an open set off by a tap on the
		// handle does not reopen the panel in full screen.
		mSdPreview.setOnDrawerCloseListener(new OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				CommonStateParams.previewFullScreenIssueId = null;
				if (mCallbackListener != null) {
					mCallbackListener.onPreviewSlidingDrawerCloseAnimationEnd();
				}
				// Preview image caches are cleared each time the drawer closes.
				ImageLoaderManager.clearAllPreviewImageLoaderCache();
			}
		});

		mSdPreview.setOnDrawerOpenListener(new OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
			}
		});

		// The preview button stays invisible; tapping the thumbnail is the way to expand, and only
		// when there is at least one preview.
		mBtnPreview.setVisibility(View.INVISIBLE);
		mIvIssueThumb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPreviewList != null && mPreviewList.size() > 0) {
					toggleHeight(true);
				}
			}
		});

		// Full-screen is chosen when an issue id is remembered from a previous panel or when this
		// issue has previews; collapsed only when neither holds.
		if (!CommonUtil.isEmptyString(CommonStateParams.previewFullScreenIssueId)) {
			toggleHeight(true);
		} else {
			if (mPreviewList != null && mPreviewList.size() > 0) {
				toggleHeight(true);
			} else {
				toggleHeight(false);
			}
		}

	}

	/**
	 * Links the issue with a promo code on the server; the progress dialog wraps the request, from
	 * its init callback to the success or error callback.
	 */
	private void handleClickOnPromoDownloadIssue() {
		LogHelper.handleLog(Log.DEBUG, TAG, "handleClickOnPromoDownloadIssue()");
		DESRequestResponseManager.makeDESRequest(mContext, DESRequestResponseManager.DES_REQUEST_TYPE.LINK_ISSUE_WITH_PROMO_CODE, mIssue.id,
				new DESRequestResponseManager.DESStoreRequestResponseCallbacks() {

					@Override
					public void onDESStoreRequestInit(DESRequestResponseManager.DES_REQUEST_TYPE requestType) {
						showProgressBar("Loading..", false);
					}

					@Override
					public void onDESRequestResponseSuccess(DESRequestResponseManager.DES_REQUEST_TYPE requestType, String issueId, String response) {
						hideProgressBar();
						String promIssuesCSV = DesDBManager.getPromoIssuesCSV();
						// This is a substring test on the CSV, so an id that is contained inside
						// another listed id also passes.
						if (!CommonUtil.isEmptyString(promIssuesCSV) && promIssuesCSV.contains(mIssue.id)) {
							// The success path repeats the direct download sequence: claim the
							// download flag, store the state, hide the drawer, then open the
							// library after 400 ms.
							if (CommonStateParams.isAnyIssueDownloading) {
								((HomeActivity) mContext).showStopDownloadingAlert();
							} else {
								CommonStateParams.isAnyIssueDownloading = true;
								IssueDAO.saveDownloadingIssue(mIssue.id);
								CommonStateParams.downloadIssueId = mIssue.id;
								mBtnIssueBuy.setVisibility(View.GONE);
								IssueDAO.setIssueDownloadState(mIssue.id, ZipDownloadService.DOWNLOAD_STATE.AUTO_START);
								hide();
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										((HomeActivity) mContext).openMyLibrary();
									}
								}, 400);
							}
						} else {
							// When the issue is not in the promo list, the server's error message
							// is shown if it has one; otherwise the tap ends silently.
							if (!CommonUtil.isEmptyString(DESRequestResponseManager.promoLinkErrorMessage))
								CommonUtil.showShortToast((Activity) mContext, DESRequestResponseManager.promoLinkErrorMessage);
						}
					}

					@Override
					public void onDESRequestResponseError(DESRequestResponseManager.DES_REQUEST_TYPE requestType, String issueId,
							DESRequestResponseManager.DES_RESPONSE_ERROR_CODE errorCode, String response) {
						hideProgressBar();
						// Any request failure shows one fixed toast, whatever the error code.
						CommonUtil.showShortToast((Activity) mContext, "Unable to link promo issue! Try again later.");
					}
				});

	}

	/**
	 * Switches the root between filling its parent with the preview strip, and a fixed collapsed
	 * height with the strip removed.
	 */
	private void toggleHeight(boolean shouldBeFullScreen) {

		Dimension thumbDimen = PortingConfigTab.getAvailableLatestIssueThumbDimen(true);

		if (shouldBeFullScreen) {
			LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mLlPreviewContainer.setLayoutParams(holderParams);

			if (mLlPreviewScrollHolder != null) {
				mLlPreviewScrollHolder.setVisibility(View.VISIBLE);
			}

			mBtnPreview.setVisibility(View.INVISIBLE);
			// Storing the id here is what makes a later PreviewView open in full screen until hide
			// or drawer close clears it.
			CommonStateParams.previewFullScreenIssueId = mIssue.id;

			prepareAndShowPreviews();

		} else {
			// Removing the children frees the image views before the strip is hidden.
			if (mLlPreviewScrollHolder != null && mLlPreviewScrollHolder.getChildCount() > 0) {
				mLlPreviewScrollHolder.removeAllViews();
			}

			mLlPreviewScrollHolder.setVisibility(View.GONE);
			// The collapsed height is the thumbnail height plus 160 pixels; for example, a
			// 300-pixel thumbnail gives a 460-pixel panel.
			LinearLayout.LayoutParams holderParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, thumbDimen.height + 160);
			mLlPreviewContainer.setLayoutParams(holderParams);
		}
	}

	/**
	 * Rebuilds the whole strip on each call: old children are removed, then one cell per preview
	 * is added, each with an image view, a centred spinner and an async Picasso load.
	 */
	private void prepareAndShowPreviews() {
		LogHelper.handleLog(Log.DEBUG, TAG, "prepareAndShowPreviews()");
		mLlPreviewContainer.setVisibility(View.VISIBLE);
		if (mLlPreviewScrollHolder != null && mLlPreviewScrollHolder.getChildCount() > 0) {
			mLlPreviewScrollHolder.removeAllViews();
		}

		HorizontalScrollView horizontalScrollView = new HorizontalScrollView(mContext);
		horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// This container reports the height used by the transform below to fit each bitmap.
		final CustomLinearLayout container = new CustomLinearLayout(mContext);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		container.setGravity(Gravity.CENTER_VERTICAL);

		horizontalScrollView.addView(container);
		mLlPreviewScrollHolder.addView(horizontalScrollView);

		// Creates the issue's directory before any image loading starts.
		FileSystemUtility.createIssueDirectory(mIssue.id, mContext);
		// Cancels the old targets and shuts down the old Picasso before building a new one, so
		// late results from an earlier strip do not reach these views.
		instantiatePicasso();
		if (mMyTargetList == null)
			mMyTargetList = new ArrayList<MyTarget>();

		// Orientation is read once; it sets the placeholder width of every cell, 600 in portrait
		// and 300 in landscape.
		boolean isPort = CommonUtil.getOrientation((Activity) mContext) == Configuration.ORIENTATION_PORTRAIT;
		for (Preview p : mPreviewList) {

			final RelativeLayout rlItemView = new RelativeLayout(mContext);
			rlItemView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

			ProgressBar progressbar = new ProgressBar(mContext);
			RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			progressbar.setLayoutParams(pbParams);

			LinearLayout vContainer = new LinearLayout(mContext);
			RelativeLayout.LayoutParams ivHolderParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			ivHolderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			vContainer.setLayoutParams(ivHolderParams);
			vContainer.setGravity(Gravity.CENTER);

			final ImageView iv = new ImageView(mContext);
			LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(isPort ? 600 : 300, LayoutParams.MATCH_PARENT);
			ivParams.setMargins(10, 5, 0, 5);
			iv.setLayoutParams(ivParams);
			iv.setAdjustViewBounds(true);
			vContainer.addView(iv);

			rlItemView.addView(vContainer);
			rlItemView.addView(progressbar);

			container.addView(rlItemView);

			// Previews with an empty URL still get a cell, but its spinner never hides because no
			// load is started.
			if (!CommonUtil.isEmptyString(p.url)) {
				// The target goes into the list before the load starts, so it is referenced for
				// the whole request.
				MyTarget myTarget = new MyTarget(iv, progressbar);
				mMyTargetList.add(myTarget);
				mPicasso.load(p.url).transform(new Transformation() {

					@Override
					public String key() {
						// Every preview uses the same fixed key, "preview", for this
						// transformation.
						return "preview";
					}

					@Override
					public Bitmap transform(final Bitmap bitmap) {
						LogHelper.handleLog(Log.DEBUG, TAG, "transform()");
						if (bitmap == null)
							return null;

						// Now bitmap height would be cointainer height
						int finalBitmapHeight = container.getFinalHeight() - 10 - 10;
						// The target height is the container height minus 10 top and 10 bottom,
						// and smaller bitmaps are never upscaled. For example, a container height
						// of 620 gives 600; a 1200x900 bitmap gets factor 600/900, so width 800
						// and height 600, while a 400x300 bitmap keeps factor 1.
						if (bitmap.getHeight() < finalBitmapHeight) {
							finalBitmapHeight = bitmap.getHeight();
						}

						float factor = (float) finalBitmapHeight / bitmap.getHeight();
						int finalBitmapWidth = (int) (factor * bitmap.getWidth());
						final Bitmap finalBitmap = Bitmap.createScaledBitmap(bitmap, finalBitmapWidth, finalBitmapHeight, false);
						// createScaledBitmap may return the same bitmap when the size is
						// unchanged; recycling it then would destroy the result, hence the
						// identity check.
						if (finalBitmap != bitmap && !bitmap.isRecycled()) {
							bitmap.recycle();
						}

						((Activity) mContext).runOnUiThread(new Runnable() {

							// Picasso runs transformations off the main thread, so the view is
							// resized to the exact scaled size and gets the bitmap on the UI
							// thread.
							@Override
							public void run() {
								LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(finalBitmap.getWidth(), finalBitmap.getHeight());
								ivParams.setMargins(10, 10, 0, 10);
								iv.setLayoutParams(ivParams);
								iv.setImageBitmap(finalBitmap);

							}
						});

						return finalBitmap;
					}

				}).into(myTarget);
			}
		}

		// With no previews the strip is hidden and the empty-state text shown instead.
		if (mPreviewList == null || mPreviewList.size() <= 0) {
			mLlPreviewScrollHolder.setVisibility(View.GONE);
			mTvNoPreviewsAlert.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Exceptions are swallowed and printed only when debug logging is on. The target list is set
	 * to null, so prepareAndShowPreviews builds a new one.
	 */
	public void clearPicassoCache() {

		try {

			if (mPicasso != null) {

				if (mMyTargetList != null) {
					for (MyTarget target : mMyTargetList) {
						mPicasso.cancelRequest(target);
					}
					mMyTargetList.clear();
					mMyTargetList = null;
				}

				// Shutting down this private instance stops its workers; a new instance is built
				// by instantiatePicasso before the next load.
				mPicasso.shutdown();

			}

		} catch (Exception e) {
			if (LogHelper.isDebugLoggingEnabled)
				e.printStackTrace();
		}
	}

	private void instantiatePicasso() {
		clearPicassoCache();
		mPicasso = new Picasso.Builder(mContext).build();

	}

	/**
	 * Bridges Picasso callbacks to one preview cell: shows the spinner while loading, then hides
	 * it on success or failure.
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
			mPb.setVisibility(View.GONE);
			// A failed load hides the spinner and leaves a white background in place of the image.
			mIv.setBackgroundColor(mContext.getResources().getColor(R.color.white_text));

		}

		@Override
		public void onBitmapLoaded(final Bitmap bitmap, LoadedFrom from) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onBitmapLoaded()");
			mPb.setVisibility(View.GONE);
			// Posted to the UI thread, even though the transformation may have already set this
			// bitmap.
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
			mPb.setVisibility(View.VISIBLE);
			mIv.setBackgroundColor(mContext.getResources().getColor(R.color.white_text));

		}

	}

	/**
	 * Hides the promo-code button and the separator on every call.
	 */
	private void updateEnterPromoCodeBtnVisibility() {
		LogHelper.handleLog(Log.DEBUG, TAG, "updateEnterPromoCodeBtnVisibility()");
		mBtnEnterPromoCode.setVisibility(View.GONE);
		mViewSeperator.setVisibility(View.GONE);
	}

	/**
	 * Can be called from any thread, since the work is posted to the UI thread. An empty message
	 * falls back to "Updating...", and cancellable controls both back-key and outside-touch
	 * dismissal.
	 */
	public void showProgressBar(final String message, final boolean cancellable) {

		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mProgressDialog == null)
					mProgressDialog = new ProgressDialog(mContext);

				mProgressDialog.setMessage(CommonUtil.isEmptyString(message) ? "Updating..." : message);
				mProgressDialog.setCancelable(cancellable);
				mProgressDialog.setCanceledOnTouchOutside(cancellable);
				mProgressDialog.show();
			}
		});

	}

	/**
	 * Safe to call when no dialog exists; dismissal errors are caught, and logged only in debug
	 * builds.
	 */
	public void hideProgressBar() {

		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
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
