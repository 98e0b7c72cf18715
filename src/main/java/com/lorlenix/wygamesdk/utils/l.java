package com.lorlenix.wygamesdk.utils;

import android.util.Log;

/**
 * The SDK's log.
 */
public class l {
    private static final String TAG = "WyGameSdk";

    public static void a(String msg) {
        Log.e(TAG, msg);
    }

    public static void b(String msg) {
        Log.d(TAG, msg);
    }
}
