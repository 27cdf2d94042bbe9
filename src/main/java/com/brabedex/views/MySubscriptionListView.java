/*
 * Builds a centred vertical LinearLayout with one button for each Subscription in
 * CommonStateParams.mag.subscriptions.vSubscription, or a message TextView when that list is
 * absent or empty. All building happens in the constructor, so the view reflects the shared state
 * at construction time, and getView only returns the finished holder. Each button's label is
 * derived from the subscription's months and price. Clicks are forwarded to the
 * SubscriptionClickListener unless the price is "Free", compared case-insensitively.
 */
package com.brabedex.views;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.db.DesDBManager;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Subscription;
import com.magmakeredition.parentchild.R;

/**
 * Manages SubscriptionList in app inbox
 */
public class MySubscriptionListView {
	private static final String TAG = MySubscriptionListView.class
			.getSimpleName();
	private LinearLayout mLlSubscriptionButtonsHolder;
	private Context mContext;
	/**
	 * May be null; the button click handler checks it before calling.
	 */
	private SubscriptionClickListener mCallbackListener;

	/**
	 * This class is used to provide subscription button for app inbox
	 * subscription list.
	 */
	private class MySubscriptionButton {
		/**
		 * This is the caller's own model object, so the id normalisation in prepareView changes it
		 * in place.
		 */
		private Subscription mSubscription;
		private Button mButton;

		/**
		 * Constructor
		 * 
		 * @param subscription
		 */
		public MySubscriptionButton(Subscription subscription) {
			mSubscription = subscription;
			prepareView();
		}

