package com.lorlenix.wygamesdk.view;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's activities that the SDK has seen created and not yet destroyed; the newest is the
 * current one.
 */
public class WyActivityManager {
    private static WyActivityManager instance;
    private final List<Activity> activities = new ArrayList<>();

    public static WyActivityManager getInstance() {
        if (instance == null)
            instance = new WyActivityManager();
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The newest activity, or null when there is none.
     */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every activity it holds.
     */
    public void appExit(Context context) {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
