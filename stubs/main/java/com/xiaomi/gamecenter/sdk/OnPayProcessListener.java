// Stand-in for Xiaomi's game-center SDK (billing service): the listener of miUniPay.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {

    void finishPayProcess(int code);
}
