/*
 * Binds the SDK's fusion hooks to MiCommplatform and MiMoNewSdk through a lazily created
 * singleton. Login runs from fusionLogin to the channel login listener, and a success goes to
 * xxLogin, which exchanges uid and session through WyGame.fusionSdkLogin and reports to
 * WyGameHandler.sLoginCallbackListener. Payment first creates an order through
 * WyGame.fusionSdkPayInit, then pays its id with miUniPay and maps the result code to
 * WyGameHandler.sPayCallbackListener. fusionOnCreate records user agreement and initialises ads;
 * fusionShowAds loads and shows a rewarded video held in one shared field, which fusionOnDestroy
 * recycles. Many other hooks have empty bodies.
 */
package com.lorlenix.wygamesdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginUserOauthUser;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.MetaDataUtil;
import com.lorlenix.wygamesdk.utils.ResUtil;
import com.lorlenix.wygamesdk.view.WyActivityManager;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Map;

public class FusionUtil extends FusionSupport {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile FusionUtil sInstance = null;

    /**
     * 获取实例
     */
    public static FusionUtil getInstance() {
        // The outer check skips the lock once the instance exists. The inner check, taken under
        // the lock, stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (FusionUtil.class) {
                if (sInstance == null) {
                    sInstance = new FusionUtil();
                }
            }
        }
        return sInstance;
    }

    public static String orderAmount = "";
    /**
     * isChannelPackage tests for "3" and isOriginalPackage for "0", so any other value makes both
     * return false.
     */
    public String channelNum = "3"; // 合作商编号 0 代表原包  3 此项目
    public String appId = "YOUR_XIAOMI_APP_ID";
    public String appKey = "YOUR_XIAOMI_APP_KEY";
    public String src = "xiaomi";
    public String fusionSign = "";
    public boolean isShowFloat = false;
    public ResultLoginUserOauthUser resultLoginUserOauthUser = null;
    public String serverNotifyUrl = "";

    /**
     * Passed to MiMoNewSdk.init in fusionOnCreate; appId, by contrast, goes to
     * WyGame.fusionSdkLogin.
     */
    private String adsAppId="YOUR_XIAOMI_APP_ID";

    private Activity mainActivity;

    public String getOtherChannelId(Context context) {
        String strRet = "";
        if (TextUtils.isEmpty(strRet)) {
        }
        return strRet;
    }

    /**
     * 判断是什么包
     */
    public boolean isChannelPackage() {
        return channelNum.equals("3");
    }

    public boolean isOriginalPackage() {
        return channelNum.equals("0");
    }

    /**
     * 判断渠道 sdk 的类是否存在
     */
    public boolean isChannelSdk(String channelName) {
        boolean isAvilible = false;
        try {
            // The result is decided only by whether the class com.org.MainActivity can be loaded.
            Class.forName("com.org.MainActivity");
            isAvilible = true;
        } catch (ClassNotFoundException e) {
            isAvilible = false;
        }
        return isAvilible;
    }

    /**
     * 是否有此函数
     */
    public boolean isSupportFunction(String functionName) {
        boolean isFunction = false;
        try {
            // getMethod finds only public methods, inherited ones included. It tries a single Map
            // parameter first, then no parameters. Example: "fusionLogin" matches the public
            // no-arg overload and gives true, while "fusionShowAds" takes three parameters,
            // matches neither, and gives false.
            this.getClass().getMethod(functionName, Map.class);
            isFunction = true;
        } catch (NoSuchMethodException ex1) {
            try {
                this.getClass().getMethod(functionName);
                isFunction = true;
            } catch (NoSuchMethodException ex2) {
                isFunction = false;
            }
        }
        return isFunction;
    }

    public void callBackCp(AccountInfo info) {
    }

    public void setOaid(String oaid) {

    }

    /**
     * Empty, so appId, appKey, src, fusionSign and serverNotifyUrl keep their field values unless
     * assigned directly.
     */
    public void fusionInit(Context context, String appId, String appKey, String src, String fusionSign, String serverNotifyUrl) {

    }

    public void fusionAfterInit() {

    }

    public boolean fusionLogin(Activity activity) {
        // Keeps the activity from the latest login call; the login result itself arrives through
        // loginProcessListener.
        mainActivity = activity;
        MiCommplatform.getInstance().miLogin(activity, loginProcessListener);
        return true;
    }

    private OnLoginProcessListener loginProcessListener = new OnLoginProcessListener() {
        public void finishLoginProcess(int code, MiAccountInfo info) {
            // Failure codes go to WyGameHandler.sLoginCallbackListener when it is set and are
            // otherwise dropped.
            switch (code) {
                case -18006:
                    if (WyGameHandler.sLoginCallbackListener != null) {
                        WyGameHandler.sLoginCallbackListener.onFail("正在执行，请不要重复操作");
                    }
                    break;
                case -12:
                    if (WyGameHandler.sLoginCallbackListener != null) {
                        WyGameHandler.sLoginCallbackListener.onFail("取消登录");
                    }
                    break;
                case -102:
                    if (WyGameHandler.sLoginCallbackListener != null) {
                        WyGameHandler.sLoginCallbackListener.onFail(ResUtil.getString(ResUtil.getResId("wy_login_fail", "string")));
                    }
                    break;
                case 0:
                    //登录成功
                    String uid = info.getUid(); //获取用户的登陆后的 UID（即用户唯一标识）
                    String session = info.getSessionId(); //获取用户的登陆的 Session
                    // If uid or session is empty, nothing is reported to any listener and the
                    // login silently ends.
                    if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(session)) {
                        xxLogin(uid, session);
                    }
                    break;
                // Any unlisted code gets the same generic failure text as -102.
                default:
                    if (WyGameHandler.sLoginCallbackListener != null) {
                        WyGameHandler.sLoginCallbackListener.onFail(ResUtil.getString(ResUtil.getResId("wy_login_fail", "string")));
                    }
                    break;

            }
        }
    };

    public void fusionLogin() {

    }

    public void fusionLogout() {

    }

    /**
     * 其他渠道登录成功之后调用
     */
    public void xxLogin(String uid, String session) {
        // Trades the channel uid and session for an SDK login. The result goes to
        // WyGameHandler.sLoginCallbackListener and the log.
        WyGame.fusionSdkLogin(src, appId, uid, session, null, new IResult<LoginInfo>() {
            @Override
            public void onFail(String errorMsg) {
                if (WyGameHandler.sLoginCallbackListener != null) {
                    WyGameHandler.sLoginCallbackListener.onFail(errorMsg);
                }
                LogUtil.d(errorMsg);
            }

            @Override
            public void onSuccess(LoginInfo loginInfo) {
                if (WyGameHandler.sLoginCallbackListener != null) {
                    WyGameHandler.sLoginCallbackListener.onSuccess(loginInfo);
                }
                LogUtil.d("登录成功");
            }
        });
    }

    public void fusionPayAction(String successResult, String errorResult) {

    }

    public boolean fusionPayAction(final Activity activity, final PaymentInfo paymentInfo) {
        // The server order is created first. The MiCommplatform payment starts only in onSuccess,
        // with the returned orderId as the CP order id.
        WyGame.fusionSdkPayInit(src, paymentInfo, null, new IResult<String>() {
            @Override
            public void onFail(String errorMsg) {
                if (WyGameHandler.sPayCallbackListener != null) {
                    WyGameHandler.sPayCallbackListener.onFail(errorMsg);
                }
            }

            @Override
            public void onSuccess(String orderId) {
                // The amount string is parsed and then truncated toward zero, so "6.00" and "6.99"
                // both pay 6. A non-numeric string throws NumberFormatException and a null throws
                // NullPointerException, inside this callback.
                double dRMB = Double.parseDouble(paymentInfo.getOrderAmount());
                int tempRMB = (int) dRMB;
                MiBuyInfo mMiBuyInfo = new MiBuyInfo();
                mMiBuyInfo.setCpOrderId(orderId);
                // The paying user's uid travels with the payment as CP user info.
                mMiBuyInfo.setCpUserInfo(paymentInfo.getUid());
                mMiBuyInfo.setAmount(tempRMB);
                MiCommplatform.getInstance().miUniPay(activity, mMiBuyInfo, new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int code) {
                        // Codes not listed below report nothing to
                        // WyGameHandler.sPayCallbackListener.
                        switch (code) {
                            case 0:
                                if (WyGameHandler.sPayCallbackListener != null) {
                                    WyGameHandler.sPayCallbackListener.onSuccess("支付成功");
                                }
                                break;
                            case -18003:
                                if (WyGameHandler.sPayCallbackListener != null) {
                                    WyGameHandler.sPayCallbackListener.onFail(ResUtil.getString(ResUtil.getResId("wy_pay_fail", "string")));
                                }
                                break;
                            case -18006:
                                if (WyGameHandler.sPayCallbackListener != null) {
                                    WyGameHandler.sPayCallbackListener.onFail("正在执行，不要重复操作");
                                }
                                break;
                            case -12:
                            // Both of these codes are reported to the game as a cancelled
                            // purchase.
                            case -18004:
                                if (WyGameHandler.sPayCallbackListener != null) {
                                    WyGameHandler.sPayCallbackListener.onFail("取消购买");
                                }
                                break;
                            case -18005:
                                if (WyGameHandler.sPayCallbackListener != null) {
                                    WyGameHandler.sPayCallbackListener.onFail("您已经购买过，无需购买");
                                }
                                break;
                            case -102:
                                if (WyGameHandler.sPayCallbackListener != null) {
                                    WyGameHandler.sPayCallbackListener.onFail("您还没有登录，请先登录");
                                }
                                break;
                        }
                    }
                });
            }
        });
        // Returns at once; the outcome reaches the game later through
        // WyGameHandler.sPayCallbackListener.
        return true;
    }

    public void fusionCreateRole(RoleInfo roleInfo) {

    }

    public void fusionSelectServer(String userId, String serverId, String userName) {

    }


    public void fusionSwitchAccount(Activity activity) {

    }

    /**
     * 要退出的游戏的所在的activity
     */
    public void fusionExitGame(Activity activity) {

    }

    /**
     * 游戏应用退出的接口，sdk内做二次确认框
     */
    @Override
    public boolean exitGame(Activity mActivity) {
        // The true result only means the exit dialog was requested; any real exit happens in the
        // callback.
        MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {
            @Override
            public void onExit(int i) {
                // Only 10001 shuts the app down, and every other code leaves the game running. The
                // game is notified first, then the MQTT connection is closed and the activities
                // are finished. Killing the process comes last because nothing after it runs.
                if (i == 10001) {
                    //直接判定用户主观希望退出游戏

                    if (WyGame.sOnExitListener != null) {
                        WyGame.sOnExitListener.onExit();
                    }

                    WyMqttService.getInstance().disconnect();
                    WyActivityManager.getInstance().appExit(ResUtil.getContext());
                    android.os.Process.killProcess(android.os.Process.myPid());

                }
            }
        });
        return true;
    }

    /**
     * 进入游戏的角色信息
     */
    public void fusionEnterGame(RoleInfo roleInfo) {

    }

    /**
     * 角色升级的信息
     */
    public void fusionSendRoleInfo(RoleInfo roleInfo) {

    }

    public void fusionOnCreate(Activity activity) {
        // Reports user agreement to MiCommplatform on every call.
        MiCommplatform.getInstance().onUserAgreed(activity);

        // Initialises the ad SDK with adsAppId and the channel read by MetaDataUtil, with debug
        // and staging both off.
        MiMoNewSdk.init(activity,adsAppId,MetaDataUtil.getChannel(), new MIMOAdSdkConfig.Builder().setDebug(false).setStaging(false).build(), new IMediationConfigInitListener() {
            @Override
            public void onFailed(int i) {
                // Both init outcomes are only logged, and no listener is told. fusionShowAds does
                // not wait for or check this result.
                LogUtil.error("mediation config init failed");
            }

            @Override
            public void onSuccess() {
                LogUtil.error("mediation config init success");
            }
        });
    }

    public void fusionOnRestart(Activity activity) {

    }

    public void fusionOnNewIntent(Activity activity, Intent intent) {

    }

    public void fusionOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    public void fusionOnConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    /**
     * Shared by loadLandscapeAd and fusionOnDestroy; null means no ad object currently exists.
     */
    private RewardVideoAd mRewardVideoAd;
    public void fusionOnDestroy(Activity activity) {
        // Only an ad object that was created is recycled; the next ad gets a new one.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.recycle();
            mRewardVideoAd = null;
        }
    }

    public void fusionOnStop(Activity activity) {

    }

    public void fusionOnStart(Activity activity) {

    }

    public void fusionOnPause(Activity activity) {

    }

    public void fusionOnResume(Activity activity) {

    }

    public void fusionOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public void fusionOnWindowFocusChanged(Activity activity, boolean hasFocus) {

    }


    public void fusionRegister(String userId, String userName) {
    }

    public void fusionAssemblyRuleInit(Context context, String appId, String src, String urlInit, String channelVersion, String channelNum) {

    }

    /**
     * One listener serves every showAd call. Only onAdFailed and onReward reach
     * WyGame.sShowAdsListener; the other events are just logged.
     */
    private RewardVideoAd.RewardVideoInteractionListener mRewardVideoInteractionListener = new
            RewardVideoAd.RewardVideoInteractionListener() {
                @Override
                public void onAdClick() {
                    LogUtil.d("onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    LogUtil.d("onAdDismissed");
                }

                @Override
                public void onAdFailed(String s) {
                    LogUtil.error("onAdFailed:"+s);
                    // The static listener is read into a local once, so the null check and the
                    // call use the same reference.
                    IResult<String> iResult=WyGame.sShowAdsListener;
                    if(iResult!=null){
                        iResult.onFail("激励广告展示失败 errorMessage:"+s);
                    }
                }

                @Override
                public void onAdPresent() {
                    LogUtil.d("onAdPresent");
                }

                @Override
                public void onPicAdEnd() {
                    LogUtil.d("onPicAdEnd");
                }

                @Override
                public void onReward() {
                    LogUtil.d("onReward");
                    // A reward is reported through onSuccess, which is the signal for the game to
                    // grant it.
                    IResult<String> iResult=WyGame.sShowAdsListener;
                    if(iResult!=null){
                        iResult.onSuccess("激励广告奖励达成，发放奖励");
                    }
                }

                @Override
                public void onVideoComplete() {
                    LogUtil.d("onVideoComplete");
                }

                @Override
                public void onVideoPause() {
                    LogUtil.d("onVideoPause");
                }

                @Override
                public void onVideoSkip() {
                    LogUtil.error("onVideoSkip");
                }

                @Override
                public void onVideoStart() {
                    LogUtil.d("onVideoStart");
                }
            };
    private void loadLandscapeAd(Activity activity, String posId) {
        //广告对象回收前只创建一次，之后重复使用
        if (mRewardVideoAd==null){
            mRewardVideoAd = new RewardVideoAd();
        }
        // Showing is deferred to onAdLoadSuccess, so fusionShowAds returns before the ad appears.
        mRewardVideoAd.loadAd(posId, new RewardVideoAd.RewardVideoLoadListener() {
            @Override
            public void onAdLoadFailed(int i, String errorMsg) {
                LogUtil.error("onAdLoadFailed errorCode="+i+",errorMsg="+errorMsg);
                IResult<String> iResult=WyGame.sShowAdsListener;
                if(iResult!=null){
                    // Load failures report only the numeric code to the game; errorMsg goes to the
                    // log alone.
                    iResult.onFail("广告加载失败，errorCode："+i);
                }
            }

            @Override
            public void onAdLoadSuccess() {
                LogUtil.d("onAdLoadSuccess");
                // The field can be null here only if fusionOnDestroy recycled it between the load
                // request and this callback. In that case a failure is reported instead of showing
                // the ad.
                if(mRewardVideoAd!=null){
                    mRewardVideoAd.showAd(activity,mRewardVideoInteractionListener);
                }else {
                    IResult<String> iResult=WyGame.sShowAdsListener;
                    if(iResult!=null){
                        iResult.onFail("广告加载失败:mRewardVideoAd为空！");
                    }
                }
            }

            @Override
            public void onAdRequestSuccess() {
                LogUtil.d("onAdRequestSuccess");
            }
        });
    }

    /**
     * param is not read; strAdId is handed to loadLandscapeAd as the ad position id.
     */
    public void fusionShowAds(Activity mActivity, String strAdId, String param) {

        loadLandscapeAd(mActivity, strAdId);
    }

}
