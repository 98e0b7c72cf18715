/*
 * Connects a Unity game to the WeChat open SDK for login, sharing and payment. setAppId must run
 * first: it creates and registers the IWXAPI that login, share and sendPayReq use to send
 * requests. The SDK's replies are handed to onResp, which routes them by response type. Login and
 * share results go back to Unity through UnityBridge using the callback ids saved by login and
 * share, and payment results only show a toast. The image helpers load a bitmap from a file, URL,
 * asset or the app icon, then shrink it and encode it as JPEG bytes for the message thumbnail.
 */
package com.norrono.unitysdk.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.norrono.unitysdk.UnityBridge;
import com.norrono.unitysdk.base.IPlugin;
import com.norrono.unitysdk.base.LifecycleNotifyManager;
import com.norrono.unitysdk.base.LifecycleObserverAdapter;
import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPlugin extends LifecycleObserverAdapter implements IPlugin {
    private final static String TAG = "WeChatPlugin";

    private IWXAPI api = null;
    private Context context;

    /**
     * Result codes sent to Unity in the "code" field of each share reply.
     */
    private static final int HAVING = 0;
    private static final int SUCCESS = 1;
    private static final int REFUSE = 2;
    private static final int CANCEL = 3;
    private static final int FAIL = 4;

    /**
     * Values of the "type" key read in share; music and video are accepted there but nothing is
     * sent.
     */
    private static final int SHARE_TYPE_TEXT = 1;   //分享文字
    private static final int SHARE_TYPE_IMAGE = 2;  //分享图片
    private static final int SHARE_TYPE_MUSIC = 3;  //分享音乐
    private static final int SHARE_TYPE_VIDEO = 4;  //分享视频
    private static final int SHARE_TYPE_WEBPAGE = 5; //分享链接URL

    /**
     * Edge in pixels of the square thumbnail; every image is scaled to 120x120, whatever its
     * aspect ratio.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * Taken from the share JSON and echoed in every share reply so Unity can match it; each share
     * call overwrites it, so only the latest value is echoed.
     */
    private int reqTransaction = 0;
    /**
     * -1 means no pending callback. The login id is cleared after one reply, but the share id
     * stays set, so later share replies reuse the last id.
     */
    private int loginCallback = -1;
    private int shareCallback = -1;

    private String id;

    @Override
    public void initialize() {
        // Registering lets onCreate capture the activity as context; until then context is null,
        // and the toasts and the install check depend on it.
        LifecycleNotifyManager.getInstance().addObserver(this);
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    // app_id
    public  void setAppId(String wechatAppId)
    {
        // A second call replaces the api, so later requests use the newest app id.
        api = WXAPIFactory.createWXAPI(UnityPlayerActivityWrapper.getContext(), wechatAppId, true);
        api.registerApp(wechatAppId);
    }

    public IWXAPI getIWXAPI() {
        return api;
    }

    /**
     * Builds a separate api with no app id, from the context saved in onCreate, and answers with a
     * string so the result can cross the Unity bridge.
     */
    public String getIsWeChatInstall(){
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        if(!api.isWXAppInstalled()){
            return "false";
        }else{
            return "true";
        }
    }

    /**
     * Replies at most once per login: the id is reset afterwards, so a second response for the
     * same login is dropped.
     */
    public void sendLoginMessage(String token) {
        if (loginCallback != -1) {
            UnityBridge.getInstance().sendMessage(loginCallback, token);
        }
        loginCallback = -1;
    }
    /**
     * For code 1, reqTransaction 7 and message "#分享成功", Unity receives
     * {"code":1,"reqTransaction":7,"msg":"#分享成功"}; a JSON error is only logged and nothing is
     * sent.
     */
    public void sendShareMessage(int code, String message) {
        if (shareCallback == -1) {
            Log.e(TAG, "no share result callback");
            return;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("code",code);
            jsonObj.put("reqTransaction",reqTransaction);
            jsonObj.put("msg",message);
            UnityBridge.getInstance().sendMessage(shareCallback, jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        context = activity;
    }

    //登录
    public void login(int callback)
    {
        // Saved before the api check so that the early "failed" reply still reaches this caller.
        this.loginCallback = callback;

        if (null == api) {
            Log.e(TAG, "please set wechat appid first!!");
            sendLoginMessage("failed");
            return;
        }

        Log.e(TAG, "the hash code is " + callback);
        // Only starts the authorization; the auth code arrives later through onResp and is passed
        // on by sendLoginMessage.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }

    /**
     * 分享文字
     *
     * @param text
     * @param scene
     */
    private void shareText(String text, int scene){
        // The same text fills both the text object and the description.
        WXTextObject obj = new WXTextObject();
        obj.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = obj;
        msg.description = text;

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("text");
        request.message = msg;
        request.scene = scene;

        // When the scene is the timeline and the installed WeChat reports an API level below the
        // timeline level, FAIL is sent at once and no request is made.
        if (scene == SendMessageToWX.Req.WXSceneTimeline && api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {// 不支持发送到朋友圈
            sendShareMessage(FAIL, "#分享失败#微信版本过低");
        } else {
            api.sendReq(request);
        }
    }

    /**
     * Reads this app's own launcher icon through the package manager. A BitmapDrawable returns its
     * bitmap as is; any other drawable is painted onto a new bitmap.
     */
    public Bitmap getApplicationBitmap() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = UnityPlayerActivityWrapper.getContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    UnityPlayerActivityWrapper.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        Drawable icon = applicationInfo.loadIcon(packageManager);
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // An adaptive or vector icon is drawn onto a bitmap of its own size.
        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));

        return bitmap;
    }

    public Bitmap getImage(String imgURL) {
        Bitmap img = null;
        // 截图 带二维码
        int ishascode = imgURL.indexOf("screenADerWeiMa");
        // 截屏中的一部分
        int isscreen = imgURL.indexOf("screen");
        // 网络图片
        int ishttp = imgURL.indexOf("http");
        // 默认icon
        int isicon = imgURL.indexOf("Icon-144.png");

        if (ishascode != -1) {
            // A missing file falls back to the app icon, but a file that fails to decode returns
            // null.
            if (new File(imgURL).exists()) {
                img = BitmapFactory.decodeFile(imgURL);
                if (null == img) {
                    return null;
                }
            } else {
                img = this.getApplicationBitmap();
            }
        } else if (isscreen != -1) {
            if (new File(imgURL).exists()) {
                img = BitmapFactory.decodeFile(imgURL);
                if (null == img) {
                    return null;
                }
                img = compe(img);
            } else {
                img = this.getApplicationBitmap();
            }
        } else if (ishttp != -1) {
            // Any path containing "http", including "https", is downloaded on the calling thread;
            // an I/O error is logged and img stays null.
            try {
                URL url = new URL(imgURL);
                try (InputStream in = url.openStream()) {
                    img =  BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (isicon != -1) {
            img = this.getApplicationBitmap();
        } else {
            // Anything else is treated as a path inside the APK assets.
            AssetManager am = UnityPlayerActivityWrapper.getContext().getResources().getAssets();

            try (InputStream in = am.open(imgURL)) {
                img =  BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return img;
    }


    /**
     * 分享图片
     * @param path
     * @param scene
     */
    public void shareImage(String path, int scene){
        // A load failure shows a toast, but Unity gets no share reply on this path.
        WXMediaMessage msg = new WXMediaMessage();

        Bitmap bmp = getImage(path);
        if(null == bmp) {
            Toast.makeText(this.context, "图片加载失败", Toast.LENGTH_LONG).show();
            return;
        }

        WXImageObject wxImageObject = new WXImageObject(bmp);
        msg.mediaObject = wxImageObject;// 媒体对象
        // The thumbnail is taken before bmp is recycled, because scaling reads its pixels.
        // bmpToByteArray then recycles the thumbnail itself.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        // Logs the thumbnail size in whole KB.
        Log.e("msg.thumbData", "" + msg.thumbData.length / 1024);

        bmp.recycle();
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("img");
        request.message = msg;
        request.scene = scene;

        if (scene == SendMessageToWX.Req.WXSceneTimeline
                && api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {// 不支持发送到朋友圈
            sendShareMessage(FAIL, "#分享失败#微信版本过低");
        } else {
            api.sendReq(request);
        }
    }

    /**
     * 分享链接
     *
     * @param title
     * @param desc
     * @param url
     * @param scene
     */
    public void shareWebpage(String title, String desc, String url, int scene){
        WXWebpageObject webPageObject = new WXWebpageObject();
        webPageObject.webpageUrl = url;
        WXMediaMessage webMessage = new WXMediaMessage(webPageObject);
        webMessage.title = title;
        webMessage.description = desc;

        // The thumbnail is always the app icon; no image from the share data is used here.
        Bitmap bmp = getImage("Icon-144.png");
        if(null == bmp) {
            Toast.makeText(this.context, "图片加载失败", Toast.LENGTH_LONG).show();
            return;
        }

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        webMessage.thumbData = bmpToByteArray(thumbBmp, true);
        // This log gives bytes, not KB.
        Log.e("msg.thumbData", "" + webMessage.thumbData.length);

        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("webpage");
        request.message = webMessage;
        request.scene = scene;
        if (scene == SendMessageToWX.Req.WXSceneTimeline
                && api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {// 不支持发送到朋友圈
            sendShareMessage(FAIL, "#分享失败#微信版本过低");
        } else {
            api.sendReq(request);
        }
    }

    /**
     * The JSON must hold reqTransaction, type and scene as ints; a missing one throws, the error
     * is only logged and no reply goes to Unity. title, desc, url and imagePath default to "". For
     * example, {"reqTransaction":3,"type":2,"scene":0,"imagePath":"screen.png"} calls
     * shareImage("screen.png", 0).
     */
    public void share(int callback, String shareImformation){

        this.shareCallback = callback;
        try {
            JSONObject jsonShareData = new JSONObject(shareImformation);
            // Read first, so it is already updated even when a later key is missing.
            reqTransaction = jsonShareData.getInt("reqTransaction");
            int type = jsonShareData.getInt("type");
            int scene = jsonShareData.getInt("scene");
            String title = "";
            if (jsonShareData.has("title")) {
                title = jsonShareData.getString("title");
            }
            String desc = "";
            if (jsonShareData.has("desc")) {
                desc = jsonShareData.getString("desc");
            }
            String url = "";
            if (jsonShareData.has("url")) {
                url = jsonShareData.getString("url");
            }
            String imagePath = "";
            if (jsonShareData.has("imagePath")) {
                imagePath = jsonShareData.getString("imagePath");
            }

            // Without an app id the share fails at once. When WeChat is not installed, nothing is
            // sent and the share callback gets no reply.
            if (null == api) {
                Log.e(TAG, "please set wechat appid first!!");
                sendShareMessage(FAIL, "#分享失败");
            } else if(api.isWXAppInstalled()){
                switch (type) {
                    //分享文字
                    case SHARE_TYPE_TEXT:
                        // Text shares send the title, not desc.
                        this.shareText(title, scene);
                        break;
                    //分享图片
                    case SHARE_TYPE_IMAGE:
                        this.shareImage(imagePath, scene);
                        break;
                    //分享音乐、视频：不处理
                    case SHARE_TYPE_MUSIC:
                    case SHARE_TYPE_VIDEO:
                        break;
                    //分享链接
                    case SHARE_TYPE_WEBPAGE:
                        this.shareWebpage(title, desc, url, scene);
                        break;
                    // An unknown type is shared as a webpage.
                    default:
                        this.shareWebpage(title, desc, url, scene);
                        break;
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * Appends the current time in milliseconds to the prefix, for example "img" followed by the
     * digits, so each request gets a distinct transaction tag.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public Bitmap compe(Bitmap bitmap) {
        //将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 only measures the encoded size; above 1024 KB the same stream is re-encoded
        // at quality 50.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bitmapByte = baos.toByteArray();

        // 获取bitmap大小(KB)
        int widthBaseNum = bitmapByte.length / 1024;

        if (widthBaseNum > 1024) {
            // bitmap大于指定大小时,进行质量压缩
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decoding only fills outWidth and outHeight and returns no
        // bitmap; the pixels are decoded later from the same bytes.
        bitmap = BitmapFactory.decodeStream(isBm, null, options);

        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;

        // 横图按1280、竖图按720的目标宽度计算缩放
        int size = 720;
        float ww = size;

        // Landscape images target a width of 1280, and portrait or square ones 720.
        if (w > h) {
            size = 1280;
            ww = size;
        }
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w > ww) { // 如果宽度大的话根据宽度固定大小缩放
            // Gives the rounded-up ratio. For w=3000 and ww=1280 this is 3; for w=1440 and ww=720
            // it is exactly 2. BitmapFactory rounds inSampleSize down to a power of two, so 3 acts
            // as 2.
            be = (w % ww == 0) ? w / (int) ww : (int) (w / ww) + 1;
        }
        options.inSampleSize = be;// 设置缩放比例

        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, options);
        // 压缩好比例大小后再进行质量压缩
        return compressImage(bitmap);
    }

    public Bitmap compressImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Sizes are whole KB from integer division, so the loop stops once the JPEG is under
        // 101*1024 bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        int size = baos.toByteArray().length / 1024;
        while (size > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            // The first pass re-encodes at 100, because options drops by 5 only after each
            // compress; the next passes try 95, 90 and so on.
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 5;// 每次都减少5
            size = baos.toByteArray().length / 1024;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // Decoding the final JPEG bytes gives a bitmap that holds the reduced quality.
        bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap;
    }

    /**
     * 把图片转成二进制
     */
    public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        Log.i("bmpToByteArray", "正在运行中");
        int mWidth = bmp.getWidth();
        int mHeight = bmp.getHeight();
        Bitmap tempBitmap = Bitmap.createBitmap(mWidth, mHeight,
                Bitmap.Config.RGB_565);
        Canvas mCan = new Canvas(tempBitmap);

        mCan.drawColor(Color.WHITE);
        Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);

        mCan.drawBitmap(bmp, new Rect(0, 0, mWidth, mHeight), new Rect(0, 0,
                mWidth, mHeight), mPaint);
        if (needRecycle) {
            bmp.recycle();
            System.gc(); // 通知系统回收
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        tempBitmap.recycle();
        System.gc(); // 通知系统回收

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Every field is required; a missing key stops the request before sendReq and is only logged.
     * Without an app id the payment fails at once, with the failure toast.
     */
    public void sendPayReq(String json) {
        if (null == api) {
            Log.e(TAG, "please set wechat appid first!!");
            Toast.makeText(UnityPlayerActivityWrapper.getContext(), "支付失败", Toast.LENGTH_LONG).show();
            return;
        }
        // The lowercase JSON keys map onto PayReq fields, with "package" going to packageValue.
        // The payment result comes back through onResp.
        PayReq request = new PayReq();

        JSONObject jsonData;

        try {
            jsonData = new JSONObject(json);

            request.appId = jsonData.getString("appid");
            request.partnerId = jsonData.getString("partnerid");
            request.prepayId= jsonData.getString("prepayid");
            request.packageValue = jsonData.getString("package");
            request.nonceStr= jsonData.getString("noncestr");
            request.timeStamp= jsonData.getString("timestamp");
            request.sign= jsonData.getString("sign");

            api.sendReq(request);

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void reportPay(final boolean isSuccess) {
    }


    public void onReq(BaseReq baseReq) {
    }

    /**
     * The three checks are separate ifs, not else-if, so each response is tested against every
     * branch. Only a failed login returns early.
     */
    public void onResp(BaseResp resp) {
        Log.d(TAG, "错误号:" + resp.errCode + "; 信息:" + resp.errStr);

        if (resp instanceof SendAuth.Resp) {
            // Any non-OK auth code reports "failed"; on success Unity receives the auth code
            // itself.
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                sendLoginMessage("failed");
                return;
            } else {
                SendAuth.Resp sendAuthResp = ((SendAuth.Resp) resp);
                String code = sendAuthResp.code;
                Log.d(TAG, "code====" + code);
                sendLoginMessage(code);
            }
        }

        if (resp instanceof SendMessageToWX.Resp) {
            //分享回调
            final int result = resp.errCode;
            // Success, cancel and denial each get their own code; every other error is reported as
            // FAIL.
            switch (result) {
                case BaseResp.ErrCode.ERR_OK:
                    sendShareMessage(SUCCESS, "#分享成功");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    sendShareMessage(CANCEL, "#分享取消");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    sendShareMessage(REFUSE, "#分享被拒绝");
                    break;
                default:
                    sendShareMessage(FAIL, "#分享返回");
                    break;
            }
        }

        //微信支付
        Log.d("WeixinPay", "resp.getType():" + resp.getType()); // 类型为5
        // A payment result only shows a toast; no UnityBridge message is sent for it.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){

            boolean isPaySuccess = false;

            if(resp.errCode == BaseResp.ErrCode.ERR_OK){
                isPaySuccess = true;

                Log.d("WeixinPay", "resp.errCode:" + resp.errCode);
                Toast.makeText(UnityPlayerActivityWrapper.getContext(), "支付成功", Toast.LENGTH_LONG).show();

            }else {
                Log.d("WeixinPay", "resp.errCode:" + resp.errCode);
                Toast.makeText(UnityPlayerActivityWrapper.getContext(), "支付失败", Toast.LENGTH_LONG).show();
            }

            WeChatPlugin.reportPay(isPaySuccess);
        }

    }
}
