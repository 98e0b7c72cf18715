// Stand-in for Xiaomi's game-center SDK: the listener of miAppExit.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {

    void onExit(int code);
}
