package com.norrono.unitysdk.base;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The Unity activity that registers the plugins and passes its lifecycle on to the observers.
 */
public abstract class UnityPlayerActivityWrapper extends UnityPlayerActivity {
    private static final ILifecycleObserver NO_OBSERVER = new LifecycleObserverAdapter();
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

    /**
     * The observers hear only the game's activity.
     */
    private ILifecycleObserver observers() {
        return context == this ? LifecycleNotifyManager.getInstance() : NO_OBSERVER;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second copy started while the game runs (MainActivity's launcher guard finishes it)
        // leaves the game's context, plugins and observers as they are.
        if (context != null) {
            return;
        }
        context = this;
        onSetupPlugins(PluginManager.getInstance());
        LifecycleNotifyManager.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        observers().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        observers().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        observers().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        observers().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        observers().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        observers().onDestroy(this);
        if (context == this) {
            context = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        observers().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        observers().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        observers().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        observers().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
