/*
 * Shows a list of ChooseFilter.Filter items, one row per filter, with each row's name and preview
 * image. getView inflates or reuses a row, looks up a drawable by the row's position, and sets
 * right padding on every row except the last. The bitmap field is kept only for its getter and
 * setter.
 */
package com.elvelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelio.R;
import com.elvelio.ui.dialog.ChooseFilter;

import java.util.ArrayList;

public class FilterListAdapter extends ArrayAdapter<ChooseFilter.Filter> {

		private ArrayList<ChooseFilter.Filter> data = new ArrayList<ChooseFilter.Filter>();
		private Bitmap bitmap;
		
		static class ViewHolder {
			TextView filterName;
			ImageView filterPreview;
		}
		
		private int layoutResourceId;
		private Context context;

		/**
		 * The context must be an Activity, because getView casts it to one to get the layout
		 * inflater.
		 */
		public FilterListAdapter(
				Context context,
				int layoutResourceId,
				ArrayList<ChooseFilter.Filter> data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public ChooseFilter.Filter getItem(int position) {
			return data.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ChooseFilter.Filter item = getItem(position);
			final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			if (convertView == null) {
				convertView = inflater.inflate(layoutResourceId, parent,
						false);
			}
			
			// A new holder is built on every call and never stored as the row's tag, so the two
			// view lookups run even when the row is reused.
			ViewHolder holder = new ViewHolder();
			holder.filterName = (TextView) convertView.findViewById(R.id.filterName);
			holder.filterPreview = (ImageView) convertView.findViewById(R.id.filterPreview);
			
			// The preview is found by position rather than by filter, so position 0 maps to
			// "filter_preview_0". getIdentifier returns 0 when no such drawable exists in the app
			// package.
			String resource = "filter_preview_" + position;
			Log.w("Resource",resource);
			int resId = context.getResources().getIdentifier(resource, "drawable", context.getApplicationInfo().packageName); 
			holder.filterPreview.setImageResource(resId);
			holder.filterName.setText(item.getName());
			
			// The last row gets no padding; every other row gets 4 pixels on the right, which
			// spaces the items apart.
			boolean isLast = getCount() == position + 1;
			if (isLast)
				convertView.setPadding(0, 0, 0, 0);
			else
				convertView.setPadding(0, 0, 4, 0);

			return convertView;
		}
		
		public Bitmap getBitmap() {
			return bitmap;
		}
		
		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}
