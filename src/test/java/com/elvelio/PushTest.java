/*
 * Drives the app's push handling by broadcasting the Parse receive action with a JSON payload in
 * com.parse.Data. It then reads what was posted through Robolectric's shadow NotificationManager.
 * A payload with title, description, action and url is expected as a custom notification with id
 * 1, whose RemoteViews are inflated to read its texts. Other payloads are expected as a plain
 * notification with id 0.
 */
package com.elvelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

/**
 * Push notifications through the manifest's PushReceiver.
 */
public class PushTest extends AppTestCase {
	/**
	 * JUnit builds a new instance for each test, so each test gets the current application and its
	 * notification shadow.
	 */
	Application app = RuntimeEnvironment.getApplication();
	ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * Sends the broadcast, then idles the main looper so the receiver has run before the caller
	 * asserts.
	 */
	void push(String data) {
		app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").putExtra("com.parse.Data", data));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View layout, int id) {
		return ((TextView) layout.findViewById(id)).getText().toString();
	}

	@Test
	public void aFullPushPostsItsOwnNotificationThatOpensTheUrl() {
		push("{\"title\":\"New statuses\",\"description\":\"Fresh ones today\",\"action\":\"See\",\"url\":\"http://localhost/new\"}");
		Notification notification = notifications.getNotification(1);
		// Applying contentView inflates the custom layout, so its TextViews can be read.
		View layout = notification.contentView.apply(app, null);
		assertEquals("New statuses", text(layout, R.id.title));
		assertEquals("Fresh ones today", text(layout, R.id.description));
		assertEquals("See", text(layout, R.id.go));
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The content intent opens the pushed url with ACTION_VIEW, and the auto-cancel flag
		// dismisses the notification when it is tapped.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://localhost/new", open.getDataString());
	}

	@Test
	public void anIconIsDownloadedFirstAndOtherPushesGetTheDefaultHandling() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// A local server on a free port serves a 12x12 PNG, and the payload's icon url points at
		// it.
		HttpServer icons = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		icons.createContext("/icon.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		icons.start();
		try {
			push("{\"title\":\"T\",\"description\":\"D\",\"action\":\"A\",\"url\":\"http://localhost/\",\"icon\":\"http://localhost:"
					+ icons.getAddress().getPort() + "/icon.png\"}");
			// The test waits for notification 1 while the server is still up, because the icon has
			// to be fetched first.
			await(() -> notifications.getNotification(1) != null);
		} finally {
			icons.stop(0);
		}
		View layout = notifications.getNotification(1).contentView.apply(app, null);
		ImageView icon = (ImageView) layout.findViewById(R.id.icon);
		// A width of 12 shows that the downloaded bitmap itself was set on the icon view.
		assertEquals(12, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

		// An alert key sends the push to the plain notification, whose text is the alert even
		// though the full set of keys is present. A payload without the full set shows its raw
		// JSON. An empty payload leaves notification 0 unchanged.
		push("{\"alert\":\"Hello from the push\",\"title\":\"T\",\"description\":\"D\",\"action\":\"A\",\"url\":\"u\"}");
		assertEquals("Hello from the push", shadowOf(notifications.getNotification(0)).getContentText().toString());
		push("{\"title\":\"Only a title\"}");
		assertEquals("{\"title\":\"Only a title\"}", shadowOf(notifications.getNotification(0)).getContentText().toString());
		push("");
		assertEquals("{\"title\":\"Only a title\"}", shadowOf(notifications.getNotification(0)).getContentText().toString());
	}
}
