/*
 * Static entry point the game calls, which splits work between two routes. Account, order and role
 * requests go to the WY server through WyGameHandler.post and answer on the main thread. Sign-in,
 * payment, exit, ads, logout, account switching and lifecycle events go to the FusionUtil
 * singleton. login and pay do not answer themselves; they park the game's callback in
 * WyGameHandler's static fields before handing off. fusionSdkLogin stores the account in
 * sLoginInfo, logout and switchAccount clear it, and realName refuses to run without it. onCreate
 * and onDestroy keep WyActivityManager's list, whose newest entry switchAccount and realName use.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lorlenix.wygamesdk.base.SdkConfig;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RealNameInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.RegisterAccountListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.MetaDataUtil;
import com.lorlenix.wygamesdk.view.RealNameFragment;
import com.lorlenix.wygamesdk.view.WyActivityManager;

/**
 * What the game calls: the WY server's account, order and role requests, and the channel's
 * sign-in, payment, exit and ads through FusionUtil.
 */
public class WyGame {
    /**
     * Stored by exit, each call replacing the last; nothing in this class calls it.
     */
    public static OnExitListener sOnExitListener;
    /**
     * Stored by wyShowAds the same way, one listener at a time, so a second ad request replaces
     * the first one's answer.
     */
    public static IResult<String> sShowAdsListener;
    /**
     * Told by fusionSdkLogin about a new account, before that login's own result.
     */
    private static RegisterAccountListener sRegisterAccountListener;
    /**
     * Told by logout and switchAccount, after sLoginInfo is cleared and FusionUtil has been
     * called.
     */
    private static SwitchAccountListener sSwitchAccountListener;
    /**
     * The logged-in account, or null.
     */
    private static LoginInfo sLoginInfo;

