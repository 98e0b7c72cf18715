// Stand-in for Xiaomi's game-center SDK (sign-in, billing and exit services, which can't be had
// here). Sign-in answers code 0 with this device's account and a new session; billing answers
// unpaid (-18003); exit answers 10001, the player chose to exit. Only a test's own call to a
// setNext...Code method sets another code, for the next answer of that kind alone. Answers come on
// the main looper, as the real SDK's do.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    private static MiCommplatform instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Integer nextLoginCode;
    private Integer nextPayCode;
    private Integer nextExitCode;
    private MiBuyInfo lastBuyInfo;

    public static MiCommplatform getInstance() {
        if (instance == null)
            instance = new MiCommplatform();
        return instance;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = nextLoginCode == null ? 0 : nextLoginCode;
        nextLoginCode = null;
        SharedPreferences preferences = activity.getSharedPreferences("mi_account", Activity.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
            preferences.edit().putString("uid", uid).apply();
        }
        final MiAccountInfo info = code == 0 ? new MiAccountInfo(uid, UUID.randomUUID().toString()) : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, info);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        lastBuyInfo = buyInfo;
        final int code = nextPayCode == null ? -18003 : nextPayCode;
        nextPayCode = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        final int code = nextExitCode == null ? 10001 : nextExitCode;
        nextExitCode = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(code);
            }
        });
    }

    /** For tests: the code of the next sign-in. */
    public void setNextLoginCode(int code) {
        nextLoginCode = code;
    }

    /** For tests: the code of the next payment. */
    public void setNextPayCode(int code) {
        nextPayCode = code;
    }

    /** For tests: the code of the next exit. */
    public void setNextExitCode(int code) {
        nextExitCode = code;
    }

    /** For tests: what the last payment asked for. */
    public MiBuyInfo getLastBuyInfo() {
        return lastBuyInfo;
    }
}
