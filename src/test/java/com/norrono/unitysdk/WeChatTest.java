/*
 * Exercises WeChatPlugin's login, share and pay, with the test acting as the WeChat app.
 * installWeChat registers a package in Robolectric's package manager carrying the signature and
 * support-level metadata that the library checks, and wechatWithAppId then gives the plugin its
 * app id. Each request shows up as the next activity the application started. WeChat's reply is
 * played back by launching an entry activity with the extras and checksum the library expects.
 * Outcomes are read from the message awaited under a callback id or from the latest toast.
 */
package com.norrono.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.norrono.unitysdk.plugins.WeChatPlugin;
import com.norrono.unitysdk.wxapi.WXEntryActivity;
import com.norrono.unitysdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;

/** WeChat login, share and pay, with the test playing WeChat. */
public class WeChatTest extends UnityTestBase {
    /**
     * The component that login and share requests are expected to start; the pay test checks only
     * the package of what starts.
     */
    private static final ComponentName WECHAT_ENTRY =
            new ComponentName("com.tencent.mm", "com.tencent.mm.plugin.base.stub.WXEntryActivity");

    /** Installs WeChat with the signature the library checks and the given support level. */
    private void installWeChat(int supportApi) throws Exception {
        // The signature is read from the library itself by reflection, so the installed package
        // matches whatever value the library compares against.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[] {new Signature((String) field.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.metaData = new Bundle();
        // The support level the library reads from this metadata; most tests pass 0x27000000, and
        // the refusal test passes the lower 0x21020000.
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", supportApi);
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        // Once this package is installed, getIsWeChatInstall answers "true" instead of "false".
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private WeChatPlugin wechatWithAppId(int supportApi) throws Exception {
        installWeChat(supportApi);
        WeChatPlugin wechat = plugin("WeChat");
        // The first test shows that without WeChat and without this id, login, share and pay all
        // fail.
        wechat.setAppId("wx_test_app");
        return wechat;
    }

    /** WeChat's answer, built as WeChat builds it, delivered to the given entry activity. */
    private void answer(Class<? extends WXEntryActivity> entry, BaseResp resp) throws Exception {
        Bundle bundle = new Bundle();
        // The response's fields travel as intent extras; the entry activity rebuilds the response
        // from them.
        resp.toBundle(bundle);
        String content = "answer";
        int sdkVersion = 638058496;
        String appPackage = "com.tencent.mm";
        // Only characters 1 to 8 of the joined string are hashed, so the trailing constant never
        // reaches the hash here: "answer" followed by 638058496 gives "nswer638".
        String check = (content + sdkVersion + appPackage + "mMcShCsTr").substring(1, 9);
        // The %032x format keeps the leading zeros that BigInteger's digits would drop, so the hex
        // string always has 32 characters.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(check.getBytes("UTF-8"))));
        Intent intent = new Intent(activity, entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", appPackage)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", md5.getBytes("UTF-8"));
        // Asserting isFinishing right after create shows the entry activity handled the answer
        // inside onCreate, before the test goes on to await the result.
        assertTrue(Robolectric.buildActivity(entry, intent).create().get().isFinishing());
    }

    /**
     * Each call takes the next started activity off the queue, and it gives null when none is
     * left, which is how the no-request cases are checked.
     */
    private Intent nextStarted() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withoutWeChatOrAppIdLoginShareAndPayFail() throws Exception {
        WeChatPlugin wechat = plugin("WeChat");
        assertEquals("false", wechat.getIsWeChatInstall());
        wechat.login(31);
        assertEquals("failed", awaitMessage(31));
        // With no WeChat installed, the share still answers its callback, with code 4 and the
        // request's reqTransaction 5 echoed back.
        wechat.share(34, "{\"reqTransaction\":5,\"type\":1,\"scene\":0,\"title\":\"hi\"}");
        assertShareResult(4, 5, awaitMessage(34));
        wechat.sendPayReq("{\"appid\":\"wx_test_app\"}");
        // The toast text is the plugin's payment-failed message; no activity may be started for
        // the pay either.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void loginAsksWeChatAndHandsOnItsAnswer() throws Exception {
        WeChatPlugin wechat = wechatWithAppId(0x27000000);
        assertEquals("true", wechat.getIsWeChatInstall());
        // The login request must reach WeChat's entry component before any answer is played back.
        wechat.login(32);
        assertEquals(WECHAT_ENTRY, nextStarted().getComponent());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth_code_1";
        answer(WXEntryActivity.class, resp);
        // A successful login hands back the authorization code itself as the message.
        assertEquals("auth_code_1", awaitMessage(32));

        wechat.login(33);
        resp = new SendAuth.Resp();
        // A cancelled login answers "failed", just like the login with no WeChat.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(WXEntryActivity.class, resp);
        assertEquals("failed", awaitMessage(33));
    }

    /**
     * Share results are JSON holding the result code and the reqTransaction of the request they
     * answer.
     */
    private void assertShareResult(int code, int reqTransaction, String message) throws Exception {
        JSONObject json = new JSONObject(message);
        assertEquals(code, json.getInt("code"));
        assertEquals(reqTransaction, json.getInt("reqTransaction"));
    }

    @Test
    public void shareTextAndWeChatsAnswers() throws Exception {
        WeChatPlugin wechat = wechatWithAppId(0x27000000);
        wechat.share(41, "{\"reqTransaction\":7,\"type\":1,\"scene\":1,\"title\":\"hi\"}");
        assertEquals(WECHAT_ENTRY, nextStarted().getComponent());
        // Each pair maps WeChat's error code to the code the plugin is expected to report: OK
        // gives 1, user cancel 3, auth denied 2 and send failed 4.
        int[][] answers = {{BaseResp.ErrCode.ERR_OK, 1}, {BaseResp.ErrCode.ERR_USER_CANCEL, 3},
                {BaseResp.ErrCode.ERR_AUTH_DENIED, 2}, {BaseResp.ErrCode.ERR_SENT_FAILED, 4}};
        // All four answers follow one share request, and each is expected to reach callback 41, so
        // that callback must still be answered after the first reply.
        for (int[] a : answers) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = a[0];
            answer(WXEntryActivity.class, resp);
            assertShareResult(a[1], 7, awaitMessage(41));
        }
    }

