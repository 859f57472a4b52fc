// Stand-in for the OneSignal push library (com.onesignal.NotificationExtenderService), written for
// this project from how the app calls it. A push arrives as this service started with an Intent whose
// String extra "json_payload" holds the push's additional data as JSON.
package com.onesignal;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class NotificationExtenderService extends IntentService {

    /** Intent extra holding the push's additional data as a JSON string. */
    public static final String EXTRA_JSON_PAYLOAD = "json_payload";

    static final String CHANNEL_ID = "onesignal_standin";
    private static final String TAG = "NotificationExtender";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1_000_000);

    /** Settings that change how displayNotification builds the notification. */
    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    public NotificationExtenderService() {
        super("NotificationExtenderService");
    }

    /** Called on a worker thread for each push; true means the app handled the display itself. */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult notification);

    @Override
    protected void onHandleIntent(Intent intent) {
        String json = intent == null ? null : intent.getStringExtra(EXTRA_JSON_PAYLOAD);
        if (json == null) {
            return;
        }
        OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        // Only additionalData is set. The real payload also carries title and body.
        result.payload = new OSNotificationPayload();
        try {
            result.payload.additionalData = new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "Bad push payload: " + e.getMessage());
            return;
        }
        // The return value is ignored, so false shows nothing. The real library then displays the
        // push itself.
        onNotificationProcessing(result);
    }

    /** Builds the notification, lets the extender change it, and posts it if the extender returned a builder. */
    protected OSNotificationDisplayedResult displayNotification(OverrideSettings overrideSettings) {
        OSNotificationDisplayedResult result = new OSNotificationDisplayedResult();
        result.androidNotificationId = NEXT_ID.getAndIncrement();

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setAutoCancel(true);
        if (overrideSettings != null && overrideSettings.extender != null) {
            builder = overrideSettings.extender.extend(builder);
        }
        if (builder != null && manager != null) {
            Notification notification = builder.build();
            manager.notify(result.androidNotificationId, notification);
        }
        return result;
    }
}
