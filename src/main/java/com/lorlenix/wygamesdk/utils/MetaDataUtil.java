package com.lorlenix.wygamesdk.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Settings of the SDK that the game's manifest holds as meta-data.
 */
public class MetaDataUtil {

    /**
     * The channel id.
     */
    public static String getChannel() {
        return meta("channelId");
    }

    /**
     * The string meta-data under this key, or null when it is missing.
     */
    public static String meta(String key) {
        try {
            Bundle metaData = ResUtil.getContext().getPackageManager()
                    .getApplicationInfo(ResUtil.getContext().getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.error("no meta-data " + key);
            return null;
        }
    }
}
