package com.lorlenix.wygamesdk.base;

/**
 * Values the server gave at init.
 */
public class SdkConfig {
    /**
     * The customer-service phone, shown on the SDK's screens.
     */
    public static String customerServicePhone;
}
