// Stand-in for the Firebase Analytics library (com.google.firebase.analytics.FirebaseAnalytics),
// written for this project from how the app calls it: the current screen is logged.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "Analytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        String screenClass = screenClassOverride != null ? screenClassOverride
                : (activity != null ? activity.getClass().getSimpleName() : null);
        // Only logs; the real library records a screen view.
        Log.d(TAG, "screen: " + screenName + " (" + screenClass + ")");
    }
}
