/*
 * Shows FragmentFavorites as the whole content of an action-bar activity, and reports the
 * activity's start and stop to EasyTracker for analytics.
 */
package com.elvelio.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.analytics.tracking.android.EasyTracker;
import com.elvelio.ui.fragments.FragmentFavorites;

/**
 * Lists the favorites kept in the local database.
 */
public class FavoritesActivity extends ActionBarActivity {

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
		// savedInstanceState is not checked, so a recreated activity puts a new FragmentFavorites
		// in place of any restored one.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new FragmentFavorites()).commit();
	}
}
