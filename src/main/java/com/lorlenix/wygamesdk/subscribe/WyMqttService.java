package com.lorlenix.wygamesdk.subscribe;

/**
 * The SDK's message subscription. This program opens none, so there is nothing to close.
 */
public class WyMqttService {
    private static WyMqttService instance;

    public static WyMqttService getInstance() {
        if (instance == null)
            instance = new WyMqttService();
        return instance;
    }

    public void disconnect() {
    }
}
