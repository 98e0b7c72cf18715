// Stand-in for Xiaomi's ad mediation SDK (an ad service, which can't be had here): init's listener.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {

    void onSuccess();

    void onFailed(int code);
}
