/*
 * Connects the fusion SDK's hooks to a channel game-center SDK (MiCommplatform) and its mediation
 * reward-ad SDK, using one lazily created instance. fusionAssemblyRuleInit reads the app id and
 * the ads flag from manifest metadata, and fusionOnCreate uses both, so ads are set up only if
 * that init ran first. Login goes from fusionLogin to miLogin, then to loginProcessListener and
 * xxLogin, which has the server verify the channel session before the result reaches WyMiddle's
 * login listener. Payment first gets a server order id and then runs miUniPay, mapping its result
 * codes to WyMiddle's pay listener. Ads go from fusionShowAds to loadLandscapeAd and showXmAd,
 * whose callbacks share mMRewardVideoAd and isAdsComplete and report through
 * WySDK.sShowAdsListener.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.lorlenix.io.reactivex.annotations.NonNull;
import com.lorlenix.io.reactivex.disposables.Disposable;
import com.lorlenix.okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.api.listener.OnExitListener;
import com.lorlenix.sdk.net.req.ReqNotifyServer.ReqNotifyServerBody;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginUserOauthUser;
import com.lorlenix.sdk.net.result.ResultNotifyCheckOrder.ResultNotifyCheckOrderBody;
import com.lorlenix.sdk.subscribe.WyMqttService;
import com.lorlenix.sdk.ui.UiManager;
import com.lorlenix.sdk.utils.ResUtil;
import com.lorlenix.sdk.utils.DensityUtil;
import com.lorlenix.sdk.utils.JsonUtil;
import com.lorlenix.sdk.utils.LogUtil;
import com.lorlenix.sdk.utils.RequestBuilder;
import com.lorlenix.sdk.utils.ApiClient;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Map;

public class FusionUtil extends FusionSupport {

    /**
     * Package kind compared by isOriginalPackage (against "0") and isChannelPackage (against "3");
     * with this default the object reports a channel package and not an original one.
     */
    public String channelNum = "3";

    /**
     * 应用id
     */
    public String appId = "";

    /**
     * 应用key
     */
    public String appKey="";

    /**
     * 来源
     */
    public String src = "xiaomi";

    /**
     * 融合sdk标识
     */
    public String fusionSign = "";

    /**
     * 是否显示悬浮窗
     */
    public boolean isShowFloat = false;

    /**
     * 是否显示绑定手机号或者实名认证
     */
    public boolean isShowBindMobileOrRealName = false;


    public static String orderAmount = "";

    public String serverNotifyUrl = "";

    public ResultLoginUserOauthUser resultLoginUserOauthUser = null;

    /**
     * Set to the activity passed to the latest fusionLogin call.
     */
    private Activity mainActivity;

    /**
     * Reset to false before each show and set true by a reward or a finished video; the close and
     * skip handlers report failure only while it is still false.
     */
    private boolean isAdsComplete = false;

    /**
     * True only when the xx_append_function meta value is exactly "ads"; it gates the ad SDK init
     * in fusionOnCreate.
     */
    private boolean isAds = false;

    /**
     * Volatile, so the double-checked locking in getInstance gives other threads a fully built
     * object.
     */
    private static volatile FusionUtil sInstance;

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static FusionUtil getInstance() {
        if (sInstance == null) {
            synchronized (FusionUtil.class) {
                if (sInstance == null)
                    sInstance = new FusionUtil();
            }
        }
        return sInstance;
    }

    @Override
    public void fusionAfterInit() {

    }

    @Override
    public void fusionAssemblyRuleInit(Context context, String channelId, String gameId, String sdkAppId, String sdkAppKey, String appUid) {
        // appId goes to the ad SDK in fusionOnCreate and to the login server in xxLogin.
        appId = WySDK.getXmlMeta("xx_fusion_app_id");
        // equals is called on the meta value, so that value must be present; any value other than
        // "ads" leaves ads off.
        isAds = WySDK.getXmlMeta("xx_append_function").equals("ads");
    }

    /**
     * 第三方SDK初始化
     */
    @Override
    public void fusionInit(Context context, Activity activity, String channelId, String gameId, String sdkAppId, String sdkAppKey, String appUid) {

    }

    @Override
    public void fusionOnCreate(Activity activity) {
        // Runs on every create, whatever isAds is.
        MiCommplatform.getInstance().onUserAgreed(activity);
        if (isAds) {
            // The ad SDK's init result is only logged, not stored, so nothing here stops
            // fusionShowAds after a failed init.
            MiMoNewSdk.init(activity, appId, DensityUtil.getChannel(),
                    new MIMOAdSdkConfig.Builder().setDebug(false).build(),
                    new IMediationConfigInitListener() {
                @Override
                public void onSuccess() {
                    LogUtil.i("xiaomi ads 1.9.1 mediation config init success");
                }

                @Override
                public void onFailed(int code) {
                    LogUtil.i("xiaomi ads 1.9.1 mediation config init failed");
                }
            });
        }
    }

    /**
     * This hook and the resume, pause, stop and restart hooks below are empty; of the lifecycle
     * hooks, only create and destroy act.
     */
    @Override
    public void fusionOnStart(Activity activity) {

    }

    @Override
    public void fusionOnResume(Activity activity) {
    }

    @Override
    public void fusionOnPause(Activity activity) {
    }

    @Override
    public void fusionOnStop(Activity activity) {

    }

    @Override
    public void fusionOnRestart(Activity activity) {

    }

    /**
     * Releases the reward ad still held, if any; each earlier one was released when the next loaded.
     */
    @Override
    public void fusionOnDestroy(Activity activity) {
        if (mMRewardVideoAd != null) {
            mMRewardVideoAd.destroy();
        }
    }

    @Override
    public void fusionOnConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void fusionOnWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void fusionOnNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void fusionOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void fusionOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean fusionLogin(Activity activity) {
        mainActivity = activity;
        // The result comes later, in loginProcessListener; the true returned below only means the
        // request was started.
        MiCommplatform.getInstance().miLogin(activity, loginProcessListener);
        return true;
    }

    @Override
    public void fusionLogin() {

    }

    /**
     * 渠道SDK退出游戏
     */
    @Override
    public boolean exitGame(final Activity activity) {
        // Only exit code 10001 ends the app; any other code returns without action and the game
        // keeps running.
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                if (code == 10001) {
                    // The game's exit listener is told first, then the MQTT link and SDK windows
                    // are closed; killProcess comes last because nothing after it runs.
                    if (WySDK.sOnExitListener != null) {
                        WySDK.sOnExitListener.onExit();
                    }
                    WyMqttService.getInstance().disconnect();
                    UiManager.getInstance().closeAll(ResUtil.getContext());
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
        return true;
    }

    @Override
    public void fusionExitGame(Activity activity) {

    }

    @Override
    public void fusionLogout(Activity activity) {

    }

    @Override
    public void callBackCp(UserInfo userInfo) {
        // Acts only if a fusion login listener is registered and userInfo is present; just the uid
        // and token are passed on.
        if (WySDK.sCallBackListenerFusionSdkLogin != null && userInfo != null) {
            WyUserInfo wyUserInfo = new WyUserInfo(userInfo.getUid(), userInfo.getToken());
            WySDK.sCallBackListenerFusionSdkLogin.onSuccess(wyUserInfo);
        }
    }

    @Override
    public void fusionSdkReportData(Activity activity) {

    }

    @Override
    public void fusionSelectServer(String serverId, String serverName, String roleId) {
    }

    @Override
    public void fusionSendRoleInfo(WyRoleInfo wyRoleInfo) {
    }

    @Override
    public void fusionCreateRole(WyRoleInfo wyRoleInfo) {
    }

    @Override
    public void fusionEnterGame(WyRoleInfo wyRoleInfo) {
    }

    @Override
    public void fusionRegister(String account, String password) {

    }

    @Override
    public void fusionPayAction(String payMoneyNumber, String payTitle, String payId) {

    }

    @Override
    public boolean fusionPayAction(final Activity activity, final WyPayInfo wyPayInfo) {
        // Asks the server for an order id for this channel (src) first; only on success does the
        // channel payment start, so a server failure goes straight to the pay listener and no
        // payment UI opens. The method returns true at once.
        WySDK.fusionSdkPayInit(src, wyPayInfo, null, new CallBackListener<String>() {
            @Override
            public void onSuccess(String orderId) {
                // The amount is parsed as a double and cut to an int: "6.99" becomes 6 and "12"
                // stays 12, and the SDK receives that whole number.
                int payMoneyNumber = Double.valueOf(Double.parseDouble(wyPayInfo.getOrderAmount())).intValue();
                MiBuyInfo miBuyInfo = new MiBuyInfo();
                // The server order id is used as the cp order id, which ties the channel payment
                // to the server order.
                miBuyInfo.setCpOrderId(orderId);
                miBuyInfo.setCpUserInfo(wyPayInfo.getUid());
                miBuyInfo.setAmount(payMoneyNumber);
                MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int code) {
                        // Only 0 is success. -12 and -18004 are both reported as a cancelled
                        // purchase, -18003 uses the wy_pay_fail string, and -18006, -18005 and
                        // -102 get fixed texts (in progress, already bought, not logged in). Any
                        // other code is reported with its number, so -7 gives a message ending
                        // "code:-7".
                        switch (code) {
                            case 0:
                                if (WyMiddle.sPayCallbackListener != null) {
                                    WyMiddle.sPayCallbackListener.onSuccess("支付成功");
                                }
                                break;
                            case -12:
                            case -18004:
                                if (WyMiddle.sPayCallbackListener != null) {
                                    WyMiddle.sPayCallbackListener.onFail("取消购买");
                                }
                                break;
                            case -18003:
                                if (WyMiddle.sPayCallbackListener != null) {
                                    WyMiddle.sPayCallbackListener.onFail(ResUtil.getString(ResUtil.getIdentifier("wy_pay_fail", "string")));
                                }
                                break;
                            case -18006:
                                if (WyMiddle.sPayCallbackListener != null) {
                                    WyMiddle.sPayCallbackListener.onFail("正在执行，不要重复操作");
                                }
                                break;
                            case -18005:
                                if (WyMiddle.sPayCallbackListener != null) {
                                    WyMiddle.sPayCallbackListener.onFail("您已经购买过，无需购买");
                                }
                                break;
                            case -102:
                                if (WyMiddle.sPayCallbackListener != null) {
                                    WyMiddle.sPayCallbackListener.onFail("您还没有登录，请先登录");
                                }
                                break;
                            default:
                                if (WyMiddle.sPayCallbackListener != null) {
                                    WyMiddle.sPayCallbackListener.onFail("支付失败，code:" + code);
                                }
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFail(String errorMessage) {
                if (WyMiddle.sPayCallbackListener != null) {
                    WyMiddle.sPayCallbackListener.onFail(errorMessage);
                }
            }
        });
        return true;
    }

    @Override
    public void fusionNotifyServer(String orderId) {
        // An empty or null order id is ignored, and no result call follows.
        if (!TextUtils.isEmpty(orderId)) {
            ReqNotifyServerBody reqNotifyServerBody = new ReqNotifyServerBody();
            reqNotifyServerBody.setOrderId(orderId);
            // Posts the order id and handles the server's check result asynchronously.
            ApiClient.getInstance().post(RequestBuilder.getInstance().build(reqNotifyServerBody), new WyObserver<ResponseBody>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull ResponseBody response) {
                    super.onNext(response);
                    try {
                        // The body is read once here; a read or parse error lands in the catch
                        // below and counts as a failure.
                        String json = response.string();
                        final ResultNotifyCheckOrderBody resultNotifyCheckOrderBody = JsonUtil.fromJson(json, ResultNotifyCheckOrderBody.class);
                        // Only a non-null result whose status is exactly "ok" counts as success; a
                        // null parse result, another status, or a null status (which throws inside
                        // the try) all end in fusionNotifyResultFail.
                        if (resultNotifyCheckOrderBody != null) {
                            // 支付成功
                            if (resultNotifyCheckOrderBody.getStatus().equals("ok")) {
                                fusionNotifyResultSuccess();
                            }
                            // 支付失败
                            else {
                                fusionNotifyResultFail();
                            }
                        }
                        // 支付失败
                        else {
                            fusionNotifyResultFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 支付失败
                        fusionNotifyResultFail();
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Network and HTTP errors also end in fusionNotifyResultFail.
                    super.onError(e);
                    e.printStackTrace();
                    // 支付失败
                    fusionNotifyResultFail();
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                }
            });
        }
    }

    /**
     * Called by fusionNotifyServer on an "ok" status; with an empty body, the outcome has no
     * further effect here.
     */
    @Override
    public void fusionNotifyResultSuccess() {

    }

    @Override
    public void fusionNotifyResultFail() {

    }

    /**
     * Each call builds a new ad object and loads it. A loaded ad is shown at once, and it is kept
     * in mMRewardVideoAd, releasing the one before, so that fusionOnDestroy can release it.
     */
    private void loadLandscapeAd(Activity activity, final String adUnitId) {
        // Every request uses the same 1080x1920 size, deeplink support and a reward count of 5;
        // only adUnitId varies per call.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 1080;
        adConfig.imageHeight = 1920;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.rewardCount = 5;
        // The activity given here hosts the reward video.
        adConfig.setRewardVideoActivity(activity);

        // A new loader is built for each request; only the ad it returns is kept, not the loader
        // itself.
        MMAdRewardVideo mRewardVideoAd = new MMAdRewardVideo(activity, adUnitId);
        mRewardVideoAd.onCreate();
        mRewardVideoAd.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd mmRewardVideoAd) {
                // A success callback with a null ad means there was no fill, and it is reported as
                // a failure.
                if (mmRewardVideoAd != null) {
                    // The ad held from before is destroyed before it is replaced, so at most one
                    // loaded ad is held at a time.
                    if (mMRewardVideoAd != null) {
                        mMRewardVideoAd.destroy();
                    }
                    mMRewardVideoAd = mmRewardVideoAd;
                    // The ad is shown as soon as it loads; with no preload, each fusionShowAds
                    // call waits for a full load.
                    showXmAd(activity);
                } else {
                    LogUtil.i("广告请求成功，但无填充");
                    CallBackListener<String> callBackListener = WySDK.sShowAdsListener;
                    // If no ad listener is registered, the failure is only logged.
                    if (callBackListener != null) {
                        callBackListener.onFail("广告请求成功，但无填充:mRewardVideoAd为空！");
                    }
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError errorMsg) {
                LogUtil.i("广告加载失败 errorMsg=" + errorMsg);
                // Load errors go to the same ad listener, with the SDK error text appended.
                CallBackListener<String> callBackListener = WySDK.sShowAdsListener;
                if (callBackListener != null) {
                    callBackListener.onFail("广告加载失败，errorMsg：" + errorMsg);
                }
            }
        });
    }

    private void showXmAd(final Activity activity) {
        // Returns early when no ad is loaded.
        if (mMRewardVideoAd == null) {
            return;
        }
        // Reset for each show, so a reward from an earlier ad cannot hide a close or skip failure
        // for this one.
        isAdsComplete = false;
        mMRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
            @Override
            public void onAdShown(MMRewardVideoAd mmRewardVideoAd) {

            }

            @Override
            public void onAdError(MMRewardVideoAd mmRewardVideoAd, MMAdError mmAdError) {
                LogUtil.i("onAdFailed:" + mmAdError);
                CallBackListener<String> callBackListener = WySDK.sShowAdsListener;
                if (callBackListener != null) {
                    callBackListener.onFail("激励广告展示失败 errorMessage:" + mmAdError);
                }
            }

            @Override
            public void onAdReward(MMRewardVideoAd mmRewardVideoAd, MMAdReward reward) {
                LogUtil.i("onReward");
                // Success is sent here, at the reward, not when the ad closes; setting the flag
                // stops the later close from also reporting a failure.
                isAdsComplete = true;
                CallBackListener<String> callBackListener = WySDK.sShowAdsListener;
                if (callBackListener != null) {
                    callBackListener.onSuccess("激励广告奖励达成，发放奖励");
                }
            }

            @Override
            public void onAdClicked(MMRewardVideoAd mmRewardVideoAd) {

            }

            @Override
            public void onAdVideoComplete(MMRewardVideoAd mmRewardVideoAd) {
                LogUtil.d("广告视频播放完成");
                // Completion sends no success by itself, but it still stops the close and skip
                // handlers from reporting failure.
                isAdsComplete = true;
            }

            @Override
            public void onAdClosed(MMRewardVideoAd mmRewardVideoAd) {
                LogUtil.d("广告关闭");
                // A close reports failure only if neither a reward nor a completion came first,
                // for example when the user closes the video early.
                if (!isAdsComplete) {
                    CallBackListener<String> callBackListener = WySDK.sShowAdsListener;
                    if (callBackListener != null) {
                        callBackListener.onFail("激励广告展示失败 errorMessage:广告被关闭");
                    }
                }
            }

            @Override
            public void onAdVideoSkipped(MMRewardVideoAd mmRewardVideoAd) {
                LogUtil.i("广告跳过");
                // A skip follows the same rule as a close: it reports failure only while no reward
                // or completion has been seen.
                if (!isAdsComplete) {
                    CallBackListener<String> callBackListener = WySDK.sShowAdsListener;
                    if (callBackListener != null) {
                        callBackListener.onFail("激励广告展示失败，广告被跳过");
                    }
                }
            }
        });
        mMRewardVideoAd.showAd(activity);
    }

    private MMRewardVideoAd mMRewardVideoAd;

    @Override
    public void fusionShowAds(Activity activity, final String adUnitId, final String adType) {
        // Every request goes through the reward video path in loadLandscapeAd.
        loadLandscapeAd(activity, adUnitId);
    }

    @Override
    public String getOtherChannelId(Context context) {
        String channelId = "";
        if (!TextUtils.isEmpty("")) {
            channelId = "";
        }
        return channelId;
    }

    @Override
    public void setOaid(String oaid) {

    }

    @Override
    public boolean isOriginalPackage() {
        return channelNum.equals("0");
    }

    @Override
    public boolean isChannelPackage() {
        return channelNum.equals("3");
    }

    @Override
    public boolean isChannelSdk(String channelId) {
        boolean isSdk = false;
        try {
            // The result depends only on whether com.org.MainActivity can be loaded from the class
            // path.
            Class mainClass = Class.forName("com.org.MainActivity");
            isSdk = true;
        }catch(ClassNotFoundException e) {
            isSdk = false;
        }
        return isSdk;
    }

    @Override
    public boolean isSupportFunction(String obtainType) {
        // getMethod finds only public methods, inherited ones included. A method named obtainType
        // that takes a Map, or else one with no parameters, makes the function supported; for
        // example, "fusionLogin" is found by the no-argument check.
        try {
            FusionUtil.this.getClass().getMethod(obtainType, Map.class);
            return true;
        } catch (NoSuchMethodException e) {
            // 如果没有Map参数的方法，尝试检查没有参数的方法
            try {
                FusionUtil.this.getClass().getMethod(obtainType);
                return true;
            } catch (NoSuchMethodException ex) {
                // 方法不存在
                return false;
            }
        }
    }

    @Override
    public void xxLogin(String mUid, String mToken) {
        // Sends the channel uid and session token, with src and appId, to the server for checking;
        // the user info the server returns is what reaches the login listener.
        WySDK.fusionSdkLogin(
                src,
                appId,
                mUid,
                mToken,
                null,
                new CallBackListener<WyUserInfo>() {
                    /**
                     * 登录成功
                     *
                     */
                    @Override
                    public void onSuccess(WyUserInfo value) {
                        if (WyMiddle.sLoginCallbackListener != null) {
                            WyMiddle.sLoginCallbackListener.onSuccess(value);
                        }
                        // 成功
                        LogUtil.d("登录成功");
                    }

                    /**
                     * 登录失败
                     *
                     */
                    @Override
                    public void onFail(String errorMessage) {
                        if (WyMiddle.sLoginCallbackListener != null) {
                            WyMiddle.sLoginCallbackListener.onFail(errorMessage);
                        }
                        // 失败
                        LogUtil.d(errorMessage);
                    }
                });
    }

    /**
     * Set when the object is built, so it already exists when fusionLogin passes it to miLogin.
     */
    private OnLoginProcessListener loginProcessListener = new OnLoginProcessListener() {
        @Override
        public void finishLoginProcess(int code, MiAccountInfo userInfo) {
            // Only 0 goes on to server login, and only when both uid and session id are non-empty;
            // otherwise this path sends no result. -102 and any unlisted code share the
            // wy_login_fail message, -12 means the login was cancelled, and -18006 means a login
            // is already in progress.
            switch (code) {
                case 0:
                    String mUid = userInfo.getUid();
                    String mToken = userInfo.getSessionId();

                    if (!TextUtils.isEmpty(mUid) && !TextUtils.isEmpty(mToken)) {
                        xxLogin(mUid, mToken);
                    }
                    break;
                case -18006:
                    if (WyMiddle.sLoginCallbackListener != null) {
                        WyMiddle.sLoginCallbackListener.onFail("正在执行，请不要重复操作");
                    }
                    break;
                case -102:
                    if (WyMiddle.sLoginCallbackListener != null) {
                        WyMiddle.sLoginCallbackListener.onFail(ResUtil.getString(ResUtil.getIdentifier("wy_login_fail", "string")));
                    }
                    break;
                case -12:
                    if (WyMiddle.sLoginCallbackListener != null) {
                        WyMiddle.sLoginCallbackListener.onFail("取消登录");
                    }
                    break;
                default:
                    if (WyMiddle.sLoginCallbackListener != null) {
                        WyMiddle.sLoginCallbackListener.onFail(ResUtil.getString(ResUtil.getIdentifier("wy_login_fail", "string")));
                    }
                    break;
            }
        }
    };

}
