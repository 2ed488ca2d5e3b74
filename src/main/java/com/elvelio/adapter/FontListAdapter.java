/*
 * Lists Font entries with each row drawn in the typeface it names, loaded from the app's assets.
 */
package com.elvelio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elvelio.entity.Font;
import com.elvelio.utils.TextViewPlus;

import java.util.ArrayList;

public class FontListAdapter extends ArrayAdapter<Font> {

	public FontListAdapter(Context context, int layoutResourceId, ArrayList<Font> data) {
		super(context, layoutResourceId, data);
	}

	/**
	 * Each font's name is shown in that font.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout's root must be a TextViewPlus. A recycled convertView keeps its old typeface,
		// so the font is set again for every position.
		TextViewPlus row = (TextViewPlus) super.getView(position, convertView, parent);
		Font font = getItem(position);
		row.setText(font.getName());
		// fileName is kept without its extension, e.g. "dejavu_serif" loads the asset
		// "dejavu_serif.ttf".
		row.setCustomFont(getContext(), font.getFileName() + ".ttf");
		return row;
	}
}
