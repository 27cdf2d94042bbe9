package com.brabedex.views.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.magmakeredition.parentchild.R;

/**
 * A panel of the phone reader, inflated into the activity's holder with id resourceId the first
 * time it is shown.
 */
public abstract class IssueOptionsBasicLayoutPhone implements View.OnClickListener {

	protected Activity parentContext;
	protected LayoutInflater inflater;
	protected int resourceId;
	protected LinearLayout parentActivityLayout;

	public IssueOptionsBasicLayoutPhone(Activity context, LayoutInflater layoutInflater, int resourceId) {
		this.parentContext = context;
		this.inflater = layoutInflater;
		this.resourceId = resourceId;
	}

	/** Looks up the holder (parentActivityLayout) and inflates the panel into it. */
	protected abstract void inflateFromXml();

	/** Refreshes the panel each time it is shown again. */
	public abstract void onOpen();

	public void showMe() {
		if (parentActivityLayout == null) {
			inflateFromXml();
		} else {
			onOpen();
		}
		parentActivityLayout.setVisibility(View.VISIBLE);
	}

	public void hideMe() {
		parentActivityLayout.setVisibility(View.GONE);
	}

	protected void setOnClickListener(int id) {
		parentActivityLayout.findViewById(id).setOnClickListener(this);
	}

	protected void showAlertBox(String message) {
		new AlertDialog.Builder(parentContext).setTitle(R.string.app_name).setMessage(message)
				.setPositiveButton("Ok", null).show();
	}
}
