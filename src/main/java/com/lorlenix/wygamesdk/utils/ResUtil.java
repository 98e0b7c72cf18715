package com.lorlenix.wygamesdk.utils;

import android.content.Context;

/**
 * The SDK's context and its resources, looked up by name.
 */
public class ResUtil {
    /**
     * Set by WyApplication.onCreate.
     */
    public static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * The id of the resource with this name and type ("string", "id", "layout"...), or 0.
     */
    public static int getResId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(int id) {
        return context.getString(id);
    }

    public static String getString(int id, Object[] formatArgs) {
        return context.getString(id, formatArgs);
    }
}
