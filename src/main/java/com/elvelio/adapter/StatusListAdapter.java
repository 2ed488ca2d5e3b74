/*
 * Shows Status items as rows with their text, a sharing count and more, favorite and share
 * buttons. The adapter and ArrayAdapter share one list object, so clear and append change what
 * both of them count and return. getView and getDropDownView both go through getCustomView, which
 * reuses rows through a DataHolder tag and rebinds the text and listeners on every call. The page
 * field is stored for callers and is not read here.
 */
package com.elvelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elvelio.R;
import com.elvelio.entity.Status;
import com.elvelio.ui.OnFavoriteClickListener;
import com.elvelio.ui.OnMoreClickListener;

import java.util.ArrayList;

public class StatusListAdapter extends ArrayAdapter<Status> {
	Context context;
	/**
	 * This is the same object passed to super, so changes to it are seen by ArrayAdapter's count.
	 */
	ArrayList<Status> list;
	private int page;

	public StatusListAdapter(Context context, int resource, ArrayList<Status> objects) {
		super(context, resource, objects);
		this.context = context;
		list = objects;
	}
	public void setPage(int page) { this.page = page; }
	public int getPage() { return page; }
	
	public Status getItem(int pos) { return list.get(pos); }
	
	/**
	 * Empties the same list that ArrayAdapter counts, so the count and the items stay in step.
	 */
	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * If the list is null, the given list is adopted rather than copied. Otherwise its items are
	 * added at the end. Either way the view is told to refresh.
	 */
	public void append(ArrayList<Status> append) {
		if (list == null) {
			list = append;
		} else {
			list.addAll(append);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	/**
	 * The tag is a DataHolder and not a bare ViewHolder. Its status is the one the row was first
	 * inflated for and is not updated when the row is reused.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		
		Status status = getItem(position);
		ViewHolder holder;
		
		if (convertView == null) {
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_status, parent, false);
			holder = new ViewHolder();
			holder.txtSharingCount = (TextView)convertView.findViewById(R.id.txtSharingCount);
			holder.txtStatus = (TextView)convertView.findViewById(R.id.txtStatus);
			holder.icMore = (ImageButton)convertView.findViewById(R.id.icMore);
			holder.icFavorite = (ImageButton)convertView.findViewById(R.id.icFavorite);
			holder.icShare = (ImageButton)convertView.findViewById(R.id.icShare);
			
			DataHolder data = new DataHolder(holder, status);
			
			convertView.setTag(data);
		} else {
			DataHolder data = (DataHolder)convertView.getTag();
			holder = data.viewHolder;
			holder.txtStatus.setText(status.getText());
		}
		
		// The label joins the hit count and a string resource with a space, so 12 hits give "12 "
		// followed by that resource's text.
		String shareLabel = status.getHits() + " " + getContext().getString(R.string.label_sharing_count);
		
		// All listeners are created again for each bind, so a recycled row acts on the status now
		// shown and not on an earlier one.
		holder.icShare.setOnClickListener(new ShareClickListener(getContext(), status));
		holder.icFavorite.setOnClickListener(new OnFavoriteClickListener(convertView, status));
		holder.txtStatus.setText(status.getText());
		holder.txtSharingCount.setText(shareLabel);
		holder.icMore.setOnClickListener(new OnMoreClickListener(getContext(), convertView, status));
		convertView.setOnLongClickListener(new OnMoreClickListener(getContext(), convertView, status));
		
		return convertView;
	}

	class ViewHolder {
		public ImageButton icMore;
		public ImageButton icFavorite;
		public ImageButton icShare;
		public TextView txtSharingCount;
		public TextView txtStatus;
	}

	/**
	 * Pairs a row's views with the status the row was inflated for; this object is what
	 * getCustomView stores as the row's tag.
	 */
	class DataHolder {
		public ViewHolder viewHolder;
		public Status status;

		public DataHolder(ViewHolder viewHolder, Status status) {
			this.viewHolder = viewHolder;
			this.status = status;
		}
	}
	
	/**
	 * Shares the status as plain text through OnMoreClickListener.shareAsText, using the context
	 * given at bind time.
	 */
	class ShareClickListener implements View.OnClickListener {
		Status status;
		Context context;
		
		public ShareClickListener(Context context, Status status) {
			this.context = context;
			this.status = status;
		}
		@Override
		public void onClick(View v) {
			OnMoreClickListener.shareAsText(context, status);
		}
	}
	
}
