package com.lorlenix.wygamesdk.fusion;

import android.app.Activity;

/**
 * What every channel class must do itself.
 */
public abstract class FusionSupport {

    /**
     * Asks the player to confirm leaving the game; true when the channel handles it.
     */
    public abstract boolean exitGame(Activity activity);
}