		/**
		 * It prepares subscription button based on Subscription (model)
		 * object which contains values.
		 */
		private void prepareView() {
			// A null id is replaced with an empty string on the model itself, not on a copy.
			mSubscription.id = mSubscription.id == null ? ""
					: mSubscription.id;
			// Set to false here and never changed, so the label always comes from months and
			// price.
			boolean isPromoCodeSubscriptionButton=false;

				String subscriptionButtonText = "";
			LinearLayout.LayoutParams lp;
			mButton = new Button(mContext);
			// Width and height come from dimension resources; margins are zero on every side.
			lp = new LinearLayout.LayoutParams(
					mContext.getResources().getDimensionPixelSize(
							R.dimen.inapp_subscription_button_width_kindle),
					mContext.getResources().getDimensionPixelSize(
							R.dimen.inapp_subscription_button_height_kindle));
			lp.setMargins(0, 0, 0, 0);
			mButton.setLayoutParams(lp);
			mButton.setTextColor(mContext.getResources().getColor(
					R.color.inapp_subscription_btn_text));
			if(isPromoCodeSubscriptionButton){
				subscriptionButtonText = "Promotional Subscription";
			}else{
				// A value below 12 is shown in months, for example "6" gives "6 Month(s)
				// Subscription for " followed by the price. From 12 upward it is shown in whole
				// years.
				int totalMonths = CommonUtil.getIntSafely(mSubscription.months);
				if (totalMonths < 12) {
					subscriptionButtonText = totalMonths + " Month(s) "
							+ "Subscription for " + mSubscription.price;
				} else {
					// Integer division drops leftover months: 18 gives 1 year and 24 gives 2.
					int totalYears = totalMonths / 12;
					subscriptionButtonText = totalYears + " Year(s) "
							+ "Subscription for " + mSubscription.price;
				}
			}
			mButton.setText(subscriptionButtonText);
			mButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Calling equalsIgnoreCase on the literal avoids a NullPointerException when
					// price is null; a free subscription only logs a warning.
					if ("Free".equalsIgnoreCase(mSubscription.price)) {
						LogHelper
								.handleLog(
										Log.WARN,
										TAG,
										"Clicked on subscription which is free of cost! So not notifiying the same!");
					} else {
						if (mCallbackListener != null) {
							mCallbackListener.onClickSubscription(mSubscription);
						}
					}
				}
			});
		}

		/**
		 * Returns subscription button which is created
		 * 
		 * @return
		 */
		public Button getView() {
			return mButton;
		}
	}

	/**
	 * Constructor. Initializes the subscripotion list view holder and
	 * attributes.
	 * 
	 * @param context
	 * @param listener
	 */
	public MySubscriptionListView(Context context,
			SubscriptionClickListener listener) {
		mContext = context;
		mCallbackListener = listener;
		// Because the view is built here, later changes to CommonStateParams.mag do not reach an
		// existing instance.
		prepareView();
	}

	/**
	 * It creates subscription list view.
	 */
	private void prepareView() {
		LogHelper.handleLog(Log.DEBUG, TAG,
				"MySubscriptionListView.prepareView()");
		mLlSubscriptionButtonsHolder = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		mLlSubscriptionButtonsHolder.setLayoutParams(lp);
		mLlSubscriptionButtonsHolder.setOrientation(LinearLayout.VERTICAL);
		mLlSubscriptionButtonsHolder.setGravity(Gravity.CENTER);
		boolean isNoSubscriptionInfoToDisplay = false;
		boolean isPromoCodeAvailable = false;
		// The if body is empty; only the else branch acts, flagging a missing mag, subscriptions
		// or vector, or a vector of size zero.
		if (CommonStateParams.mag != null
				&& CommonStateParams.mag.subscriptions != null
				&& CommonStateParams.mag.subscriptions.vSubscription != null
				&& CommonStateParams.mag.subscriptions.vSubscription.size() > 0) {
		} else {
			LogHelper
					.handleLog(Log.ERROR, TAG,
							"MySubscriptionListView,vSubscription info is null/no items found!");
			isNoSubscriptionInfoToDisplay = true;
		}

		// Without subscriptions the message is shown, unless a promo code has its own button.
		if (isNoSubscriptionInfoToDisplay && !isPromoCodeAvailable) {
			isNoSubscriptionInfoToDisplay = true;
		} else {
			isNoSubscriptionInfoToDisplay = false;
		}

		if (isNoSubscriptionInfoToDisplay) {
			TextView tvNoAvailableSubscriptions = new TextView(mContext);
			LinearLayout.LayoutParams lpTv = new LinearLayout.LayoutParams(
					mContext
							.getResources()
							.getDimensionPixelSize(
									R.dimen.inapp_subscription_button_width_kindle),
					mContext
							.getResources()
							.getDimensionPixelSize(
									R.dimen.inapp_subscription_button_height_kindle));
			lpTv.setMargins(0, 0, 0, 0);
			tvNoAvailableSubscriptions.setLayoutParams(lp);
			tvNoAvailableSubscriptions.setGravity(Gravity.CENTER);
			tvNoAvailableSubscriptions
					.setText("No subscription info is available as of now! \nTry after some time.");
			mLlSubscriptionButtonsHolder.addView(tvNoAvailableSubscriptions);
		} else {
			if (isPromoCodeAvailable) {
				// Both id and subscriptionid come from DesDBManager. The price "0.0" is not
				// "Free", so a click on this button reaches the listener.
				Subscription promoCodeSubscription = new Subscription();
				promoCodeSubscription.id = DesDBManager
						.getPromoCodeSubscriptionId();
				promoCodeSubscription.subscriptionid = DesDBManager
						.getPromoCodeSubscriptionId();
				promoCodeSubscription.months = "0";
				promoCodeSubscription.price = "0.0";
				View promoCodeSubscriptionButton = new MySubscriptionButton(
						promoCodeSubscription).getView();
				mLlSubscriptionButtonsHolder.addView(promoCodeSubscriptionButton);
			} else {
				// Buttons are added in list order, and null entries are skipped without adding
				// anything.
				for (Subscription subInfo : CommonStateParams.mag.subscriptions.vSubscription) {
					LogHelper.handleLog(Log.DEBUG, TAG,
							"Processing subscription item: " + subInfo);
					if (subInfo != null) {
						View subscriptionButton = new MySubscriptionButton(
								subInfo).getView();
						mLlSubscriptionButtonsHolder.addView(subscriptionButton);
					}
				}
			}
		}
	}

	/**
	 * Returns subscriptionlistholder
	 * 
	 * @return
	 */
	public LinearLayout getView() {
		// Built in the constructor, so it is never null once an instance exists.
		return mLlSubscriptionButtonsHolder;
	}

	/**
	 * Subscription click listener interface, gone get called on subscription
	 * click.
	 */
	public interface SubscriptionClickListener {
		/**
		 * Receives the clicked model; it is not called for subscriptions priced "Free".
		 */
		public abstract void onClickSubscription(Subscription subscription);
	}
}
