// Stand-in for the OneSignal push library (com.onesignal.OneSignal), written for this project
// from how the app calls it: init builder, the install id handed to a handler, cancelling a notification.
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class OneSignal {

    private static final String PREFS = "onesignal_standin";
    private static final String KEY_USER_ID = "user_id";

    private static Context appContext;

    private OneSignal() {
    }

    /** How a push is shown while the app is in front (the stand-in shows none itself). */
    public enum OSInFocusDisplayOption { Notification }

    /** Receives the id of this install once it is known. */
    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    /** Settings given before {@link #init()}; the stand-in has no use for them. */
    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder autoPromptLocation(boolean enable) {
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            return this;
        }

        public void init() {
            appContext = context;
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Hands the handler this install's id (made once and kept) later, on the main thread. */
    public static void idsAvailable(final IdsAvailableHandler handler) {
        // Unlike OneSignal, the id is a random UUID kept locally rather than one from its servers,
        // and the registration id is always null.
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, id).apply();
        }
        final String userId = id;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(userId, null);
            }
        });
    }

    /** Cancels the notification shown under the given id. */
    public static void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }
}
