/*
 * Connects a Unity game to the WyGame SDK. Unity calls the public methods here, passing integer
 * callback ids and JSON strings. Most SDK actions are not run directly: each posts a message code
 * to mHandler from a new worker thread, and the handler's switch makes the WyGame call. Results go
 * back through UnityBridge.sendMessage using the stored callback id, and -1 means no callback is
 * registered. initialize registers the plugin for lifecycle events, and onCreate must run before
 * any handler case or method that uses activity.
 */
package com.norrono.unitysdk.plugins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norrono.fastjson.FastJsonUtils;
import com.norrono.unitysdk.UnityBridge;
import com.norrono.unitysdk.base.IPlugin;
import com.norrono.unitysdk.base.LifecycleNotifyManager;
import com.norrono.unitysdk.base.LifecycleObserverAdapter;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RealNameInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.RegisterAccountListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;

import org.json.JSONException;

/**
 * Each Activity lifecycle callback it receives through LifecycleNotifyManager is forwarded to the
 * matching WyGame hook.
 */
public class XxSdkPlugin extends LifecycleObserverAdapter implements IPlugin {
    /**
     * These are message codes read by mHandler's switch. They only need to be distinct from one
     * another.
     */
    private static final int SDK_EXIT = 5;
    private static final int SDK_INIT = 6;
    private static final int SDK_LOGIN = 4;
    private static final int SDK_LOGOUT = 7;
    private static final int SDK_PAY_FLAG = 3;
    private static final int SDK_SHOWAUTH_FLAG = 2;
    private static final int SDK_SWITCHACCOUNT_FLAG = 1;
    private static final int SDK_LOADAD = 8;

    private Activity activity;
    /**
     * This holds the Unity callback id for login results. It stays -1 until startLogin runs, and
     * while it is -1 login results are dropped.
     */
    private int loginCallback = -1;
    /**
     * This is the uid of the current WyGame user. Login and registration set it, and a failed
     * login sets it to "". Payment and role reports send it as the uid, so before any login it is
     * still null.
     */
    private String account;
    /**
     * These callback ids are static, so all instances share them and the last setter wins. The
     * static send methods can read them without an instance.
     */
    private static int initCallback = -1;
    private static int exitGameCallback = -1;
    private static int authCallback = -1;
    private static int loadAdCallback = -1;
    private static int logoutCallback = -1;
    private static int registerAccountCallback = -1;
    /**
     * These hold the ad parameters from the latest showAds call. The SDK_LOADAD case reuses them.
     */
    private String adID;
    private String adType;

