/*
 * Lays invisible or icon tap targets over a phone page for its hotspots, embedded videos and
 * trigger targets, and forwards taps to a callback interface supplied by the caller.
 * loadInteractivityUI fills one RelativeLayout holder in a fixed order: hotspots, then embed-media
 * videos, then trigger targets. Each target is placed by InteractivityLocPhone from an x1y1x2y2
 * rectangle and the zoom flag. Page data comes from InteractivityManagerPhone's current-page
 * getters. An "Image" trigger shows a bitmap overlay held in two static fields, and the next image
 * tap or clearInteractivityBitmaps tears it down.
 */
package com.brabedex.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;

import com.brabedex.common.CommonUtil;
import com.brabedex.common.FileSystemUtility;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Embed;
import com.brabedex.model.EmbedMedia;
import com.brabedex.model.HotSpot;
import com.brabedex.model.HotSpotInfo;
import com.brabedex.model.TriggerTarget;
import com.brabedex.model.TriggerTargetInfo;
import com.brabedex.utility.InteractivityLocPhone;
import com.brabedex.views.VerticalSlideInMenuView;
import com.magmakeredition.parentchild.R;

import java.util.StringTokenizer;

public class InteractivityUIManagerPhone {

	private static final String TAG = InteractivityUIManagerPhone.class.getSimpleName();
	/**
	 * Fully transparent ARGB, so the buttons catch taps without hiding the page art beneath them.
	 */
	private static final int INTERACTIVITY_BUTTON_COLOR = 0x00000000;
	/**
	 * Shared by every page. It holds the bitmap of the latest image trigger so it can be recycled
	 * before the next one is loaded, or on clear.
	 */
	private static Bitmap imageTriggerTarget = null;
	/**
	 * The layout that carries the current image overlay, or null when none is shown.
	 */
	private static LinearLayout triggerTargetImageHolder = null;

	/**
	 * Implemented by the page host. Every call site checks for a null listener first, so a null
	 * listener turns taps into no-ops.
	 */
	public interface IInteractivityCallbacksPhone {
		void requestToOpenVideoView(String name, String fileUrl);

		void requestToPlayAudio(String fileUrl);

		void requestToOpenSlideShow(int pageNo, String slideShowId);

		void requestToOpenInAppBrowser(String url);

		void requestToProcessJumpPage(int jumpPageNo);
		
		void requestToOpenFeeds(String pageId, String feedInfoId);
	}

	/**
	 * With a null holder it only logs an error and returns. Otherwise the views are added in
	 * order, so trigger targets end up on top of embeds and hotspots in the holder's z-order and
	 * get touches first where rectangles overlap.
	 */
	public static void loadInteractivityUI(final Context context, int pageNo,
			boolean isZoomed, boolean isHidden, final int orientation,
			RelativeLayout rlInteractivityHolder,
			IInteractivityCallbacksPhone listener) {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"loadInteractivityUI(),pageNo:" + pageNo);

