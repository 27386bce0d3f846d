/*
 * Wraps the settings preferences file with typed getters and setters for the language, three
 * channel lists, two first-run flags, the stored username and the notification switch. Each list
 * is flattened into one newline-joined string per key. Every write goes through apply, and
 * registered listeners hear each key change.
 */
package com.oblevex.android.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oblevex.ui.utils.Strings;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's settings in one SharedPreferences file. BaseActivity listens for the channel list
 * keys by name. The first-run setters mark the first run as done.
 */
public class SettingManager {

    private static final String CACHED_CHANNEL = "cached_channel";
    private static final String VISIBLE_CHANNEL = "visible_channel";
    private static final String ORDERED_CHANNEL = "ordered_channel";
    private static final String LANGUAGE = "language";
    private static final String FIRST_TIME_DONE = "first_time_done";
    private static final String APPLICATION_RUN_DONE = "application_run_done";
    private static final String USERNAME = "username";
    private static final String NOTIFICATION = "notification";
    // Channel lists keep their order, one title (or cached entry) per line.
    private static final String SEPARATOR = "\n";

    private SharedPreferences preferences;

    public SettingManager(Context aContext) {
        preferences = aContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences does not hold a strong reference to its listeners, so callers must keep
     * their own reference for as long as they want change events.
     */
    public void register(SharedPreferences.OnSharedPreferenceChangeListener aListener) {
        preferences.registerOnSharedPreferenceChangeListener(aListener);
    }

    public void unregister(SharedPreferences.OnSharedPreferenceChangeListener aListener) {
        preferences.unregisterOnSharedPreferenceChangeListener(aListener);
    }

    public String getLanguage() {
        return preferences.getString(LANGUAGE, null);
    }

    public boolean isLanguageEmpty() {
        return Strings.isEmpty(getLanguage());
    }

    public void saveLanguage(String aCode) {
        preferences.edit().putString(LANGUAGE, aCode).apply();
    }

    /**
     * Entries have the form "title;;link;;localized title".
     */
    public ArrayList<String> getCachedChannels() {
        return getList(CACHED_CHANNEL);
    }

    public void saveCachedChannels(ArrayList<String> aChannels) {
        saveList(CACHED_CHANNEL, aChannels);
    }

    public ArrayList<String> getVisibleChannels() {
        return getList(VISIBLE_CHANNEL);
    }

    public void saveVisibleChannels(ArrayList<String> aChannels) {
        saveList(VISIBLE_CHANNEL, aChannels);
    }

    public ArrayList<String> getOrderedChannels() {
        return getList(ORDERED_CHANNEL);
    }

    public void saveOrderedChannels(ArrayList<String> aChannels) {
        saveList(ORDERED_CHANNEL, aChannels);
    }

    public boolean isFirstTime() {
        // Both first-run checks read true until their flag is stored as true, because a missing
        // flag defaults to false.
        return !preferences.getBoolean(FIRST_TIME_DONE, false);
    }

    public void setFirstTimeDone(boolean aDone) {
        preferences.edit().putBoolean(FIRST_TIME_DONE, aDone).apply();
    }

    public boolean isApplicationRunFirstTime() {
        return !preferences.getBoolean(APPLICATION_RUN_DONE, false);
    }

    public void setApplicationRunDone(boolean aDone) {
        preferences.edit().putBoolean(APPLICATION_RUN_DONE, aDone).apply();
    }

    /**
     * Null when no account is stored.
     */
    public String getUsername() {
        return preferences.getString(USERNAME, null);
    }

    public void clearCredentials() {
        // Removes only the username and leaves every other setting in place.
        preferences.edit().remove(USERNAME).apply();
    }

    public boolean isNotificationEnabled() {
        // Notifications count as enabled until a value has been stored.
        return preferences.getBoolean(NOTIFICATION, true);
    }

    public void enableNotification(boolean anEnabled) {
        preferences.edit().putBoolean(NOTIFICATION, anEnabled).apply();
    }

    public void clearAll() {
        // Clears every key in the file, including the language, channel lists and first-run flags,
        // so isFirstTime and isApplicationRunFirstTime read true again.
        preferences.edit().clear().apply();
    }

    private ArrayList<String> getList(String aKey) {
        String _value = preferences.getString(aKey, "");
        // The length check is needed because splitting an empty string yields one empty entry.
        // split also drops trailing empty entries, so ["a", ""] is saved as a followed by a
        // newline and reads back as ["a"].
        return _value.length() == 0 ? new ArrayList<String>()
                : new ArrayList<String>(Arrays.asList(_value.split(SEPARATOR)));
    }

    private void saveList(String aKey, ArrayList<String> aList) {
        // An entry containing a newline would be split into two entries on the next read, so
        // entries must not contain the separator.
        preferences.edit().putString(aKey, TextUtils.join(SEPARATOR, aList)).apply();
    }
}
