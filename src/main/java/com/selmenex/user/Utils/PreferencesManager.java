/*
 * Wraps one private SharedPreferences file for the session, storing strings directly and other
 * objects as Gson JSON strings under a key. init must run before any other call, since every
 * method reads the static preferences field.
 */
package com.selmenex.user.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The app's stored session: strings, and objects kept as Gson JSON. Started by BaseActivity.
 */
public class PreferencesManager {

    private static final String PREFS_NAME = "selmenex_prefs";
    private static final Gson gson = new Gson();
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An absent key gives the literal "", which callers compare with ==.
     */
    public static String getString(String key) {
        String value = preferences.getString(key, null);
        return value == null ? "" : value;
    }

    public static void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        // An absent key gives null rather than a default object; a stored value is parsed by Gson
        // into a new instance of type.
        return json == null ? null : gson.fromJson(json, type);
    }

    public static void putObject(String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }

    public static void clearData() {
        // apply writes to disk in the background, but reads through the same preferences see the
        // cleared state at once.
        preferences.edit().clear().apply();
    }
}
