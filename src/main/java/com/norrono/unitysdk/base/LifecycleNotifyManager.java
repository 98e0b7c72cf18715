/*
 * Keeps one shared list of lifecycle observers and relays each ILifecycleObserver callback to them
 * with identical arguments. An exception thrown by one observer stops the loop, and later
 * observers miss that event. The list is a CopyOnWriteArrayList, so each loop works on a snapshot.
 * An observer added during a callback is not reached until the next event, and no
 * ConcurrentModificationException arises.
 */
package com.norrono.unitysdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each lifecycle event of the Unity activity to every registered observer, in the order
 * they were added.
 */
public class LifecycleNotifyManager implements ILifecycleObserver {
    private static LifecycleNotifyManager instance;
    /**
     * Each add copies the list, while reads and loops need no locking.
     */
    private final List<ILifecycleObserver> observers = new CopyOnWriteArrayList<>();

    public static LifecycleNotifyManager getInstance() {
        // Created on the first call and reused after that.
        if (instance == null)
            instance = new LifecycleNotifyManager();
        return instance;
    }

    /**
     * An observer that is already registered is not added again.
     */
    public void addObserver(ILifecycleObserver observer) {
        // contains uses equals, so adding A, B, then A again leaves [A, B], and an onPause reaches
        // A then B, each once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The Bundle is passed on unchanged to each observer, null or not.
        for (ILifecycleObserver observer : observers) {
            observer.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        for (ILifecycleObserver observer : observers) {
            observer.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        for (ILifecycleObserver observer : observers) {
            observer.onRestart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (ILifecycleObserver observer : observers) {
            observer.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (ILifecycleObserver observer : observers) {
            observer.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (ILifecycleObserver observer : observers) {
            observer.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        for (ILifecycleObserver observer : observers) {
            observer.onDestroy(activity);
        }
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        for (ILifecycleObserver observer : observers) {
            observer.onWindowFocusChanged(activity, hasFocus);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        for (ILifecycleObserver observer : observers) {
            observer.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ILifecycleObserver observer : observers) {
            observer.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        // The same arrays go to every observer, so an observer that changes them changes what
        // later observers see.
        for (ILifecycleObserver observer : observers) {
            observer.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