    /**
     * Posts appid and appkey to init. On success it keeps the server's service_phone and answers a
     * fixed message rather than server data; on failure it passes the server or network message
     * through.
     */
    public static void init(String appId, String appKey, Activity activity, final IResult<String> result) {
        JSONObject body = new JSONObject();
        body.put("appid", appId);
        body.put("appkey", appKey);
        WyGameHandler.post("init", body, new IResult<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // getString gives null when service_phone is absent, so a successful init can
                // still leave the phone null.
                SdkConfig.customerServicePhone = data.getString("service_phone");
                result.onSuccess("初始化成功");
            }

            @Override
            public void onFail(String failMsg) {
                result.onFail(failMsg);
            }
        });
    }

    /**
     * The channel signs the player in; FusionUtil then trades that for the WY account.
     */
    public static void login(Activity activity, IResult<LoginInfo> result) {
        // Only one pending login answer is kept: calling login again before the first finishes
        // replaces the earlier callback.
        WyGameHandler.sLoginCallbackListener = result;
        FusionUtil.getInstance().fusionLogin(activity);
    }

    /**
     * Trades the channel's uid and session for the WY uid and token. It answers through its own
     * result argument, not through sLoginCallbackListener.
     */
    public static void fusionSdkLogin(String src, String appId, String uid, String session, String ext,
            final IResult<LoginInfo> result) {
        JSONObject body = new JSONObject();
        body.put("src", src);
        body.put("appid", appId);
        body.put("uid", uid);
        body.put("session", session);
        body.put("ext", ext);
        WyGameHandler.post("login", body, new IResult<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                LoginInfo loginInfo = new LoginInfo();
                loginInfo.setUid(data.getString("uid"));
                loginInfo.setToken(data.getString("token"));
                // Stored before any listener runs, so the register listener and the game's result
                // can already call realName.
                sLoginInfo = loginInfo;
                // getBooleanValue gives false when isNew is missing, so only an explicit true
                // counts as a new account.
                if (data.getBooleanValue("isNew") && sRegisterAccountListener != null) {
                    sRegisterAccountListener.onRegister(loginInfo);
                }
                result.onSuccess(loginInfo);
            }

            @Override
            public void onFail(String failMsg) {
                result.onFail(failMsg);
            }
        });
    }

    public static void pay(Activity activity, PaymentInfo paymentInfo, IResult<String> result) {
        // Same pattern as login: the newest pay call's callback replaces any earlier pending one.
        WyGameHandler.sPayCallbackListener = result;
        FusionUtil.getInstance().fusionPayAction(activity, paymentInfo);
    }

    /**
     * Makes the WY order that the channel's payment then pays; answers its id.
     */
    public static void fusionSdkPayInit(String src, PaymentInfo paymentInfo, String ext,
            final IResult<String> result) {
        // toJSON turns each PaymentInfo getter into a key, so renaming a getter renames what the
        // server receives. src and ext are added afterwards and would overwrite same-named keys.
        JSONObject body = (JSONObject) JSONObject.toJSON(paymentInfo);
        body.put("src", src);
        body.put("ext", ext);
        WyGameHandler.post("order", body, new IResult<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // A missing orderId still counts as success and answers null.
                result.onSuccess(data.getString("orderId"));
            }

            @Override
            public void onFail(String failMsg) {
                result.onFail(failMsg);
            }
        });
    }

    public static void exit(Activity activity, OnExitListener listener) {
        // Stored before FusionUtil.exitGame runs, replacing any earlier listener.
        sOnExitListener = listener;
        FusionUtil.getInstance().exitGame(activity);
    }

    public static void wyShowAds(Activity activity, String adId, String adType, IResult<String> result) {
        sShowAdsListener = result;
        FusionUtil.getInstance().fusionShowAds(activity, adId, adType);
    }

    public static void logout() {
        // Cleared first, so the logout listener already sees no account; onLogout fires even when
        // nobody was logged in.
        sLoginInfo = null;
        FusionUtil.getInstance().fusionLogout();
        if (sSwitchAccountListener != null) {
            sSwitchAccountListener.onLogout();
        }
    }

    public static void switchAccount() {
        sLoginInfo = null;
        // The activity is the newest one reported through onCreate and not yet through onDestroy.
        // Switching reports only onLogout; no login result is produced here.
        FusionUtil.getInstance().fusionSwitchAccount(WyActivityManager.getInstance().currentActivity());
        if (sSwitchAccountListener != null) {
            sSwitchAccountListener.onLogout();
        }
    }

    /**
     * Shows the real-name screen over the current activity; it needs a logged-in account.
     */
    public static void realName(IResult<RealNameInfo> result) {
        Activity activity = WyActivityManager.getInstance().currentActivity();
        // Either missing piece fails synchronously with a please-log-in message, before any UI is
        // touched.
        if (sLoginInfo == null || activity == null) {
            result.onFail("请先登录");
            return;
        }
        // The fragment is added on top of android.R.id.content and put on the back stack, so Back
        // pops it and the fragment's onDestroy then answers a cancel.
        activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, new RealNameFragment(sLoginInfo, result))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Reports the role with step commit, then calls the channel without waiting for the server's
     * answer.
     */
    public static void commitRoleInfo(RoleInfo roleInfo) {
        sendRole("commit", roleInfo);
        FusionUtil.getInstance().fusionSendRoleInfo(roleInfo);
    }

    /**
     * Same pair of calls, with step create.
     */
    public static void createRoleInfo(RoleInfo roleInfo) {
        sendRole("create", roleInfo);
        FusionUtil.getInstance().fusionCreateRole(roleInfo);
    }

    /**
     * Same pair of calls, with step enter.
     */
    public static void enterGame(RoleInfo roleInfo) {
        sendRole("enter", roleInfo);
        FusionUtil.getInstance().fusionEnterGame(roleInfo);
    }

    /**
     * Fire-and-forget: the outcome is only logged, and the game never learns whether a role report
     * failed.
     */
    private static void sendRole(final String step, RoleInfo roleInfo) {
        // Keys come from RoleInfo's getters, with step added alongside them.
        JSONObject body = (JSONObject) JSONObject.toJSON(roleInfo);
        body.put("step", step);
        WyGameHandler.post("role", body, new IResult<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                LogUtil.d("role " + step + " reported");
            }

            @Override
            public void onFail(String failMsg) {
                LogUtil.error("role " + step + " failed: " + failMsg);
            }
        });
    }

    public static String getWyPackageId() {
        // Read from the manifest on every call; null when the key is absent.
        return MetaDataUtil.meta("wy_package_id");
    }

    /**
     * Holds one listener at a time; a later call, or null, replaces it.
     */
    public static void setRegisterAccountListener(RegisterAccountListener listener) {
        sRegisterAccountListener = listener;
    }

    /**
     * Same single-slot rule as the register listener.
     */
    public static void setSwitchAccountListener(SwitchAccountListener listener) {
        sSwitchAccountListener = listener;
    }

    public static void onCreate(Activity activity) {
        // Must be paired with onDestroy, or the list keeps the activity and currentActivity can
        // return a finished one.
        WyActivityManager.getInstance().addActivity(activity);
        FusionUtil.getInstance().fusionOnCreate(activity);
    }

    /**
     * This hook and the ones after it only forward to FusionUtil; only onCreate and onDestroy also
     * touch WyActivityManager.
     */
    public static void onStart(Activity activity) {
        FusionUtil.getInstance().fusionOnStart(activity);
    }

    public static void onRestart(Activity activity) {
        FusionUtil.getInstance().fusionOnRestart(activity);
    }

    public static void onResume(Activity activity) {
        FusionUtil.getInstance().fusionOnResume(activity);
    }

    public static void onPause(Activity activity) {
        FusionUtil.getInstance().fusionOnPause(activity);
    }

    public static void onStop(Activity activity) {
        FusionUtil.getInstance().fusionOnStop(activity);
    }

    public static void onDestroy(Activity activity) {
        WyActivityManager.getInstance().removeActivity(activity);
        FusionUtil.getInstance().fusionOnDestroy(activity);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        FusionUtil.getInstance().fusionOnWindowFocusChanged(activity, hasFocus);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        FusionUtil.getInstance().fusionOnNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FusionUtil.getInstance().fusionOnActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Has no activity argument, unlike the other hooks, so the channel receives only the codes and
     * arrays.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FusionUtil.getInstance().fusionOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
