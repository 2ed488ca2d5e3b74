/*
 * Sends a background GET to StatusForAll.getBitURL with an id parameter; hit builds and starts one
 * task per call.
 */
package com.elvelio.network;

import android.os.AsyncTask;
import android.util.Log;

import com.elvelio.app.StatusForAll;

public class BitShare extends AsyncTask<Void, Void, Boolean> {

	private int id;

	@Override
	protected Boolean doInBackground(Void... params) {
		String url = StatusForAll.getBitURL();
		// A base with no ? gets ?id=7, while one already holding ?x=1 gets &id=7.
		if (url.indexOf("?") == -1) {
			url += "?id=" + getId();
		} else {
			url += "&id=" + getId();
		}
		Log.e("URL", url);
		try {
			Connection.getFileContents(url);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static void hit(int id) {
		BitShare hit = new BitShare();
		hit.setId(id);
		hit.execute();
	}

	protected void onPostExecute(Boolean value) {
		super.onPostExecute(value);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