    /**
     * Built with the no-argument Handler constructor, this handler binds to the Looper of the
     * thread that creates the plugin. Every message posted from the short-lived worker threads is
     * handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // This repeats the showAds request with the stored adID and adType, so showAds
                // must have set them first. The result is sent as "1" or "0".
                case SDK_LOADAD:
                    Log.d(" SDK_LOADAD--", "");
                    WyGame.wyShowAds(activity, adID, adType, new IResult<String>() {
                        @Override
                        public void onSuccess(String s) {
                            Log.d(" showAds onSuccess--", s);
                            sendShowAdMessage("1");
                        }

                        @Override
                        public void onFail(String s) {
                            Log.d(" showAds onFail--", s);
                            sendShowAdMessage("0");
                        }
                    });
                    break;

                // On success the RealNameInfo is sent as JSON, and on failure the raw failure text
                // goes to the same auth callback. The Unity side must tell the two apart by their
                // content.
                case SDK_SHOWAUTH_FLAG:
                    WyGame.realName(new IResult<RealNameInfo>() {
                        @Override
                        public void onSuccess(RealNameInfo realNameInfo) {
                            Log.d(" WyGame--", "realName onSuccess " + FastJsonUtils.toJson(realNameInfo));
                            sendAuthMessage(FastJsonUtils.toJson(realNameInfo));
                        }

                        @Override
                        public void onFail(String failMsg) {
                            Log.e(" WyGame--", "realName failMsg " + failMsg);
                            sendAuthMessage(failMsg);
                        }
                    });
                    break;

                // No result is reported here. A logout caused by switching accounts arrives
                // through the SwitchAccountListener that the SDK_LOGIN case registers.
                case SDK_SWITCHACCOUNT_FLAG:
                    WyGame.switchAccount();
                    break;

                case SDK_PAY_FLAG:
                    // msg.obj carries the JSON string given to pay. A missing key yields a null
                    // field rather than an error.
                    String data = (String) msg.obj;
                    JSONObject jsonObject = JSON.parseObject(data);
                    String price = jsonObject.getString("price");
                    String friendlyName = jsonObject.getString("name");
                    String goodsId = jsonObject.getString("goodsId");
                    String sdkGoodsId = jsonObject.getString("sdk_goodsId");
                    String orderNum = jsonObject.getString("orderNum");
                    String userId = jsonObject.getString("user_id");
                    String level = jsonObject.getString("level");
                    String roleName = jsonObject.getString("roleName");


                    // The fields map as follows: "name" goes to subject, "sdk_goodsId" to
                    // subjectId, "orderNum" to cpBillNo, "price" to orderAmount and "goodsId" to
                    // extraInfo. For example {"price":"6","goodsId":"g1"} sets orderAmount "6" and
                    // extraInfo "g1". The server id and name are fixed.
                    PaymentInfo paymentInfo = new PaymentInfo();
                    paymentInfo.setServerId("1");
                    paymentInfo.setServerName("花田一区");
                    paymentInfo.setSubject(friendlyName);
                    paymentInfo.setSubjectId(sdkGoodsId);
                    paymentInfo.setRoleId(userId);
                    paymentInfo.setRoleLevel(level);
                    paymentInfo.setRoleName(roleName);
                    paymentInfo.setCpBillNo(orderNum);
                    paymentInfo.setOrderAmount(price);
                    paymentInfo.setUid(account);
                    paymentInfo.setExtraInfo(goodsId);
                    // The payment outcome is only logged, and nothing is sent back to Unity.
                    WyGame.pay(activity, paymentInfo, new IResult<String>() {
                        @Override
                        public void onSuccess(String s) {
                            Log.d(" WyGame--", "pay onSuccess " + s);
                        }

                        @Override
                        public void onFail(String s) {
                            Log.d(" WyGame--", "pay onFail " + s);
                        }
                    });
                    break;
                case SDK_LOGIN:
                    // The register and switch-account listeners are set before login starts, so
                    // they are in place for any event that login triggers. Each login request sets
                    // them again.
                    WyGame.setRegisterAccountListener(new RegisterAccountListener() {
                        @Override
                        public void onRegister(LoginInfo loginInfo) {
                            Log.d(" WyGame--", " onRegister " + FastJsonUtils.toJson(loginInfo));
                            // After a new account is registered, account is updated and the
                            // LoginInfo JSON goes to the register callback, not the login
                            // callback.
                            account = loginInfo.getUid();
                            sendRegisterAccountMessage(FastJsonUtils.toJson(loginInfo));
                        }
                    });

                    WyGame.setSwitchAccountListener(new SwitchAccountListener() {
                        @Override
                        public void onLogout() {
                            sendLogoutMessage("1");
                        }
                    });

                    WyGame.login(activity, new IResult<LoginInfo>() {
                        @Override
                        public void onSuccess(LoginInfo loginInfo) {
                            Log.d(" WyGame--", "login onSuccess " + FastJsonUtils.toJson(loginInfo));
                            account = loginInfo.getUid();
                            sendLoginMessage(FastJsonUtils.toJson(loginInfo));
                        }

                        @Override
                        public void onFail(String s) {
                            // A failure is wrapped as {"error": s}. For s = "cancel" Unity
                            // receives {"error":"cancel"}, while a success sends the LoginInfo
                            // JSON.
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            try {
                                jsonObject.put("error", s);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Clearing account means payments and role reports made after a failed
                            // login carry an empty uid.
                            account = "";
                            Log.e(" WyGame--", "login onFail " + s);
                            sendLoginMessage(jsonObject.toString());
                        }
                    });
                    break;
                case SDK_EXIT:
                    // The exit callback receives "1" only when the SDK reports an exit. Nothing is
                    // sent if the user does not exit.
                    WyGame.exit(activity, new OnExitListener() {
                        @Override
                        public void onExit() {
                            sendExitMessage("1");
                        }
                    });
                    break;
                case SDK_INIT:
                    // The app id and secret come from the manifest's application meta-data,
                    // through getXmlKey, which needs activity to be set.
                    String appid = getXmlKey("sdk_appid");
                    String key = getXmlKey("sdk_appSecret");
                    WyGame.init(appid, key, activity, new IResult<String>() {
                        @Override
                        public void onSuccess(String s) {
                            Log.d(" WyGame--", "init onSuccess " + s);
                            sendInitMessage("1");
                        }

                        @Override
                        public void onFail(String s) {
                            Log.e(" WyGame--", "init onFail " + s);
                            sendInitMessage("0");
                        }
                    });
                    break;
                // There is no result callback here. The logout callback is only fired by the
                // switch-account listener.
                case SDK_LOGOUT:
                    WyGame.logout();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Until this runs, none of the lifecycle forwarding below is called.
     */
    @Override
    public void initialize() {
        LifecycleNotifyManager.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // activity is stored here, and the handler cases and getXmlKey depend on it. Calls made
        // before the first onCreate find it null.
        this.activity = activity;
        WyGame.onCreate(this.activity);
    }

