package com.norrono.unitysdk.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the plugins by the names Unity asks for them with.
 */
public class PluginManager {
    private static PluginManager instance;
    private final Map<String, IPlugin> plugins = new HashMap<>();

    public static PluginManager getInstance() {
        if (instance == null)
            instance = new PluginManager();
        return instance;
    }

    /**
     * The name becomes the plugin's id, and the plugin is initialised before it is kept.
     */
    public void addPlugin(String name, IPlugin plugin) {
        plugin.setId(name);
        plugin.initialize();
        plugins.put(name, plugin);
    }

    public IPlugin getPlugin(String name) {
        return plugins.get(name);
    }
}
