/*
 * Writes error and debug messages to Android's Log, all under the one WyGameSdk tag.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.Log;

/**
 * The SDK's log.
 */
public class LogUtil {
    private static final String TAG = "WyGameSdk";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
