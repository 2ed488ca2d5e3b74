/*
 * Downloads the category list in the background from the API URL with entity=category, turns the
 * JSON array into an ArrayList with Gson, and hands it on the UI thread to the OnRequestCategories
 * listener. A failed download and a failed parse both end as null, which becomes onFail.
 */
package com.elvelio.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.elvelio.entity.Category;
import com.elvelio.events.OnRequestCategories;
import com.elvelio.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;

public class GetCategories extends AsyncTask<Void, Void, ArrayList<Category>> {

	/** VARIABLES */
	private Context context;
	private OnRequestCategories onRequestCategoriesListener;

	/** ENTITY */
	public static final String ENTITY = "category";

	public GetCategories(Context context) {
		setContext(context);
	}

	protected ArrayList<Category> doInBackground(Void... args) {
		StringBuilder sb = new StringBuilder(Constants.getApiURL(getContext()));
		sb.append("?entity=" + ENTITY);

		Log.w("URL", sb.toString());

		String json = null;
		ArrayList<Category> categories = null;

		try {
			json = Connection.getFileContents(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		Gson gson = new Gson();

		// Any exception here leaves categories null, including the one from Arrays.asList when
		// Gson yields no array for an empty reply.
		try {
			Category[] collection = gson.fromJson(json, Category[].class);
			categories = new ArrayList<Category>(Arrays.asList(collection));
		} catch (Exception e) {
		}

		return categories;

	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public OnRequestCategories getOnRequestCategoriesListener() {
		return onRequestCategoriesListener;
	}

	public void setOnRequestCategoriesListener(
			OnRequestCategories onRequestCategoriesListener) {
		this.onRequestCategoriesListener = onRequestCategoriesListener;
	}

	protected void onPostExecute(ArrayList<Category> categories) {
		// The listener is called without a null check, so it must be set before execute.
		if (categories == null) {
			getOnRequestCategoriesListener().onFail();
		} else {
			getOnRequestCategoriesListener().onReady(categories);
		}

		super.onPostExecute(categories);
	}

}