    @Override
    public void onStart(Activity activity) {
        WyGame.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        WyGame.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        WyGame.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        WyGame.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        WyGame.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        WyGame.onDestroy(activity);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

        WyGame.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        WyGame.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The adapter's own handling runs first, and then the event is passed to the SDK.
        super.onActivityResult(activity, requestCode, resultCode, data);
        WyGame.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        // Unlike the other hooks, this SDK call takes no activity.
        WyGame.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setId(String id) {

    }

    /**
     * The callback id is stored before the message is posted, so the login listener can find it
     * when the result arrives. The same post-from-a-new-thread pattern is used by initSdk,
     * exitGame, switchAccount, logout, showAuthNameDialog and pay.
     */
    public void startLogin(int showLoginCallback) {
        loginCallback = showLoginCallback;
        Log.d(" WyGame--", "startLogin ");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SDK_LOGIN;
                mHandler.sendMessage(msg);
            }
        };
        // The new thread only posts the message. The SDK call itself runs later on the handler's
        // thread.
        new Thread(runnable).start();
    }

    /**
     * This writes the static initCallback, so the id is shared by all instances.
     */
    public void initSdk(int initCallback) {
        this.initCallback = initCallback;
        Log.d(" WyGame--", "initSdk ");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SDK_INIT;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * This writes the static exitGameCallback, which sendExitMessage reads.
     */
    public void exitGame(int exitGameCallback) {
        this.exitGameCallback = exitGameCallback;
        Log.d(" WyGame--", "exitGame ");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SDK_EXIT;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }

    public void switchAccount() {
        Log.d(" WyGame--", "switchAccount ");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SDK_SWITCHACCOUNT_FLAG;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }

    public void logout() {
        Log.d(" WyGame--", "logout ");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SDK_LOGOUT;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * These setters only record ids. Each takes effect for the next matching result, and any
     * earlier id is replaced.
     */
    public void setLogoutCallback(int callback) {
        this.logoutCallback = callback;
    }

    public void setInitCallback(int callback) {
        this.initCallback = callback;
    }

    public void setAuthCallback(int callback) {
        this.authCallback = callback;
    }

    public void setRegisterAccountCallback(int callback) {
        this.registerAccountCallback = callback;
    }

    public void showAuthNameDialog() {
        Log.d(" WyGame--", "showAuthNameDialog ");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SDK_SHOWAUTH_FLAG;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * data is captured by the runnable and passed unchanged as msg.obj. It is parsed on the
     * handler's thread, not here.
     */
    public void pay(String data) {
        Log.d(" WyGame--", "pay = " + data);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * This runs synchronously on the caller's thread and commits role info straight to the SDK.
     * Both the role name and the role id come from "user_id".
     */
    public void setRoleInfo(String data) {
        Log.d(" WyGame--", "setRoleInfo = " + data);
        JSONObject jsonObject = JSON.parseObject(data);
        String userId = jsonObject.getString("user_id");
        String level = jsonObject.getString("level");

        RoleInfo info = new RoleInfo();
        info.setUid(account);
        info.setGameServerId("1");
        info.setGameServerName("花田一区");
        info.setRoleLev(level);
        info.setRoleName(userId);
        info.setRoleId(userId);

        WyGame.commitRoleInfo(info);
        Log.d(" WyGame--", "setRoleInfo " + data);
    }

    /**
     * Results are dropped while no login callback is registered.
     */
    public void sendLoginMessage(String msg) {

        if (loginCallback != -1) {
            UnityBridge.getInstance().sendMessage(loginCallback, msg);
        }
    }

    /**
     * This is static so the switch-account listener can call it. It forwards only when a logout
     * callback id has been set.
     */
    public static void sendLogoutMessage(String msg) {
        Log.d(" WyGame--", "sendLogoutMessage " + msg);
        if (logoutCallback != -1) {
            UnityBridge.getInstance().sendMessage(logoutCallback, msg);
        }
    }

    public static void sendExitMessage(String msg) {
        Log.d(" WyGame--", "exitGameCallback " + msg);
        if (exitGameCallback != -1) {
            UnityBridge.getInstance().sendMessage(exitGameCallback, msg);
        }
    }

    public static void sendAuthMessage(String msg) {

        if (authCallback != -1) {
            UnityBridge.getInstance().sendMessage(authCallback, msg);
        }
    }

    public static void sendRegisterAccountMessage(String msg) {

        if (registerAccountCallback != -1) {
            UnityBridge.getInstance().sendMessage(registerAccountCallback, msg);
        }
    }

    public static void sendInitMessage(String msg) {

        if (initCallback != -1) {
            UnityBridge.getInstance().sendMessage(initCallback, msg);
        }
    }

    /**
     * loadAdCallback is set only by showAds, so results arriving before any showAds call are
     * dropped.
     */
    public void sendShowAdMessage(String msg) {
        if(loadAdCallback != -1){
            UnityBridge.getInstance().sendMessage(loadAdCallback, msg);
        }
    }
    public void bingWeChat(int callback) {
    }

    /**
     * getWyPackageId is called twice, once for the log line and once for the return value.
     */
    public String getWyPackageId() {
        Log.d(" WyGame--", "getWyPackageId " + WyGame.getWyPackageId());
        return WyGame.getWyPackageId();
    }

    /**
     * This looks up a string in the application's manifest meta-data by name. For example
     * getXmlKey("sdk_appid") returns the value declared under that name.
     */
    public String getXmlKey(String name) {
        Application application = activity.getApplication();
        try {
            ApplicationInfo applicationInfo =
                    application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup fails, the literal four-character string "null" is returned
        // instead of a Java null, and that string reaches WyGame.init.
        return "null";
    }

    /**
     * Unlike the other SDK actions, the ad request is made directly on the caller's thread rather
     * than through mHandler. The callback id is stored before the request, so the result can be
     * routed to it.
     */
    public void showAds(int callbackIndex, String data) {
        JSONObject jsonObject = JSON.parseObject(data);
        adID = jsonObject.getString("adID");
        adType = jsonObject.getString("adType");
        Log.d(" showAds--", adID + " ---- " + adType);

        loadAdCallback = callbackIndex;
        Log.d(" SDK_LOADAD--", "111");
        WyGame.wyShowAds(activity, adID, adType, new IResult<String>() {
            @Override
            public void onSuccess(String s) {
                Log.d(" showAds onSuccess--", s);
                sendShowAdMessage("1");
            }

            @Override
            public void onFail(String s) {
                Log.d(" showAds onFail--", s);
                sendShowAdMessage("0");
            }
        });
    }

    /**
     * 创建角色信息
     */
    public void CreateRoleInfo(String data) {
        // The data must be a JSON object string. "user_id" becomes the role id and "roleName" the
        // role name, and the server fields are fixed to the same values used for payments.
        JSONObject jsonObject = JSON.parseObject(data);

        String userId = jsonObject.getString("user_id");
        String level = jsonObject.getString("level");
        String roleName = jsonObject.getString("roleName");


        Log.d(" CreateRoleInfo--", data);

        RoleInfo info = new RoleInfo();
        info.setUid(account);
        info.setGameServerId("1");
        info.setGameServerName("花田一区");
        info.setRoleLev(level);
        info.setRoleName(roleName);
        info.setRoleId(userId);
        WyGame.createRoleInfo(info);
    }

    /**
     * 进入游戏里
     */
    public void EnterGame(String data) {
        // This reads the same keys as CreateRoleInfo but reports through WyGame.enterGame. It also
        // uses account, which a login must have set before.
        JSONObject jsonObject = JSON.parseObject(data);

        String userId = jsonObject.getString("user_id");
        String level = jsonObject.getString("level");
        String roleName = jsonObject.getString("roleName");


        Log.d(" EnterGame--", data);

        RoleInfo info = new RoleInfo();
        info.setUid(account);
        info.setGameServerId("1");
        info.setGameServerName("花田一区");
        info.setRoleLev(level);
        info.setRoleName(roleName);
        info.setRoleId(userId);
        WyGame.enterGame(info);
    }

}
