/*
 * Static helpers that open the named preferences file on each call and read or write one String or
 * int key.
 */
package com.torvelix.story.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values; file names the preferences file, opened private to the app.
 */
public class SharedPrefs {

    public static String getString(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // sees the new value without waiting.
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }
}
