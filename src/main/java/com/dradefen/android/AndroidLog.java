/*
 * Sends LogService messages to android.util.Log under one fixed tag, through a single shared
 * instance returned by get(); each method passes its message, and any throwable, straight to the
 * matching Log level.
 */
package com.dradefen.android;

import android.util.Log;

/**
 * Logs to android.util.Log under the tag "Dradefen".
 */
public class AndroidLog implements LogService {
    private static final String TAG = "Dradefen";
    private static final AndroidLog INSTANCE = new AndroidLog();

    public static AndroidLog get() {
        return INSTANCE;
    }

    @Override
    public void i(String aMessage) {
        Log.i(TAG, aMessage);
    }

    @Override
    public void w(String aMessage) {
        Log.w(TAG, aMessage);
    }

    @Override
    public void e(String aMessage, Exception anException) {
        Log.e(TAG, aMessage, anException);
    }

    @Override
    public void wtf(String aMessage, Throwable aThrowable) {
        Log.wtf(TAG, aMessage, aThrowable);
    }
}
