/*
 * Shows Keyword entries in a list, with one TextView per row that carries both the keyword's name
 * and the Keyword object.
 */
package com.elvelio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvelio.entity.Keyword;

import java.util.ArrayList;

public class KeywordListAdapter extends ArrayAdapter<Keyword> {

	public KeywordListAdapter(Context context, int layoutResourceId, ArrayList<Keyword> data) {
		super(context, layoutResourceId, data);
	}

	/**
	 * The row is the layout's TextView, tagged with its Keyword, which onItemClick reads back.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		Keyword keyword = getItem(position);
		// A recycled row gets both its text and its tag reset, so it never keeps another
		// position's keyword.
		row.setText(keyword.getKeywordName());
		row.setTag(keyword);
		return row;
	}
}
