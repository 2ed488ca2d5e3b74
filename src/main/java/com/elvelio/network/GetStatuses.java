/*
 * Loads one page of statuses as a Pagination in the background and hands it to an optional
 * OnRequestPagination listener on the UI thread. The favorites filter is served from the local
 * database as one final page without any request. Every other setting builds an API query from
 * page, entity, language and the optional category, filter and query, then parses the reply with
 * Gson. A failed download or parse yields null and so onFail.
 */
package com.elvelio.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.elvelio.app.StatusForAll;
import com.elvelio.events.OnRequestPagination;
import com.elvelio.utils.Constants;

import java.net.URLEncoder;

public class GetStatuses extends AsyncTask<Void, Void, Pagination> {

	/** VARIABLES */
	private Context context;
	private OnRequestPagination onRequestPaginationListener;
	/**
	 * Pages start at 1 unless setPage changes it before execute.
	 */
	private int page = 1;
	private String query;
	private String category;
	private String filter;

	/** ENTITY */
	public static final String ENTITY = "status";
	public static final String FILTER_NEWS = "news";
	public static final String FILTER_HOT = "hot";
	public static final String FILTER_FAVORITES = "favorites";
	public static final String FILTER_RANDOMIC = "randomic";

	public GetStatuses(Context context) {
		setContext(context);
	}

	protected Pagination doInBackground(Void... args) {

		// Favorites come whole from StatusForAll's database, so page, category and query are
		// ignored, and last is true to stop further paging.
		if (getFilter() != null && getFilter().equals(FILTER_FAVORITES)) {
			Pagination pagination = new Pagination();
			pagination
					.setCollection(StatusForAll.getDatabase()
							.getFavoritesStatusCollection());
			pagination.setLast(true);
			return pagination;

		} else {
			StringBuilder sb = new StringBuilder(
					Constants.getApiURL(getContext()));
			sb.append("?page=" + getPage());
			sb.append("&entity=" + ENTITY);
			sb.append("&lang=" + Constants.getLanguage());

			if (getCategory() != null) {
				// Each optional value is URL-encoded with the platform default charset, so a query
				// of a b is sent as a+b.
				sb.append("&category=" + URLEncoder.encode(getCategory()));
			}

			if (getFilter() != null) {
				sb.append("&filter=" + URLEncoder.encode(getFilter()));
			}

			if (getQuery() != null) {
				sb.append("&query=" + URLEncoder.encode(getQuery()));
			}

			Log.w("URL", sb.toString());

			String json = null;
			Pagination pagination = null;

			try {
				json = Connection.getFileContents(sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			Gson gson = new Gson();

			try {
				pagination = gson.fromJson(json, Pagination.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return pagination;
		}

	}

	protected void onPostExecute(Pagination pagination) {

		// Unlike the category and keyword tasks, a missing listener is allowed and the result is
		// simply dropped.
		if (getOnRequestPaginationListener() != null) {
			if (pagination == null) {
				getOnRequestPaginationListener().onFail();
			} else {
				getOnRequestPaginationListener().onReady(pagination);
			}
		}

		super.onPostExecute(pagination);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public OnRequestPagination getOnRequestPaginationListener() {
		return onRequestPaginationListener;
	}

	public void setOnRequestPaginationListener(
			OnRequestPagination onRequestPaginationListener) {
		this.onRequestPaginationListener = onRequestPaginationListener;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
