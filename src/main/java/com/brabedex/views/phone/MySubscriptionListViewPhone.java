/*
 * Builds a vertical, centred column of subscription buttons from the magazine data held in
 * CommonStateParams. The whole column is built in the constructor, so getView returns a filled
 * layout at once. When that data or its subscription list is null or empty, a single TextView
 * message is shown instead of buttons. Each non-null Subscription becomes a MySubscriptionButton.
 * The button's label comes from the subscription's months and price. A click is forwarded to the
 * SubscriptionClickListener unless the price is "Free".
 */
package com.brabedex.views.phone;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.brabedex.common.CommonUtil;
import com.brabedex.config.CommonStateParams;
import com.brabedex.db.DesDBManager;
import com.brabedex.log.LogHelper;
import com.brabedex.model.Subscription;
import com.magmakeredition.parentchild.R;

public class MySubscriptionListViewPhone {

	private SubscriptionClickListener mCallbackListener;
	private static final String TAG = MySubscriptionListViewPhone.class.getSimpleName();
	private LinearLayout mLlSubscriptionButtonsHolder;
	private Context mContext;

	public MySubscriptionListViewPhone(Context context, SubscriptionClickListener listener) {
		this.mContext = context;
		this.mCallbackListener = listener;
		// Because the column is built here, the subscription data must be loaded before
		// construction; later changes to it are not reflected.
		prepareView();
	}

	private void prepareView(){
		LogHelper.handleLog(Log.DEBUG, TAG, "MySubscriptionListView.prepareView()");
		mLlSubscriptionButtonsHolder = new LinearLayout(mContext);
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		mLlSubscriptionButtonsHolder.setLayoutParams(params);
		mLlSubscriptionButtonsHolder.setOrientation(LinearLayout.VERTICAL);
		mLlSubscriptionButtonsHolder.setGravity(Gravity.CENTER);

		boolean isNoSubscriptionAvailable = false;
		// The checks short-circuit from the outermost object inward, so no null field is
		// dereferenced; size() <= 0 catches an empty list.
		if(CommonStateParams.mag == null ||
				CommonStateParams.mag.subscriptions == null ||
				CommonStateParams.mag.subscriptions.vSubscription == null ||
				CommonStateParams.mag.subscriptions.vSubscription.size() <= 0){
			LogHelper.handleLog(Log.ERROR, TAG, "MySubscriptionListView,vSubscription info is null/no items found!");
			isNoSubscriptionAvailable = true;
		}else{
			isNoSubscriptionAvailable = false;
		}

		boolean isPromoSubscriptionAvailable = false;

		if (isNoSubscriptionAvailable && !isPromoSubscriptionAvailable) {
			LayoutParams paramsTvNoInAppSubscription = new LayoutParams(mContext
					.getResources().getDimensionPixelSize(
							R.dimen.inapp_subscription_button_width_kindle_phone),
							mContext
							.getResources()
							.getDimensionPixelSize(
									R.dimen.inapp_subscription_button_height_kindle_phone));
			paramsTvNoInAppSubscription.setMargins(0, 0, 8, 0);
			TextView tvNoInAppSubscription = new TextView(
					mContext);
			tvNoInAppSubscription
			.setLayoutParams(params);
			tvNoInAppSubscription
			.setGravity(Gravity.CENTER);
			// The message is a fixed English string rather than a string resource.
			tvNoInAppSubscription.setText("No subscription info is available as of now! \nTry after some time.");
			mLlSubscriptionButtonsHolder.addView(tvNoInAppSubscription);
		} else if(isPromoSubscriptionAvailable){
			Subscription promoSubscription = new Subscription();
			promoSubscription.id = DesDBManager.getPromoCodeSubscriptionId();
			promoSubscription.subscriptionid = DesDBManager.getPromoCodeSubscriptionId();
			promoSubscription.months = "0";
			promoSubscription.price = "0.0";
			mLlSubscriptionButtonsHolder.addView(new MySubscriptionButton(promoSubscription).getView());

		} else{
			// Buttons are added in list order; null entries are skipped without leaving a gap.
			for (Subscription subscription : CommonStateParams.mag.subscriptions.vSubscription) {
				LogHelper.handleLog(Log.DEBUG, TAG, "Processing subscription item: " + subscription);
				if (subscription != null) {
					mLlSubscriptionButtonsHolder.addView(new MySubscriptionButton(subscription).getView());
				}
			}
		}
	}

	public LinearLayout getView(){
		return mLlSubscriptionButtonsHolder;
	}
	private class MySubscriptionButton{

		private Subscription mSubscription;
		private Button mButton;

		public MySubscriptionButton(Subscription subscription) {
			this.mSubscription = subscription;
			prepareView();
		}

		private void prepareView(){
			boolean isPromoCodeSubscription = false;

			// A null id is replaced with an empty string. This writes to the shared Subscription
			// object, so it also changes the object the listener later receives.
			mSubscription.id = mSubscription.id == null ? "":mSubscription.id;
			mButton = new Button(mContext);
			LayoutParams params = new LayoutParams(
					mContext.getResources().getDimensionPixelSize(R.dimen.inapp_subscription_button_width_kindle_phone),
					mContext.getResources().getDimensionPixelSize(R.dimen.inapp_subscription_button_height_kindle_phone));
			
			params.setMargins(0, 0, 0, 0);
			mButton.setLayoutParams(params);
			mButton.setTextColor(mContext.getResources().getColor(R.color.inapp_subscription_btn_text_phone));
			
			String btnText = "";
			if(isPromoCodeSubscription){
				btnText = "Promotional Subscription";

			}else{
				// Example: months "6" gives "6 Month(s) Subscription for " plus the price. Months
				// "18" gives 18 / 12 = 1, so "1 Year(s) Subscription for " plus the price. The
				// remainder is dropped, and the price is appended exactly as stored.
				int months = CommonUtil.getIntSafely(mSubscription.months);
				if(months < 12){
					btnText = months + " Month(s) Subscription for " + mSubscription.price;
				}else{
					int years = months / 12;
					btnText = years + " Year(s) Subscription for " + mSubscription.price;
				}
			}
			mButton.setText(btnText);

			mButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The comparison ignores case ("FREE" also matches). A null price does not
					// match, so it is passed to the listener.
					if("Free".equalsIgnoreCase(mSubscription.price)){
						LogHelper.handleLog(Log.WARN, TAG, "Clicked on subscription which is free of cost! So not notifiying the same!");
					}else{
						// With no listener, a click on a paid subscription does nothing.
						if(mCallbackListener != null){
							mCallbackListener.onClickSubscription(mSubscription);
						}
					}						
				}
			});				
		}
		public Button getView(){
			return mButton;
		}
	}


	/**
	 * Implemented by the host to start a purchase for the subscription that was tapped.
	 */
	public interface SubscriptionClickListener{
		void onClickSubscription(Subscription subscription);
	}
}
