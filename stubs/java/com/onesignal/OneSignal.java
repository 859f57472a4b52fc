// Stand-in for the OneSignal push library (com.onesignal.OneSignal), written for this project
// from how the app calls it: init builder, the install id handed to a handler, cancelling a notification.
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class OneSignal {

    private static final String PREFS = "onesignal_standin";
    private static final String KEY_USER_ID = "user_id";

    private static Context appContext;
    private static boolean initialized;
    private static OSInFocusDisplayOption inFocusDisplayOption = OSInFocusDisplayOption.InAppAlert;
    private static final List<IdsAvailableHandler> pending = new ArrayList<>();

    private OneSignal() {
    }

    /** How a push is shown while the app is in front. */
    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    /** Receives the id of this install once it is known. */
    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    /** Settings collected before {@link #init()}. */
    public static class Builder {
        private final Context context;
        private boolean autoPromptLocation;
        private boolean unsubscribeWhenDisabled;
        private OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;

        Builder(Context context) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }

        public Builder autoPromptLocation(boolean enable) {
            autoPromptLocation = enable;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenDisabled = set;
            return this;
        }

        public void init() {
            List<IdsAvailableHandler> waiting;
            synchronized (OneSignal.class) {
                appContext = context;
                inFocusDisplayOption = displayOption;
                initialized = true;
                waiting = new ArrayList<>(pending);
                pending.clear();
            }
            for (IdsAvailableHandler handler : waiting) {
                deliverIds(handler);
            }
        }
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Hands the handler this install's id later, on the main thread; waits for init() if needed. */
    public static void idsAvailable(IdsAvailableHandler handler) {
        if (handler == null) {
            return;
        }
        synchronized (OneSignal.class) {
            if (!initialized) {
                pending.add(handler);
                return;
            }
        }
        deliverIds(handler);
    }

    /** Cancels the notification shown under the given id. */
    public static void cancelNotification(int id) {
        Context context = appContext;
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    private static void deliverIds(final IdsAvailableHandler handler) {
        final String userId = installId(appContext);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.idsAvailable(userId, null);
            }
        });
    }

    private static synchronized String installId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_USER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, id).apply();
        }
        return id;
    }
}
