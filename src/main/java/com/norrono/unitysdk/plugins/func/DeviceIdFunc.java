/*
 * Reads the Settings.Secure ANDROID_ID through the live Unity activity and passes it to
 * FusionUtil's setOaid, so the wrapper's activity must be created and not yet destroyed.
 */
package com.norrono.unitysdk.plugins.func;

import android.provider.Settings;

import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;

/**
 * Hands the device's id to the channel SDK.
 */
public class DeviceIdFunc {

    public static void apply() {
        String id = Settings.Secure.getString(UnityPlayerActivityWrapper.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        FusionUtil.getInstance().setOaid(id);
    }
}
