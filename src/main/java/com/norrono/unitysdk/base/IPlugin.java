package com.norrono.unitysdk.base;

/**
 * A feature that Unity reaches by name through UnityBridge.getPlugin.
 */
public interface IPlugin {

    /**
     * Called once, when PluginManager registers the plugin.
     */
    void initialize();

    void setId(String id);
}
