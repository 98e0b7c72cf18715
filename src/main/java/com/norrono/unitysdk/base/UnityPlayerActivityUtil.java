/*
 * Posts the runnable to the main looper after delayMillis, making a new Handler on each call.
 */
package com.norrono.unitysdk.base;

import android.os.Handler;
import android.os.Looper;

public class UnityPlayerActivityUtil {

    public static void runOnUIThreadDelay(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
