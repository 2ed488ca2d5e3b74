/*
 * Extends the Parse push receiver to show a custom notification for pushes that carry title,
 * description, action and url instead of alert. onReceive parses the payload and leaves non-JSON,
 * alert and incomplete payloads to the default Parse handling. Otherwise it calls
 * createNotification either at once or after IconDownload fetches the icon in the background.
 * onReceive stores the Context that createNotification reads, so createNotification depends on
 * onReceive having run first.
 */
package com.elvelio.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.parse.ParsePushBroadcastReceiver;
import com.elvelio.R;
import com.elvelio.utils.Strings;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends ParsePushBroadcastReceiver {

	/**
	 * Replaced on each onReceive and read later by createNotification, including from the icon
	 * download callback.
	 */
	private Context context;

	@Override
	protected Bitmap getLargeIcon(Context context, Intent intent) {
		Resources res = context.getResources();
		Bitmap largeIcon = BitmapFactory.decodeResource(res,
				R.drawable.ic_launcher);

		return largeIcon;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String data = intent.getStringExtra("com.parse.Data");
		this.context = context;

		// An empty payload, as judged by Strings.isEmpty, is not passed to the default handling
		// either, so nothing is shown.
		if (!Strings.isEmpty(data)) {
			JSONObject json = null;

			try {
				json = new JSONObject(data);
			} catch (JSONException e) {
				super.onReceive(context, intent);
				return;
			}

			String alert = null;

			try {
				// getString throws for a missing key, so alert is null only when the payload has
				// none; any alert means a standard Parse push.
				alert = json.getString("alert");
			} catch (Exception e) {
				alert = null;
			}

			if (alert != null) {
				super.onReceive(context, intent);
			} else {
				String title;
				String description;
				String action;
				String url;
				String icon;

				// All four keys are required; if one is missing, the push falls back to the
				// default handling.
				try {
					title = json.getString("title");
					description = json.getString("description");
					action = json.getString("action");
					url = json.getString("url");
				} catch (Exception e) {
					super.onReceive(context, intent);
					return;
				}

				// The icon URL is optional; without it the notification is posted at once.
				try {
					icon = json.getString("icon");
				} catch (Exception e) {
					icon = null;
				}

				if (icon == null) {
					createNotification(title, description, action, url, null);
				} else {
					IconDownload download = new IconDownload();

					// Both outcomes post the notification; the failure case just has no downloaded
					// bitmap.
					download.setListener(new IconDownloadListener() {

						@Override
						public void onFail() {
							createNotification(title, description, action, url,
									null);
						}

						@Override
						public void onDownloaded(Bitmap icon) {
							createNotification(title, description, action, url,
									icon);
						}
					});

					download.execute(icon);
				}
			}
		}
	}

	public void createNotification(String title, String description,
			String action, String url, Bitmap icon) {
		// The status bar always uses the fixed drawable; a downloaded bitmap only replaces the
		// image in the custom layout.
		int icon_ = R.drawable.notification_ad_icon;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon_, title, when);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.notification_ad_layout);

		if (icon != null) {
			contentView.setImageViewBitmap(R.id.icon, icon);
		}

		contentView.setTextViewText(R.id.title, title);
		contentView.setTextViewText(R.id.description, description);
		contentView.setTextViewText(R.id.go, action);
		notification.contentView = contentView;

		// Tapping opens url with ACTION_VIEW, and the auto-cancel flag below then removes the
		// notification.
		Intent notificationIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(url));

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// The fixed id 1 makes each new custom notification replace the previous one.
		mNotificationManager.notify(1, notification);
	}

	@Override
	protected void onPushOpen(Context context, Intent intent) {
		super.onPushOpen(context, intent);
	}

	@Override
	protected void onPushReceive(Context context, Intent intent) {
		super.onPushReceive(context, intent);
	}

	@Override
	protected void onPushDismiss(Context context, Intent intent) {
		super.onPushDismiss(context, intent);
	}

	/**
	 * Fetches args[0] with a GET and decodes it into a Bitmap; a network error, a non-200 code, a
	 * read error or undecodable bytes all yield null.
	 */
	private class IconDownload extends AsyncTask<String, String, Bitmap> {

		private IconDownloadListener listener;

		public void setListener(IconDownloadListener l) {
			listener = l;
		}

		public IconDownloadListener getListener() {
			return listener;
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			Bitmap bitmap = null;
			HttpUriRequest request = new HttpGet(args[0]);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = null;

			try {
				response = httpClient.execute(request);
			} catch (Exception e) {
				return bitmap;
			}

			StatusLine statusLine = response.getStatusLine();

			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				byte[] bytes;

				try {
					bytes = EntityUtils.toByteArray(entity);
				} catch (Exception e) {
					return bitmap;
				}
				
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result != null) {
				getListener().onDownloaded(result);
			} else {
				getListener().onFail();
			}

			super.onPostExecute(result);
		}
	}

	private abstract class IconDownloadListener {
		public abstract void onDownloaded(Bitmap icon);

		public abstract void onFail();
	}

}
