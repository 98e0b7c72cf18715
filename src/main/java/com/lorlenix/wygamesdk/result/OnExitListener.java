/*
 * Single no-argument callback that WyGame.exit stores as sOnExitListener.
 */
package com.lorlenix.wygamesdk.result;

public interface OnExitListener {

    void onExit();
}
