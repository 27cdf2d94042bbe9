/*
 * Shows bookmarks as list rows, each titled by the base adapter from the item's toString, with a
 * check box per row. Checked rows are tracked by page-number key rather than by position, so a
 * row's state stays right when views are recycled.
 */
package com.brabedex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brabedex.model.FavoriteItem;
import com.magmakeredition.parentchild.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmark rows, each with a check box that selects it for deletion.
 */
public class FavoriteAdapterPhone extends ArrayAdapter<FavoriteItem> {

	/**
	 * Keys of the checked rows. getView reads it to restore each box, and the box's listener adds
	 * or removes the row's key.
	 */
	private final List<Integer> mSelectedKeys = new ArrayList<Integer>();

	public FavoriteAdapterPhone(Activity context, int layout, List<FavoriteItem> items) {
		super(context, layout, R.id.tv_bookmark_row_title, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		final Integer key = getItem(position).getKey();
		CheckBox checkBox = (CheckBox) row.findViewById(R.id.cb_bookmark_row_select);
		// The listener is cleared first because a recycled row still carries the previous item's
		// listener. Without this, setChecked would add or remove that old key.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(mSelectedKeys.contains(key));
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mSelectedKeys.add(key);
				} else {
					// remove(Object) with the boxed Integer removes the value, not the element at
					// that index.
					mSelectedKeys.remove(key);
				}
			}
		});
		return row;
	}

	/** The keys (page numbers) of the checked rows. */
	public List<Integer> getSelectedItems() {
		return mSelectedKeys;
	}
}
