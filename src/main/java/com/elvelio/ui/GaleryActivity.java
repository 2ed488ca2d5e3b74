/*
 * Lists the images saved in the app's database through ImageListAdapter, and offers that adapter
 * two calls to show or hide the "empty gallery" notice. Analytics are told of the activity's start
 * and stop.
 */
package com.elvelio.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.elvelio.R;
import com.elvelio.adapter.ImageListAdapter;
import com.elvelio.app.StatusForAll;

/**
 * Lists the saved images; ImageListAdapter shows or hides the empty notice as its data changes.
 */
public class GaleryActivity extends ActionBarActivity {

	ListView listImages;
	TextView emptyGalery;
	ImageListAdapter adapter;

	@Override
	protected void onStart() {
		EasyTracker.getInstance(this).activityStart(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(this).activityStop(this);
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_galery);
		listImages = (ListView) findViewById(R.id.listImages);
		emptyGalery = (TextView) findViewById(R.id.emptyGalery);

		// The image rows are read from the shared database once, when the activity is created.
		adapter = new ImageListAdapter(this, R.layout.item_image, StatusForAll.getDatabase().getImageCollection());
		listImages.setAdapter(adapter);
	}

	/**
	 * GONE, used in hideEmptyNotice, takes the notice out of the layout, while VISIBLE here brings
	 * it back over the list's space.
	 */
	public void showEmptyNotice() {
		emptyGalery.setVisibility(View.VISIBLE);
	}

	public void hideEmptyNotice() {
		emptyGalery.setVisibility(View.GONE);
	}
}
