/*
 * Shows gallery images as rows with a thumbnail, a relative date and a "more" button. setData
 * keeps only images whose file still exists on disk, then tells the owning GaleryActivity to show
 * or hide its empty notice. getCount and getItem read that filtered list. getView reuses rows
 * through a ViewHolder tag and attaches a fresh OnImageMoreClickListener for each row it binds.
 */
package com.elvelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelio.R;
import com.elvelio.entity.Image;
import com.elvelio.ui.GaleryActivity;
import com.elvelio.ui.OnImageMoreClickListener;

import java.io.File;
import java.util.ArrayList;

public class ImageListAdapter extends ArrayAdapter<Image> {

	/**
	 * Holds only images whose file existed when setData last ran.
	 */
	private ArrayList<Image> data = new ArrayList<Image>();

	static class ViewHolder {
		TextView txtDate;
		ImageView imgThumb;
		ImageButton icMore;
	}

	private int layoutResourceId;
	private Context context;

	public ImageListAdapter(Context context, int layoutResourceId,
			ArrayList<Image> data) {
		// ArrayAdapter receives the unfiltered list, but getCount and getItem are overridden to
		// read the filtered copy.
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		setData(data);
	}
	
	/**
	 * The context must be a GaleryActivity; setData calls this from the constructor, so any other
	 * context fails with a ClassCastException.
	 */
	public GaleryActivity getActivity() {
		return (GaleryActivity) context;
	}

	/**
	 * Replaces the list rather than editing it, and does not call notifyDataSetChanged. An empty
	 * or all-missing input shows the empty notice.
	 */
	public void setData(ArrayList<Image> data) {

		this.data = new ArrayList<Image>();

		for (Image img : data) {
			File f = new File(img.getPath());
			if (f.exists())
				this.data.add(img);
		}
		
		if (this.data.size() == 0) { // notice empty gallery
			getActivity().showEmptyNotice();
		} else {
			getActivity().hideEmptyNotice();
		}
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Image getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Image image = getItem(position);
		final LayoutInflater inflater = ((Activity) context)
				.getLayoutInflater();

		ViewHolder holder;

		// A new row is inflated and its views are looked up once, then kept in the tag so that
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResourceId, parent, false);

			holder = new ViewHolder();

			holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			holder.imgThumb = (ImageView) convertView
					.findViewById(R.id.imgThumb);
			holder.icMore = (ImageButton) convertView.findViewById(R.id.icMore);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A file can be deleted after setData ran, so existence is checked again and such a row is
		// collapsed with GONE rather than removed.
		File file = new File(image.getPath());
		if (!file.exists()) {
			convertView.setVisibility(View.GONE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			holder.imgThumb.setImageURI(Uri.fromFile(file));
		}
		
		// Listeners are replaced on every bind because a recycled row may now show a different
		// image. Both the button click and a long press on the row lead to the same handler.
		holder.icMore.setOnClickListener(new OnImageMoreClickListener(this, convertView, image));
		convertView.setOnLongClickListener(new OnImageMoreClickListener(this, convertView, image));
		holder.txtDate.setText(image.getRelativeDateString());
		
		return convertView;
	}

}
