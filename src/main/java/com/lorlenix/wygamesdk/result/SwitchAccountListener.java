/*
 * Single callback that WyGame.logout and switchAccount fire after clearing the stored login.
 */
package com.lorlenix.wygamesdk.result;

public interface SwitchAccountListener {

    void onLogout();
}
