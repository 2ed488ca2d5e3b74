/*
 * Downloads the hot keywords for the current language in the background, with entity=hot_keywords
 * and lang from Constants.getLanguage, parses the JSON array with Gson into an ArrayList, and
 * passes it on the UI thread to the OnRequestKeywords listener. A failed download or parse gives
 * null, which is reported as onFail.
 */
package com.elvelio.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.elvelio.entity.Keyword;
import com.elvelio.events.OnRequestKeywords;
import com.elvelio.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;

public class GetKeywords extends AsyncTask<Void, Void, ArrayList<Keyword>> {

	/** VARIABLES */
	private Context context;
	private OnRequestKeywords onRequestKeywordsListener;

	/** ENTITY */
	public static final String ENTITY = "hot_keywords";

	public GetKeywords(Context context) {
		setContext(context);
	}

	protected ArrayList<Keyword> doInBackground(Void... args) {
		StringBuilder sb = new StringBuilder(Constants.getApiURL(getContext()));
		sb.append("?entity=" + ENTITY);
		sb.append("&lang=" + Constants.getLanguage());

		Log.w("URL", sb.toString());

		String json = null;
		ArrayList<Keyword> keywords = null;

		try {
			json = Connection.getFileContents(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		Gson gson = new Gson();

		// Any exception in parsing leaves keywords null, including a null array from an empty
		// reply reaching Arrays.asList.
		try {
			Keyword[] collection = gson.fromJson(json, Keyword[].class);
			keywords = new ArrayList<Keyword>(Arrays.asList(collection));
		} catch (Exception e) {
		}

		return keywords;

	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public OnRequestKeywords getOnRequestKeywordsListener() {
		return onRequestKeywordsListener;
	}

	public void setOnRequestKeywordsListener(
			OnRequestKeywords onRequestKeywordsListener) {
		this.onRequestKeywordsListener = onRequestKeywordsListener;
	}

	protected void onPostExecute(ArrayList<Keyword> keywords) {
		// There is no null check on the listener, so setOnRequestKeywordsListener must be called
		// before execute.
		if (keywords == null) {
			getOnRequestKeywordsListener().onFail();
		} else {
			getOnRequestKeywordsListener().onReady(keywords);
		}

		super.onPostExecute(keywords);
	}

}
