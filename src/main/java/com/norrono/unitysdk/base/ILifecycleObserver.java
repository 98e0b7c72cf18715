/*
 * Declares one callback per Activity event, each receiving the activity it concerns, so one
 * observer can serve several activities.
 */
package com.norrono.unitysdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hears the Unity activity's lifecycle through LifecycleNotifyManager.
 */
public interface ILifecycleObserver {

    /**
     * Only onCreate also receives the Bundle, which is null when the activity starts fresh.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