		if (rlInteractivityHolder == null) {
			LogHelper.handleLog(Log.ERROR, TAG,
					"loadInteractivityUI(),Interactivity holder itself is null!Returning since can't proceed with holder being null!");
			return;
		}
		loadHotSpotUI(context, isZoomed, orientation, rlInteractivityHolder,
				listener);
		loadEmbedMediaUI(context, isZoomed, orientation, rlInteractivityHolder,
				listener);
		loadTriggerTargetUI(context, isZoomed, orientation,
				rlInteractivityHolder, listener);
	}

	/**
	 * "Image", "slideshow" and "Audio" targets get a transparent Button inside a full-size
	 * LinearLayout, and "Video" gets a visible video icon. Other target types are skipped. The
	 * type strings are compared case-sensitively.
	 */
	private static void loadTriggerTargetUI(final Context context,
			boolean isZoomed, final int orientation,
			RelativeLayout rlInteractivityHolder,
			final IInteractivityCallbacksPhone listener) {

		/* Trigger Target UI */
		TriggerTarget triggerTarget = InteractivityManagerPhone
				.getCurrentPageTriggerTarget();
		if (triggerTarget != null) {
			InteractivityLocPhone point = null;
			for (final TriggerTargetInfo triggerTargetInfo : triggerTarget.triggerTagretInfo) {
				if (triggerTargetInfo.target.targettype.equals("Image")
						|| triggerTargetInfo.target.targettype
								.equals("slideshow")
						|| triggerTargetInfo.target.targettype.equals("Audio")) {
					LinearLayout triggerTargetLayout = new LinearLayout(context);
					point = new InteractivityLocPhone(
							triggerTargetInfo.trigger.x1y1x2y2, isZoomed);
					Button interactivityBtn = new Button(context);
					triggerTargetLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
					interactivityBtn.setBackgroundColor(INTERACTIVITY_BUTTON_COLOR);
					interactivityBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// One click body serves three types, so the type is checked again at
							// tap time to choose the action.
							if (triggerTargetInfo.target.targettype
									.equals("slideshow")) {
								String url = triggerTargetInfo.target.fileurl;
								// The slideshow id is the second ':'-separated token of fileurl,
								// so "slideshow:12" gives "12". A url with fewer than two tokens
								// makes nextToken throw NoSuchElementException.
								StringTokenizer st = new StringTokenizer(url,
										":");
								st.nextToken();
								String slideShowId = st.nextToken();
								
								if (listener != null) {
									listener.requestToOpenSlideShow(
											CommonUtil.getIntSafely(triggerTargetInfo.pageId),
											slideShowId);
								}
							} else if (triggerTargetInfo.target.targettype
									.equals("Audio")) {
								if (listener != null) {
									listener.requestToPlayAudio(triggerTargetInfo.target.fileurl);
								}

							} else if (triggerTargetInfo.target.targettype
									.equals("Image")) {
								// The previous overlay is emptied and its bitmap recycled before
								// the new one is built, so only the latest image is held in the
								// static fields.
								if (triggerTargetImageHolder != null) {
									triggerTargetImageHolder.removeAllViews();
									triggerTargetImageHolder = null;
								}
								if (imageTriggerTarget != null
										&& !imageTriggerTarget.isRecycled()) {
									imageTriggerTarget.recycle();
								}

								triggerTargetImageHolder = new LinearLayout(
										context);
								// This local point hides the outer one and uses the target
								// rectangle, not the trigger rectangle, so the image appears where
								// the target is, not where the user tapped.
								InteractivityLocPhone point = new InteractivityLocPhone(
										triggerTargetInfo.target.x1y1x2y2,
										isZoomed);
								RelativeLayout rlImage = new RelativeLayout(
										context);
								triggerTargetImageHolder.setVisibility(View.VISIBLE);
								RelativeLayout.LayoutParams rlImageParams = new RelativeLayout.LayoutParams(
										LayoutParams.WRAP_CONTENT,
										LayoutParams.WRAP_CONTENT);
								rlImage.setLayoutParams(rlImageParams);
								ImageView iv = new ImageView(context);
								triggerTargetImageHolder.setLayoutParams(new LayoutParams(
										LayoutParams.FILL_PARENT,
										LayoutParams.FILL_PARENT));
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										point.getWidth(), point.getHeight());
								params.leftMargin = point.getX1();
								params.topMargin = point.getY1();
								iv.setLayoutParams(params);
								// The bitmap is read from local storage as the app file path and
								// the URL's file name joined with a slash.
								String fileName = CommonUtil.getFileNameFromURL(triggerTargetInfo.target.fileurl);
								imageTriggerTarget = FileSystemUtility.getImage(CommonUtil.formatMessage(
										"{0}/{1}", FileSystemUtility.getFilePath(), fileName));
								iv.setImageBitmap(imageTriggerTarget);
								rlImage.addView(iv);
								triggerTargetImageHolder.addView(rlImage);
								// Added last, so the image is drawn above the buttons already in
								// the holder.
								rlInteractivityHolder
										.addView(triggerTargetImageHolder);
							}

						}
					});
					// The button is offset 15 left and 20 down from its rectangle, so x1=100 and
					// y1=50 give margins of 85 and 70. Video triggers, embeds and hotspots are
					// placed with no offset.
					LayoutParams params = new LayoutParams(point.getWidth(),
							point.getHeight());
					params.leftMargin = point.getX1() - 15;
					params.topMargin = point.getY1() + 20;
					interactivityBtn.setLayoutParams(params);
					triggerTargetLayout.addView(interactivityBtn);
					rlInteractivityHolder.addView(triggerTargetLayout);
					LogHelper.handleLog(Log.DEBUG, TAG, "point x"
							+ point.getX1() + "point y" + point.getY1());
				} else if (triggerTargetInfo.target.targettype.equals("Video")) {

					// The visible icon Button is centred in a transparent LinearLayout sized to
					// the trigger rectangle. Only the inner Button has a click listener, so taps
					// on the rest of the rectangle do nothing.
					LinearLayout triggerTargetLayout = new LinearLayout(context);
					LinearLayout interactivityBtn = new LinearLayout(context);
					point = new InteractivityLocPhone(
							triggerTargetInfo.trigger.x1y1x2y2, isZoomed);

					triggerTargetLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
					LayoutParams params = new LayoutParams(point.getWidth(),
							point.getHeight());

					interactivityBtn.setGravity(Gravity.CENTER);
					interactivityBtn.setOrientation(LinearLayout.HORIZONTAL);

					Button btn = new Button(context);

					btn.setBackgroundResource(R.drawable.myinteractive_video_phone);

					params.leftMargin = point.getX1();
					params.topMargin = point.getY1();
					interactivityBtn.setLayoutParams(params);
					interactivityBtn.addView(btn);
					triggerTargetLayout.addView(interactivityBtn);
					rlInteractivityHolder.addView(triggerTargetLayout);

					interactivityBtn.setBackgroundColor(INTERACTIVITY_BUTTON_COLOR);

					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							// streamurl is used when it is non-null and at least 5 characters
							// long, otherwise fileurl. An empty streamurl therefore falls back to
							// fileurl. The video name is passed as an empty string.
							String url = (triggerTargetInfo.target.streamurl != null && triggerTargetInfo.target.streamurl
									.length() >= 5) ? triggerTargetInfo.target.streamurl
									: triggerTargetInfo.target.fileurl;
							if (listener != null) {
								listener.requestToOpenVideoView("", url);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Only embeds of type "Video" get UI. The layout matches the video trigger, but the embed's
	 * own name is passed to the player.
	 */
	private static void loadEmbedMediaUI(final Context context,
			boolean isZoomed, final int orientation,
			RelativeLayout rlInteractivityHolder,
			final IInteractivityCallbacksPhone listener) {

		/* Embed Media UI */
		EmbedMedia embedMedia = InteractivityManagerPhone
				.getCurrentPageEmbedMedia();
		if (embedMedia != null) {
			for (final Embed embed : embedMedia.embed) {
				// The location is computed for every embed, even those the type check then skips.
				InteractivityLocPhone point = new InteractivityLocPhone(
						embed.x1y1x2y2, isZoomed);
				if (embed.type.equals("Video")) {
					LinearLayout embedMediaLayout = new LinearLayout(context);
					LinearLayout interactivityBtn = new LinearLayout(context);

					embedMediaLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT));
					LayoutParams params = new LayoutParams(point.getWidth(),
							point.getHeight());

					interactivityBtn.setGravity(Gravity.CENTER);
					interactivityBtn.setOrientation(LinearLayout.HORIZONTAL);

					Button btn = new Button(context);

					btn.setBackgroundResource(R.drawable.myinteractive_video_phone);

					params.leftMargin = point.getX1();
					params.topMargin = point.getY1();
					interactivityBtn.setLayoutParams(params);
					interactivityBtn.addView(btn);
					embedMediaLayout.addView(interactivityBtn);
					rlInteractivityHolder.addView(embedMediaLayout);

					interactivityBtn.setBackgroundColor(INTERACTIVITY_BUTTON_COLOR);

					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Same stream-or-file rule as video triggers: a streamurl shorter than
							// 5 characters falls back to fileurl.
							String url = (embed.streamurl != null && embed.streamurl
									.length() >= 5) ? embed.streamurl
									: embed.fileurl;

							if (listener != null) {
								listener.requestToOpenVideoView(embed.name, url);
							}
						}
					});

				}

			}
		}
	}

	/**
	 * Handles "browser", "jumppage", "slideshow" and "feed" hotspots. Each gets one transparent
	 * Button added straight to the holder at its rectangle. Other types are ignored.
	 */
	private static void loadHotSpotUI(Context context, boolean isZoomed,
			final int orientation, RelativeLayout rlInteractivityHolder,
			IInteractivityCallbacksPhone listener) {
		LogHelper.handleLog(Log.DEBUG, TAG, "loadHotSpotUI()");
		/* HotSpot UI */
		HotSpot currentPageHotSpot = InteractivityManagerPhone
				.getCurrentPageHotSpots();
		LogHelper.handleLog(Log.DEBUG, TAG, "loadHotSpotUI(),currentPageHotSpot:"
				+ currentPageHotSpot);
		if (currentPageHotSpot != null) {
			for (final HotSpotInfo hotSpotInfo : currentPageHotSpot.hotspotinfo) {
				LogHelper.handleLog(Log.DEBUG, TAG, "loadHotSpotUI(), hotSpotInfo.type:"
						+ hotSpotInfo.type);
				if (hotSpotInfo.type.equals("browser")
						|| hotSpotInfo.type.equals("jumppage")
						|| hotSpotInfo.type.equals("slideshow")
						|| hotSpotInfo.type.equals("feed")) {
					InteractivityLocPhone point = new InteractivityLocPhone(
							hotSpotInfo.x1y1x2y2, isZoomed);
					LogHelper.handleLog(Log.DEBUG, TAG, "Preparing hotspot button @ loc:"
							+ point.toString());
					Button btn = new Button(context);

					btn.setBackgroundColor(INTERACTIVITY_BUTTON_COLOR);

					// The listener captures the hotspot and its page id when the page is built, so
					// a tap acts on the data as it was loaded.
					btn.setOnClickListener(new HotSpotClickListener(
							hotSpotInfo, currentPageHotSpot.pageid, listener));
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							point.getWidth(), point.getHeight());
					params.leftMargin = point.getX1();
					params.topMargin = point.getY1();
					btn.setLayoutParams(params);
					rlInteractivityHolder.addView(btn);
				}
			}
		}
	}

	/**
	 * A named listener, because it needs the hotspot's page id as well as the hotspot itself.
	 */
	private static class HotSpotClickListener implements View.OnClickListener {

		private HotSpotInfo hotSpotInfo;
		private String mHotSpotPageId;
		private IInteractivityCallbacksPhone mListener;
		public HotSpotClickListener(HotSpotInfo hotSpotInfo, String hotSpotPageId,
				IInteractivityCallbacksPhone listener) {
			this.hotSpotInfo = hotSpotInfo;
			this.mHotSpotPageId = hotSpotPageId;
			this.mListener = listener;
		}

		@Override
		public void onClick(View v) {
			if (hotSpotInfo.type.equals("jumppage")) {
				// The url yields a page id, which IssueManagerPhone maps to a page number before
				// the jump is requested.
				String jumpPageId = CommonUtil.getPageIdFromString(hotSpotInfo.url);
				int jumpPageNo = IssueManagerPhone
						.getPageNoForPageID(CommonUtil.getIntSafely(jumpPageId));
				
				if (mListener != null) {
					mListener.requestToProcessJumpPage(jumpPageNo);
				}
			} else if (hotSpotInfo.type.equals("browser")) {
				if (mListener != null) {
					mListener.requestToOpenInAppBrowser(hotSpotInfo.url);
				}
				
			} else if (hotSpotInfo.type.equals("slideshow")) { 
				String url = hotSpotInfo.url;
				// Same rule as slideshow triggers: the id is the token after the first ':', and a
				// url without one throws when the second token is read.
				StringTokenizer st = new StringTokenizer(url, ":");
				st.nextToken();
				String slideShowId = st.nextToken();
				
				if (mListener != null) {
					// The slideshow opens against the hotspot's own page id, parsed to an int.
					mListener.requestToOpenSlideShow(CommonUtil.getIntSafely(mHotSpotPageId), slideShowId);
				}
			} else if (hotSpotInfo.type.equals("feed")) {
				// Feeds get the page id as a string, together with an id taken from the url.
				String feedInfoId = CommonUtil.getHotspotId(hotSpotInfo.url);
				
				if (mListener != null) {
					mListener.requestToOpenFeeds(mHotSpotPageId, feedInfoId);
				}
			}
		}

	}

	/**
	 * Can be called whether or not an overlay exists. The holder is nulled, and the isRecycled
	 * check stops a bitmap from being recycled twice, because the field itself is not cleared.
	 */
	public static void clearInteractivityBitmaps() {
		LogHelper.handleLog(Log.DEBUG, TAG, "clearInteractivityBitmaps()");
		if (triggerTargetImageHolder != null) {
			triggerTargetImageHolder.removeAllViews();
			triggerTargetImageHolder = null;
		}

		if (imageTriggerTarget != null && !imageTriggerTarget.isRecycled()) {
			imageTriggerTarget.recycle();
		}
	}
	
	/**
	 * Shows the vertical slide-in menu through VerticalSlideInMenuView for the given page number
	 * and callback.
	 */
	public static void showVerticalMenuView(Context context, int actualPageNo, VerticalSlideInMenuView.IVerticalSlideInToastCallback listener) {
		VerticalSlideInMenuView.show(context, actualPageNo, listener);
	}
	
	/**
	 * Dismisses that menu through VerticalSlideInMenuView for the given context.
	 */
	public static void dismissVerticalMenuView(Context context) {
		VerticalSlideInMenuView.dismiss(context);
	}
}
