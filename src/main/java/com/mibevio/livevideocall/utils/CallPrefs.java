/*
 * Reads and writes the app's call settings through SharedPreferences, one key per setting. Every
 * setter opens its own editor and applies it, and every getter reads straight from the file with a
 * fixed default. As a result values survive restarts, and callers need only a Context. The static
 * callEnabled and selectedCard fields are not persisted and last only as long as the process.
 */
package com.mibevio.livevideocall.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class CallPrefs {
    /**
     * Changing this file name or any stored key string below makes earlier saved values
     * unreadable. The constant names can be renamed freely, and some already differ from their
     * strings.
     */
    private static final String PREFS_NAME = "fake_call_settings";
    private static final String KEY_CALLER_NAME = "caller_name";
    private static final String KEY_CALLER_NUMBER = "caller_number";
    private static final String KEY_CALLER_IMAGE = "caller_image";
    private static final String KEY_RINGTONE = "ringtone_uri";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_CALL_DURATION = "call_delay";
    private static final String KEY_VOICE_URI = "voice_uri";
    private static final String KEY_RECORDING_PATH = "recording_path";
    private static final String KEY_SCREEN_STYLE = "screen_style";
    private static final String KEY_PRESET_SELECTED = "built_in_image";
    private static final String KEY_PRESET_INDEX = "built_in_image_index";

    /** Twenty minutes, the call time the set-up screen writes when it is created. */
    private static final long DEFAULT_CALL_DURATION = 20 * 60 * 1000;

    private static final CallPrefs INSTANCE = new CallPrefs();

    /** Set by a right-swiped card before it is saved. */
    public static boolean callEnabled;
    /**
     * Process-wide and never written to the preferences file, so it resets to 0 when the process
     * restarts.
     */
    public static int selectedCard;

    public String callerName, callerImage, ringtoneUri, voiceUri, recordingPath, customSoundPath;
    public boolean vibrate, savedVibrate;
    public long callDuration;

    public static CallPrefs getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE limits the file to this app; each call looks the file up again by name
        // rather than holding on to it.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background. Two
        // setters called in a row are two separate edits, not one atomic change.
        prefs(context).edit().putString(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static String getString(Context context, String key) {
        // A key never written reads as an empty string rather than null.
        return prefs(context).getString(key, "");
    }

    // Caller name and number

    public void setCallerName(String name, Context context) {
        putString(context, KEY_CALLER_NAME, name);
    }

    public String getCallerName(Context context) {
        return getString(context, KEY_CALLER_NAME);
    }

    public void setCallerNumber(String number, Context context) {
        putString(context, KEY_CALLER_NUMBER, number);
    }

    public String getCallerNumber(Context context) {
        return getString(context, KEY_CALLER_NUMBER);
    }

    // Caller picture, Base64

    public void setCallerImage(String image, Context context) {
        putString(context, KEY_CALLER_IMAGE, image);
    }

    public String getCallerImage(Context context) {
        return getString(context, KEY_CALLER_IMAGE);
    }

    // Ringtone URI; empty means the default ringtone

    public void setRingtoneUri(String uri, Context context) {
        putString(context, KEY_RINGTONE, uri);
    }

    public String getRingtoneUri(Context context) {
        return getString(context, KEY_RINGTONE);
    }

    // Vibration

    public void setVibrate(boolean on, Context context) {
        putBoolean(context, KEY_VIBRATE, on);
    }

    public boolean isVibrateEnabled(Context context) {
        // False until setVibrate() has stored a value.
        return prefs(context).getBoolean(KEY_VIBRATE, false);
    }

    // Call time in ms: how long the in-call screen lasts

    public void setCallDuration(long ms, Context context) {
        // Stored with putLong, so it must be read back with getLong as the getter does;
        // SharedPreferences throws ClassCastException if it is read as an int.
        prefs(context).edit().putLong(KEY_CALL_DURATION, ms).apply();
    }

    public long getCallDuration(Context context) {
        // With nothing stored yet this returns DEFAULT_CALL_DURATION, 20 * 60 * 1000 = 1,200,000
        // ms, computed in int and widened to long.
        return prefs(context).getLong(KEY_CALL_DURATION, DEFAULT_CALL_DURATION);
    }

    // Voice URI picked with Browse, played by the in-call screen

    public void setVoiceUri(String uri, Context context) {
        putString(context, KEY_VOICE_URI, uri);
    }

    public String getVoiceUri(Context context) {
        return getString(context, KEY_VOICE_URI);
    }

    // Path of the recorded voice file

    public void setRecordingPath(String path, Context context) {
        putString(context, KEY_RECORDING_PATH, path);
    }

    public String getRecordingPath(Context context) {
        return getString(context, KEY_RECORDING_PATH);
    }

    // Screen style

    public static void saveScreenStyle(int style, Context context) {
        // Static, unlike its getter, so it can be called without getInstance(); both use the same
        // key.
        putInt(context, KEY_SCREEN_STYLE, style);
    }

    public int getScreenStyle(Context context) {
        // 0 when no style was saved.
        return prefs(context).getInt(KEY_SCREEN_STYLE, 0);
    }

    // Whether a preset card was chosen, so the call screens show its built-in picture

    public void setPresetSelected(boolean on, Context context) {
        putBoolean(context, KEY_PRESET_SELECTED, on);
    }

    public boolean isPresetSelected(Context context) {
        return prefs(context).getBoolean(KEY_PRESET_SELECTED, false);
    }

    // That card's index

    public void setPresetIndex(int index, Context context) {
        putInt(context, KEY_PRESET_INDEX, index);
    }

    public int getPresetIndex(Context context) {
        // -1 when nothing was stored, for example before setPresetIndex() has ever run.
        return prefs(context).getInt(KEY_PRESET_INDEX, -1);
    }
}
