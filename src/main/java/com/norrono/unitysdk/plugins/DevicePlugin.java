package com.norrono.unitysdk.plugins;

import com.norrono.app.UnionApplication;
import com.norrono.unitysdk.base.IPlugin;
import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;

/**
 * Answers Unity's questions about the device and the package.
 */
public class DevicePlugin implements IPlugin {
    @Override
    public void initialize() {
    }

    @Override
    public void setId(String id) {
    }

    /**
     * The manifest's channelId, as the application reads it.
     */
    public String getChannelId() {
        return ((UnionApplication) UnityPlayerActivityWrapper.getContext().getApplication()).getChannelId();
    }
}
