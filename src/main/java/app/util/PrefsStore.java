/*
 * Wraps a single private SharedPreferences file behind a process-wide singleton. The getters
 * return false, 0, 0 or null when a key is absent. Each writer opens its own editor and applies
 * the change asynchronously, except putLongCommit, which writes synchronously.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    /**
     * The name of the shared preferences to store the values.
     */
    private static final String PREFERENCES = "Massiv App Shared Preferences";

    private final SharedPreferences prefs;

    private static PrefsStore instance;

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create one instance. Only the first caller's
     * context is used to open the file; later contexts are ignored.
     */
    public static synchronized PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    /**
     * Returns null for a missing key; buildUserProperties relies on this for an unset
     * anonymous_id.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String getStringOrDefault(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


    @SuppressLint("ApplySharedPref")
    public void putLongCommit(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }


    public void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

}
