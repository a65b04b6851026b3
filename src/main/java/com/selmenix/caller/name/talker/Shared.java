/*
 * Wraps the app's default SharedPreferences in one eagerly created instance. Each getter and saver
 * looks the store up again from the Context it is given, so the instance keeps no Context or
 * preferences object. Reads take a key and a default that is returned when the key is absent.
 * Every save commits before returning.
 */
package com.selmenix.caller.name.talker;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences, a store apart from "SpeakCallerName". It holds the per-app
 * switches under their package names and the keys named in R.string.
 */
public class Shared {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static Shared ourInstance = new Shared();

    public static Shared getInstance() {
        return ourInstance;
    }

    private Shared() {
    }

    /**
     * Looking the store up on each call lets any Context of the app be passed.
     */
    private SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean containsKey(String key, Context context) {
        return preferences(context).contains(key);
    }

    public int getIntValueFromPreference(String key, int defaultValue, Context context) {
        return preferences(context).getInt(key, defaultValue);
    }

    public boolean getBooleanValueFromPreference(String key, boolean defaultValue, Context context) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public String getStringValueFromPreference(String key, String defaultValue, Context context) {
        return preferences(context).getString(key, defaultValue);
    }

    public void saveIntToPreferences(String key, int value, Context context) {
        preferences(context).edit().putInt(key, value).commit();
    }

    public void saveBooleanToPreferences(String key, boolean value, Context context) {
        // commit returns only after the write, so a read made right after a switch click already
        // sees the new value.
        preferences(context).edit().putBoolean(key, value).commit();
    }

    public void saveStringToPreferences(String key, String value, Context context) {
        preferences(context).edit().putString(key, value).commit();
    }
}
