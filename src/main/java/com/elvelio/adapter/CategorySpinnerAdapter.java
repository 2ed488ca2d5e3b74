/*
 * Feeds Category entities to a Spinner, filling the layout's row, which must itself be a TextView,
 * with the category name. The closed spinner and its drop-down both go through setName, so they
 * always show the same text.
 */
package com.elvelio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvelio.entity.Category;

import java.util.ArrayList;

public class CategorySpinnerAdapter extends ArrayAdapter<Category> {

	public CategorySpinnerAdapter(Context context, int layoutResourceId, ArrayList<Category> data) {
		super(context, layoutResourceId, data);
	}

	/**
	 * Drop-down rows and the selected row share the layout's TextView, showing the category name.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return setName(position, super.getDropDownView(position, convertView, parent));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setName(position, super.getView(position, convertView, parent));
	}

	/**
	 * getItem returns this adapter's Category at position; a null entry in the list would throw
	 * here before the row is returned.
	 */
	private View setName(int position, View row) {
		((TextView) row).setText(getItem(position).getCategoryName());
		return row;
	}
}