    @Test
    public void shareImageFileAndWebpageReachWeChat() throws Exception {
        WeChatPlugin wechat = wechatWithAppId(0x27000000);
        // A real 300 by 200 PNG is written to the cache directory, so the image share has a file
        // it can load.
        File file = new File(activity.getCacheDir(), "screenshot.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        wechat.share(42, "{\"reqTransaction\":8,\"type\":2,\"scene\":0,\"imagePath\":\"" + file + "\"}");
        Intent request = nextStarted();
        assertEquals(WECHAT_ENTRY, request.getComponent());
        // The media type extra confirms the request carried an image (2) and not some other kind
        // of message.
        assertEquals(2, request.getIntExtra("_wxapi_sendmessagetowx_req_media_type", 0));
        // The webpage's thumbnail is the app icon, here an adaptive one.
        BitmapDrawable layer = new BitmapDrawable(activity.getResources(), bitmap);
        // The same bitmap layer serves as both background and foreground of the adaptive icon,
        // which the plugin must turn into the webpage thumbnail.
        shadowOf(activity.getPackageManager()).setUnbadgedApplicationIcon(activity.getPackageName(),
                new AdaptiveIconDrawable(layer, layer));
        wechat.share(42, "{\"reqTransaction\":9,\"type\":5,\"scene\":0,\"title\":\"t\",\"url\":\"http://x\"}");
        request = nextStarted();
        assertEquals(WECHAT_ENTRY, request.getComponent());
        // Type 5 in the share JSON is expected to reach WeChat as media type 5.
        assertEquals(5, request.getIntExtra("_wxapi_sendmessagetowx_req_media_type", 0));
    }

    @Test
    public void sharesWeChatCannotTakeSendNothing() throws Exception {
        // At this lower support level, nothing is expected to be started in WeChat.
        WeChatPlugin wechat = wechatWithAppId(0x21020000);
        // A share with no type and one whose image file is missing must answer nothing on callback
        // 43; the settle and empty-messages check below proves that.
        wechat.share(43, "{\"reqTransaction\":10,\"scene\":1,\"title\":\"hi\"}");
        wechat.share(43, "{\"reqTransaction\":12,\"type\":2,\"scene\":0,\"imagePath\":\"missing.png\"}");
        // The missing file shows the plugin's image-load-failed toast instead of a message.
        assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast());
        wechat.share(43, "{\"reqTransaction\":11,\"type\":1,\"scene\":1,\"title\":\"hi\"}");
        // The text share to scene 1 at this support level answers code 4, the same failure code as
        // the share with no WeChat.
        assertShareResult(4, 11, awaitMessage(43));
        settle();
        assertTrue(messages.isEmpty());
        assertNull(nextStarted());
    }

    @Test
    public void payAsksWeChatAndItsAnswerShowsAToast() throws Exception {
        WeChatPlugin wechat = wechatWithAppId(0x27000000);
        wechat.sendPayReq("{\"appid\":\"wx_test_app\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\","
                + "\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}");
        assertEquals("com.tencent.mm", nextStarted().getComponent().getPackageName());
        // A PayResp left at its default error code is expected to show the payment-succeeded
        // toast.
        answer(WXPayEntryActivity.class, new PayResp());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        answer(WXPayEntryActivity.class, failed);
        // ERR_COMM is expected to show the payment-failed toast instead.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }
}
