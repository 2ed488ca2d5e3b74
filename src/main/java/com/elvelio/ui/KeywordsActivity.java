/*
 * Shows a list of keywords fetched over the network and opens a search for the one the user taps.
 * onCreate checks connectivity first. When offline, it hides the loading view and shows the
 * no-internet view. When online, getKeywords runs a GetKeywords request, and its listener replaces
 * the loading view with either the filled list or the empty message. A tap reads the Keyword from
 * the tapped row's tag and starts SearchActivity with its name under the "keyword" extra.
 */
package com.elvelio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.elvelio.R;
import com.elvelio.adapter.KeywordListAdapter;
import com.elvelio.entity.Keyword;
import com.elvelio.events.OnRequestKeywords;
import com.elvelio.network.Connection;
import com.elvelio.network.GetKeywords;
import com.elvelio.utils.MoneyMaker;

import java.util.ArrayList;

public class KeywordsActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
	
	ListView listKeywords; 
	KeywordListAdapter adapter;
	ArrayList<Keyword> array;
	RelativeLayout noInternet;
	RelativeLayout keywordsLoading;
	TextView emptyKeywords;
	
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
		setContentView(R.layout.activity_keywords);
		
		MoneyMaker.showBanner(this);
		
		listKeywords = (ListView) findViewById(R.id.listKeywords);
		noInternet = (RelativeLayout) findViewById(R.id.noInternet);
		keywordsLoading = (RelativeLayout) findViewById(R.id.keywordsLoading);
		emptyKeywords = (TextView) findViewById(R.id.emptyKeywords);
		
		// The item click listener is attached after this branch, so it is set in both the online
		// and offline cases.
		if(Connection.checkOnlineState(this)) {
			getKeywords();
		} else {
			keywordsLoading.setVisibility(View.GONE);
			noInternet.setVisibility(View.VISIBLE);
		}
		
		listKeywords.setOnItemClickListener(this);
		
	}
	
	/**
	 * Both callbacks hide the loading view first. A null result, an empty result and onFail all
	 * end on the same empty-keywords message. Only a non-empty result builds an adapter over that
	 * list and makes the list visible.
	 */
	public void getKeywords() {
		GetKeywords get = new GetKeywords(this);
		get.setOnRequestKeywordsListener(new OnRequestKeywords() {
			
			@Override
			public void onReady(ArrayList<Keyword> result) {
				
				keywordsLoading.setVisibility(View.GONE);
				// Null is tested before size() so a null result does not throw.
				if(result == null || result.size() == 0) {
					emptyKeywords.setVisibility(View.VISIBLE);
					return;
				}
				
				adapter = new KeywordListAdapter(KeywordsActivity.this, R.layout.item_keyword, result);
		    	listKeywords.setAdapter(adapter);
		    	listKeywords.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onFail() {
				keywordsLoading.setVisibility(View.GONE);
				emptyKeywords.setVisibility(View.VISIBLE);
			}
		});
		get.execute();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.keywords, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The Keyword comes from the tapped row view's tag, not from the adapter at position, so
		// this relies on the adapter tagging each row with its Keyword. The name goes under the
		// "keyword" extra, the same key MainActivity uses when a search is submitted.
		Keyword keyword = (Keyword) view.getTag();
		Intent intent = new Intent(getBaseContext(), SearchActivity.class);
		intent.putExtra("keyword", keyword.getKeywordName());
		startActivity(intent);
	}
	
}
