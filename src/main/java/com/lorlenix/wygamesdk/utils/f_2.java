package com.lorlenix.wygamesdk.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Settings of the SDK that the game's manifest holds as meta-data.
 */
public class f_2 {

    /**
     * The channel id.
     */
    public static String e() {
        return meta("channelId");
    }

    /**
     * The string meta-data under this key, or null when it is missing.
     */
    public static String meta(String key) {
        try {
            Bundle metaData = z.a().getPackageManager()
                    .getApplicationInfo(z.a().getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            l.a("no meta-data " + key);
            return null;
        }
    }
}
