/*
 * Posts a new status in the background as a UTF-8 form, with its category and language, to
 * StatusForAll.getPostURL, then tells an optional OnSendStatus listener on the UI thread. Only a
 * 200 reply whose body is exactly 1 counts as success. Network errors, other codes and other
 * bodies all give false.
 */
package com.elvelio.network;

import android.os.AsyncTask;

import com.elvelio.app.StatusForAll;
import com.elvelio.events.OnSendStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class SendStatus extends AsyncTask<Void, Void, Boolean> {

	/** VARIABLES */
	private String text;
	/**
	 * Optional; when it is null the outcome is dropped.
	 */
	private OnSendStatus listener;
	private String category;
	private String language;

	@Override
	protected Boolean doInBackground(Void... arg0) {
		String URL = StatusForAll.getPostURL();
		String text = getText();
		String category = getCategory();

		// Missing or blank text or category, such as a category of three spaces, fails at once
		// without opening a connection.
		if (text == null || category == null || text.trim().equals("")
				|| category.trim().equals("")) {
			return false;
		}

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(URL);

		try {
			// The form carries status, category and language; a null language is sent as an empty
			// value through getLanguage.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			nameValuePairs.add(new BasicNameValuePair("status", text));
			nameValuePairs.add(new BasicNameValuePair("category", category));
			nameValuePairs.add(new BasicNameValuePair("language", getLanguage()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity r_entity = response.getEntity();
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == 200) {
				String finalResult = EntityUtils.toString(r_entity);

				if (finalResult.equals("1")) {
					return true;
				}
			} else {
				return false;
			}

		} catch (ClientProtocolException e) {
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			// Runs on every path, including the returns inside the try, so each call releases its
			// client's connections.
			httpclient.getConnectionManager().shutdown();
		}

		// A 200 reply with any other body is a rejection.
		return false;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public OnSendStatus getListener() {
		return listener;
	}

	public void setListener(OnSendStatus listener) {
		this.listener = listener;
	}

	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (getListener() != null) {
			// doInBackground returns only true or false, never null, so unboxing result here
			// cannot fail.
			if (result) {
				getListener().onSuccess();
			} else {
				getListener().onFail();
			}
		}
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLanguage() {
		return language == null ? "" : language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

}
