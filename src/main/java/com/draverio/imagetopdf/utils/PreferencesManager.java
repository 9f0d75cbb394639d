/*
 * Static helpers read and write one SharedPreferences file: the image quality code (default 4),
 * the orientation code (default 1), a rate flag (default false) and per-screen first-launch flags
 * (default true). Each setter commits synchronously, so a value saved from a menu tap is on disk
 * before the call returns, while clearPref applies asynchronously.
 */
package com.draverio.imagetopdf.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All settings share one private preference file.
 */
public class PreferencesManager {
    private static final String MY_FILE_MANAGER_PREF_NAME = "my_file_manager";
    private static final String MY_FILE_MANAGER_PREF_IMAGE_QUALITY = "my_file_manager_quality";
    private static final String MY_FILE_MANAGER_PREF_ORIENTATION = "my_file_manager_orientation";
    private static final String MY_FILE_MANAGER_PREF_RATE = "rate";

    public static void saveImageQuality(Context context, int prefText) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_FILE_MANAGER_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(MY_FILE_MANAGER_PREF_IMAGE_QUALITY, prefText);
        editor.commit();
    }

    public static int getImageQuality(Context context) {
        // With nothing stored this returns 4, which the convert sheet labels Original; the default
        // of 1 from getOrientation shows as Auto.
        return context.getSharedPreferences(MY_FILE_MANAGER_PREF_NAME, Context.MODE_PRIVATE).getInt(MY_FILE_MANAGER_PREF_IMAGE_QUALITY, 4);
    }

    public static void saveOrientation(Context context, int prefText) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_FILE_MANAGER_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(MY_FILE_MANAGER_PREF_ORIENTATION, prefText);
        editor.commit();
    }

    public static int getOrientation(Context context) {
        return context.getSharedPreferences(MY_FILE_MANAGER_PREF_NAME, Context.MODE_PRIVATE).getInt(MY_FILE_MANAGER_PREF_ORIENTATION, 1);
    }

    public static void putRate(Context context, boolean prefText) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_FILE_MANAGER_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(MY_FILE_MANAGER_PREF_RATE, prefText);
        editor.commit();
    }

    public static boolean getRate(Context context) {
        return context.getSharedPreferences(MY_FILE_MANAGER_PREF_NAME, Context.MODE_PRIVATE).getBoolean(MY_FILE_MANAGER_PREF_RATE, false);
    }

    /**
     * Suffixes for the first-launch flags. setIsFirstLaunchStatus and isFirstLaunch put taptarget
     * in front of them, so tapKeyImageActivity selects the key taptarget2.
     */
    public static String tapKeyMainActivity = "1";
    public static String tapKeyImageActivity = "2";
    public static String tapKeySelectImageActivity = "3";

    public static void setIsFirstLaunchStatus(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(MY_FILE_MANAGER_PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean("taptarget" + key, value);
        editor.commit();
    }

    public static boolean isFirstLaunch(Context context, String key) {
        // An unset key reads true, so a screen counts as first launched until its flag is stored
        // as false.
        return context.getSharedPreferences(MY_FILE_MANAGER_PREF_NAME, Context.MODE_PRIVATE).getBoolean("taptarget" + key, true);
    }

    /**
     * Removes every key in the file, which resets quality and orientation to their defaults and
     * makes every first-launch flag read true again.
     */
    public static void clearPref(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(MY_FILE_MANAGER_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }
}
