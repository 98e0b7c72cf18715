package com.lorlenix.wygamesdk.app;

import android.app.Application;

import com.lorlenix.wygamesdk.utils.ResUtil;

/**
 * The game's Application must extend this, so the SDK has its context from the start.
 */
public class WyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ResUtil.context = this;
    }
}
