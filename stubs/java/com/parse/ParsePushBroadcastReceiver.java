/*
 * Stand-in for the push service's receiver (not rebuilt): a push received is handled by posting a
 * plain notification with its "alert" (or its whole payload, when that is not JSON with an alert);
 * opening and dismissing do nothing.
 */
package com.parse;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePushBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.parse.push.intent.RECEIVE".equals(action)) {
            onPushReceive(context, intent);
        } else if ("com.parse.push.intent.OPEN".equals(action)) {
            onPushOpen(context, intent);
        } else if ("com.parse.push.intent.DELETE".equals(action)) {
            onPushDismiss(context, intent);
        }
    }

    protected void onPushReceive(Context context, Intent intent) {
        String alert = intent.getStringExtra("com.parse.Data");
        try {
            alert = new JSONObject(alert).optString("alert", alert);
        } catch (JSONException e) {
        }
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setLargeIcon(getLargeIcon(context, intent))
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(alert)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
    }

    protected void onPushOpen(Context context, Intent intent) {
    }

    protected void onPushDismiss(Context context, Intent intent) {
    }

    protected Bitmap getLargeIcon(Context context, Intent intent) {
        return null;
    }
}
