package com.lorlenix.wygamesdk.a;

/**
 * Values the server gave at init.
 */
public class a_2 {
    /**
     * The customer-service phone, shown on the SDK's screens.
     */
    public static String m;
}
