package com.lorlenix.wygamesdk.utils;

import android.content.Context;

/**
 * The SDK's context and its resources, looked up by name.
 */
public class z {
    /**
     * Set by WyApplication.onCreate.
     */
    public static Context context;

    public static Context a() {
        return context;
    }

    /**
     * The id of the resource with this name and type ("string", "id", "layout"...), or 0.
     */
    public static int a(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String d(int id) {
        return context.getString(id);
    }

    public static String a(int id, Object[] formatArgs) {
        return context.getString(id, formatArgs);
    }
}
