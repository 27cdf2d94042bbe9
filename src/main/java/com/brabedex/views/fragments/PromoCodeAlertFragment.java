/*
 * Shows an overlay that either asks the user to sign in or lets a signed-in user enter a promo
 * code, and reports button presses to a host listener. onCreateView inflates the layout and
 * onActivityCreated wires the panels, so the view must exist before the second runs. Pressing
 * submit shows an alert that the feature is not enabled. The request callbacks parse the XML
 * reply. They then show either an error alert or a success alert, and the success alert notifies
 * the listener when it closes.
 */
package com.brabedex.views.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brabedex.common.CommonUtil;
import com.brabedex.db.DBSaveManager;
import com.brabedex.db.DesDBManager;
import com.brabedex.db.GeneralDAO;
import com.brabedex.log.LogHelper;
import com.brabedex.manager.DESRequestResponseManager;
import com.magmakeredition.parentchild.R;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PromoCodeAlertFragment extends Fragment implements DESRequestResponseManager.DESStoreRequestResponseCallbacks {

	/**
	 * Log tag taken from the class name, so it follows any rename.
	 */
	private static final String TAG = PromoCodeAlertFragment.class.getSimpleName();

	private LinearLayout mLlViewParent;
	/**
	 * Host that receives dismiss, sign-in and success events; every use checks for null, so a
	 * fragment with no listener simply ignores those buttons.
	 */
	private IPromoCodeCallbacks mCallbackListener;
	/**
	 * Root of the inflated layout; onActivityCreated finds every child through it, and
	 * onDestroyView clears it.
	 */
	private View mInflatedView;
	private LinearLayout mLlDesNotSignedInAlertView;
	private LinearLayout mLlEnterPromoCodeAlertView;
	private Button mBtnDesSignInNotNow;
	private Button mBtnDesSignInNow;
	private Button mBtnLinkPromoCodeCancel;
	private Button mBtnLinkPromoCodeSubmit;
	private EditText mEtPromoCode;
	/**
	 * The one progress dialog currently shown, or null; showProgressDialog replaces or dismisses
	 * it.
	 */
	private ProgressDialog mPd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Shared preferences are set up before the layout is chosen and before onActivityCreated
		// reads the sign-in state.
		DBSaveManager.initializeSharedPreferences(getActivity());
		// Tablets get the full promo layout and phones the phone variant; neither is attached
		// here, since the fragment manager attaches the returned view.
		mInflatedView = inflater.inflate(
						(GeneralDAO.getIsTablet() ? R.layout.promo_code_view : R.layout.promo_code_view_phone)
						, container, false);
		return mInflatedView;
	}

	public void setCallbackListener(IPromoCodeCallbacks listener) {
		mCallbackListener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mLlViewParent = (LinearLayout)mInflatedView.findViewById(R.id.ll_promo_code_view_parent);
		// An empty handler still marks the background clickable, so taps on the overlay are
		// consumed instead of reaching the views beneath it.
		mLlViewParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Do nothing
			}
		});

		mLlDesNotSignedInAlertView = (LinearLayout)mInflatedView.findViewById(R.id.ll_promocode_des_not_signed_in_holder);
		mLlEnterPromoCodeAlertView = (LinearLayout)mInflatedView.findViewById(R.id.ll_promocode_enter_to_link_holder);

		// Only one of the two panels is visible: signed-in users see the code entry, others the
		// sign-in prompt. The check runs once per view creation, so signing in later needs the
		// view rebuilt to switch panels.
		if (DesDBManager.getIsUserSignedInToDES()) {

			mLlDesNotSignedInAlertView.setVisibility(View.GONE);
			mLlEnterPromoCodeAlertView.setVisibility(View.VISIBLE);
		}
		else {

			mLlDesNotSignedInAlertView.setVisibility(View.VISIBLE);
			mLlEnterPromoCodeAlertView.setVisibility(View.GONE);
		}

		mBtnDesSignInNotNow = (Button)mInflatedView.findViewById(R.id.btn_promo_code_des_alert_not_now);
		mBtnDesSignInNow = (Button)mInflatedView.findViewById(R.id.btn_promo_code_des_alert_sign_in);
		mBtnLinkPromoCodeCancel = (Button)mInflatedView.findViewById(R.id.btn_promo_code_link_cancel);
		mBtnLinkPromoCodeSubmit = (Button)mInflatedView.findViewById(R.id.btn_promo_code_link_submit);
		mEtPromoCode = (EditText)mInflatedView.findViewById(R.id.et_promo_code);

		// Both "not now" and cancel send the same dismiss event; the host decides how to remove
		// the fragment.
		mBtnDesSignInNotNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mCallbackListener != null) {
					mCallbackListener.onDismissPromoCodeAlert();
				}
			}
		});

		mBtnDesSignInNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mCallbackListener != null) {
					mCallbackListener.onRequestToOpenDesSignInView();
				}
			}
		});

		mBtnLinkPromoCodeCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mCallbackListener != null) {
					mCallbackListener.onDismissPromoCodeAlert();
				}
			}
		});

		mBtnLinkPromoCodeSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				handleClickOnSubmitPromoCode();
			}
		});
	}

	/**
	 * Submitting ignores the typed code and always reports that promo codes are disabled for this
	 * magazine.
	 */
	private void handleClickOnSubmitPromoCode() {
		
		showErrorAlert("Promocode feature is not enabled for this magazine!");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Dropping the root view lets the layout be freed while the fragment instance lives on; a
		// later onCreateView sets it again.
		mInflatedView = null;
	}

	/**
	 * Posts to the UI thread so request callbacks may call it from any thread. Any existing dialog
	 * is dismissed first, so at most one is ever shown; show=false only dismisses. If the fragment
	 * is detached, getActivity() returns null and the resulting exception is caught and logged.
	 */
	private void showProgressDialog(final boolean show, final String message) {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mPd != null) {
						mPd.dismiss();
						mPd = null;
					}
					if (show) {
						mPd = new ProgressDialog(getActivity());
						mPd.setMessage(message);
						mPd.show();
					}
				}
			});
		} 
		catch (Exception e) {
			if (LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDESStoreRequestInit(DESRequestResponseManager.DES_REQUEST_TYPE requestType) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onDESStoreRequestInit(" + requestType + ")");
		// Shows the loading dialog while a request is in flight; the success and error callbacks
		// both hide it.
		showProgressDialog(true, "Loading..");
	}

	@Override
	public void onDESRequestResponseSuccess(DESRequestResponseManager.DES_REQUEST_TYPE requestType, String issueId, String response) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onDESRequestResponseSuccess(" + requestType + "), Response:" + response);
		
		// Hides the loading dialog before parsing, so the result alert is not stacked under it.
		showProgressDialog(false, null);
		processResponse(response);
	}

	@Override
	public void onDESRequestResponseError(DESRequestResponseManager.DES_REQUEST_TYPE requestType, String issueId, DESRequestResponseManager.DES_RESPONSE_ERROR_CODE errorCode, String response) {
		LogHelper.handleLog(Log.DEBUG, TAG, "onDESRequestResponseError(" + requestType + "), Response:" + response);

		showProgressDialog(false, null);
		// A failed request drops any stored promo code before the error text is shown.
		DesDBManager.clearPromoCode();
		processResponse(response);
	}

	/**
	 * Turns an XML reply into one alert. errorMessage starts as a default text, so a parse
	 * failure, a null reply or a reply with no mct element all end as an error alert with code
	 * null. Only an mct element whose msg is not ERROR clears both values and leads to the success
	 * alert. Example: msg="ERROR" with error code="12" message="Invalid" shows "(Error code:12)"
	 * then "Invalid" on the next line.
	 */
	private void processResponse(String response) {

	    DocumentBuilderFactory dbf;
	    DocumentBuilder db;
	    Document doc;
	    String errorMessage = "Error occured", errorCode = null;

	    dbf = DocumentBuilderFactory.newInstance();
	    // Refuse DTDs so the response cannot pull in external entities; not every parser supports the feature
	    try {
	    	dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    }
	    catch (ParserConfigurationException ignored) {
	    }
	    // Entity references are kept as nodes instead of being replaced with their text.
	    dbf.setExpandEntityReferences(false);
	    try {
	    	db = dbf.newDocumentBuilder();
			// Decodes the reply as UTF-8 bytes; a null reply throws here and falls into the catch,
			// keeping the default error.
			doc = db.parse(new InputSource(new ByteArrayInputStream(response.getBytes("utf-8"))));

			if (doc != null) {

				// Merges adjacent text nodes so the tree matches what a fresh parse of the
				// serialized form would give.
				doc.getDocumentElement().normalize();
				NodeList mctNodes = doc.getElementsByTagName("mct");
				if (mctNodes.getLength() > 0) {

					// Only the first mct element counts, and the comparison ignores case, so
					// "error" and "Error" are treated alike.
					String mctMsg = ((Element)mctNodes.item(0)).getAttribute("msg");
					if ("ERROR".equalsIgnoreCase(mctMsg)) {

						NodeList nodesError = doc.getElementsByTagName("error");
						if (nodesError.getLength() > 0) {

							Element elementError = (Element)nodesError.item(0);
							// The code is read even when the message attribute is empty; a missing
							// attribute gives an empty string, not null.
							errorCode = elementError.getAttribute("code");
							// Without a message the default one stays, so the reply still reads as an error.
							if (!CommonUtil.isEmptyString(elementError.getAttribute("message"))) {
								errorMessage = elementError.getAttribute("message");
							}
						}
					}
					else {
						// Any status other than ERROR counts as success and clears the default
						// message.
						errorMessage = null;
						errorCode = null;
					}
				}
			}
		} 
	    catch (Exception e) {
			if (LogHelper.isDebugLoggingEnabled) {
				e.printStackTrace();
			}
		}
	    
		// An empty message also counts as success, matching the cleared case above.
		if (!CommonUtil.isEmptyString(errorMessage)) {
			showErrorAlert("(" + "Error code" + ":" 
								+ errorCode + ")" + "\n" + errorMessage);
		}
		else {
			showSuccessAlert();
		}
	}

	private void showErrorAlert(String message) {

		// Plain alert whose single button only closes it; it notifies no listener.
		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setTitle(getString(R.string.app_name));
		alertDialog.setMessage(message);
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}

	private void showSuccessAlert() {

		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		// Outside taps are blocked so the user has to confirm; a back press still dismisses it.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setTitle(getString(R.string.app_name));
		alertDialog.setMessage("Successfully linked promocode!");
		alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The success event fires on dismiss, not on the button, so the host is notified however
		// the dialog closes.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				//Notify the listener class
				if (mCallbackListener != null) {
					mCallbackListener.onSuccessfulSubmitOfPromoCode();
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * Implemented by the host to remove the overlay, open sign-in, or react to a linked code.
	 */
	public interface IPromoCodeCallbacks {

		void onDismissPromoCodeAlert();
		void onRequestToOpenDesSignInView();
		void onSuccessfulSubmitOfPromoCode();
	}
}
