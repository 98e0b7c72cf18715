package com.norrono.unitysdk.base;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The Unity activity that registers the plugins and passes its lifecycle on to the observers.
 */
public abstract class UnityPlayerActivityWrapper extends UnityPlayerActivity {
    private static UnityPlayerActivityWrapper context;

    /**
     * The live Unity activity, or null once it is destroyed.
     */
    public static UnityPlayerActivityWrapper getContext() {
        return context;
    }

    /**
     * Registers the plugins. It runs before the observers hear onCreate.
     */
    protected abstract void onSetupPlugins(PluginManager manager);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        onSetupPlugins(PluginManager.getInstance());
        LifecycleNotifyManager.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LifecycleNotifyManager.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LifecycleNotifyManager.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifecycleNotifyManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LifecycleNotifyManager.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifecycleNotifyManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifecycleNotifyManager.getInstance().onDestroy(this);
        if (context == this) {
            context = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LifecycleNotifyManager.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LifecycleNotifyManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LifecycleNotifyManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LifecycleNotifyManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
