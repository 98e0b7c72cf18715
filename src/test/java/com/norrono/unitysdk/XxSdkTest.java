/*
 * Exercises XxSdkPlugin against the Xiaomi game-center classes and against the server that setUp
 * starts before each test. MiCommplatform answers login 0, pay -18003 and exit 10001 unless a test
 * presets the next code, and a preset lasts for one answer only. The tests read the plugin's
 * replies by callback id, or, for pay, from the line the plugin logs. Orders and role reports are
 * checked on the server only after the plugin has sent them, so the tests wait with idleUntil
 * instead of reading at once.
 */
package com.norrono.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Process;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorlenix.wygamesdk.base.SdkConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wyserver.WyServer;
import com.norrono.unitysdk.plugins.XxSdkPlugin;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The platform SDK behind the XxSdk plugin. */
public class XxSdkTest extends UnityTestBase {
    private XxSdkPlugin xxSdk;

    @Before
    public void setUp() throws Exception {
        startServer();
        xxSdk = plugin("XxSdk");
        // Clears the record of killed processes, so wasKilled reflects only the current test's
        // exit.
        ShadowProcess.clearKilledProcesses();
    }

    private JSONObject login() {
        xxSdk.startLogin(33);
        // Login answers on callback 33 with a JSON holding uid and token on success, or error on
        // failure.
        return JSON.parseObject(awaitMessage(33));
    }

    /** Waits for the pay outcome that XxSdkPlugin logs. */
    private String payOutcome() {
        // The tag has a leading space and must match the plugin's tag exactly. The outcome is
        // logged asynchronously after MiCommplatform posts its answer on the main looper, so this
        // waits for it.
        idleUntil(() -> ShadowLog.getLogsForTag(" WyGame--").stream().anyMatch(l -> l.msg.startsWith("pay on")));
        String outcome = ShadowLog.getLogsForTag(" WyGame--").stream().filter(l -> l.msg.startsWith("pay on"))
                .findFirst().get().msg;
        // Clearing the log lets each iteration of a loop of pays see only its own outcome line,
        // not the first one again.
        ShadowLog.clear();
        return outcome;
    }

    @Test
    public void initSdkKeepsThePhoneOrAnswersZeroForARefusedKey() {
        xxSdk.initSdk(30);
        assertEquals("1", awaitMessage(30));
        // A successful init keeps the service phone number the server answered.
        assertEquals(WyServer.SERVICE_PHONE, SdkConfig.customerServicePhone);

        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("sdk_appSecret", "wrong");
        xxSdk.initSdk(30);
        assertEquals("0", awaitMessage(30));
    }

    @Test
    public void loginAnswersTheAccountAndRegistersOnlyTheFirstTime() {
        xxSdk.setRegisterAccountCallback(31);
        JSONObject first = login();
        assertFalse(first.getString("uid").isEmpty());
        assertFalse(first.getString("token").isEmpty());
        // The register callback receives the same account JSON as the login callback, but only on
        // the first login.
        assertEquals(first, JSON.parseObject(awaitMessage(31)));

        JSONObject second = login();
        // MiCommplatform keeps the Xiaomi uid in the "mi_account" preferences, so the second login
        // comes from the same account and gets the same uid back.
        assertEquals(first.getString("uid"), second.getString("uid"));
        settle();
        // After settling, no second register message may have arrived.
        assertTrue(messages.isEmpty());
    }

    @Test
    public void loginFailureCodesAnswerTheirMessage() {
        // Codes -102 and -5 are expected to give the same generic login-failed message.
        String[][] cases = {{"-12", "取消登录"}, {"-18006", "正在执行，请不要重复操作"},
                {"-102", "登录失败，请稍后重试"}, {"-5", "登录失败，请稍后重试"}};
        for (String[] c : cases) {
            // The preset code applies to the next miLogin only, so each case sets its own.
            MiCommplatform.getInstance().setNextLoginCode(Integer.parseInt(c[0]));
            assertEquals(c[1], login().getString("error"));
        }
    }

    @Test
    public void logoutAndSwitchAccountTellUnityAndForgetTheAccount() {
        xxSdk.setLogoutCallback(32);
        login();
        xxSdk.logout();
        assertEquals("1", awaitMessage(32));
        xxSdk.switchAccount();
        assertEquals("1", awaitMessage(32));

        xxSdk.setAuthCallback(34);
        xxSdk.showAuthNameDialog();
        // After logout the account is forgotten, so the auth dialog answers that the player must
        // log in first.
        assertEquals("请先登录", awaitMessage(34));
    }

    @Test
    public void payMakesTheOrderAndPaysItsWholeAmount() {
        String uid = login().getString("uid");
        ShadowLog.clear();
        xxSdk.pay("{\"price\":\"6.99\",\"name\":\"月卡\",\"goodsId\":\"g1\",\"sdk_goodsId\":\"s1\","
                + "\"orderNum\":\"cp9\",\"user_id\":\"r1\",\"level\":\"7\",\"roleName\":\"花\"}");
        // With no preset code, MiCommplatform answers -18003, which the plugin logs as a failure.
        assertEquals("pay onFail 支付失败", payOutcome());

        MiBuyInfo buyInfo = MiCommplatform.getInstance().getLastBuyInfo();
        // The price "6.99" reaches MiBuyInfo as 6, while the server order below keeps "6.99" as
        // orderAmount.
        assertEquals(6, buyInfo.getAmount());
        // The Xiaomi account's uid is carried as cpUserInfo, and the order is found on the server
        // by the cpOrderId the plugin received.
        assertEquals(uid, buyInfo.getCpUserInfo());
        JSONObject order = server.getOrder(buyInfo.getCpOrderId());
        assertEquals("s1", order.getString("subjectId"));
        // goodsId goes into extraInfo and sdk_goodsId into subjectId; the server id and name are
        // fixed values rather than fields of the pay JSON.
        assertEquals("g1", order.getString("extraInfo"));
        assertEquals("r1", order.getString("roleId"));
        assertEquals("1", order.getString("serverId"));
        assertEquals("花田一区", order.getString("serverName"));
        assertEquals("cp9", order.getString("cpBillNo"));
        assertEquals("6.99", order.getString("orderAmount"));
    }

    @Test
    public void payCodesAnswerTheirOutcome() {
        login();
        ShadowLog.clear();
        String[][] cases = {{"0", "pay onSuccess 支付成功"}, {"-12", "pay onFail 取消购买"},
                {"-18004", "pay onFail 取消购买"}, {"-18005", "pay onFail 您已经购买过，无需购买"},
                {"-18006", "pay onFail 正在执行，不要重复操作"}, {"-102", "pay onFail 您还没有登录，请先登录"}};
        for (String[] c : cases) {
            MiCommplatform.getInstance().setNextPayCode(Integer.parseInt(c[0]));
            xxSdk.pay("{\"price\":\"1\",\"user_id\":\"r1\"}");
            assertEquals(c[1], payOutcome());
        }
    }

    @Test
    public void payBeforeLoginIsRefused() {
        ShadowLog.clear();
        xxSdk.pay("{\"price\":\"1\",\"user_id\":\"r1\"}");
        // Without a login, the pay is expected to fail with the server's user-not-found message.
        assertEquals("pay onFail 用户不存在", payOutcome());
    }

    @Test
    public void exitFinishesTheGameOnlyWhenThePlayerChoseIt() {
        // Code 10002 is expected to leave the game running, with no answer, no finish and no kill.
        // It applies to this one call; the second exitGame gets the default 10001.
        MiCommplatform.getInstance().setNextExitCode(10002);
        xxSdk.exitGame(40);
        settle();
        assertTrue(messages.isEmpty());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        xxSdk.exitGame(40);
        assertEquals("1", awaitMessage(40));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backInTheGameAsksToExit() {
        activity.onBackPressed();
        // Back is expected to go through the same exit as exitGame; with the default code 10001,
        // the activity finishes and the process is killed.
        idleUntil(() -> activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void rewardedAdAnswersAndIsRecycledWithTheActivity() throws Exception {
        xxSdk.showAds(50, "{\"adID\":\"p1\",\"adType\":\"reward\"}");
        assertEquals("1", awaitMessage(50));
        // An empty adID makes the ad load fail, which answers "0".
        xxSdk.showAds(50, "{\"adID\":\"\",\"adType\":\"reward\"}");
        assertEquals("0", awaitMessage(50));

        Field adField = FusionUtil.class.getDeclaredField("mRewardVideoAd");
        adField.setAccessible(true);
        // The private ad field and its recycled flag are read by reflection, since neither is
        // exposed.
        Object ad = adField.get(FusionUtil.getInstance());
        Field recycled = ad.getClass().getDeclaredField("recycled");
        recycled.setAccessible(true);
        // Destroying the activity is expected to recycle the ad; a recycled ad then fails every
        // later load.
        controller.pause().stop().destroy();
        assertTrue(recycled.getBoolean(ad));

        // The game starts again in the same process: its ad is a new one.
        Robolectric.buildActivity(MainActivity.class).setup();
        XxSdkPlugin restarted = plugin("XxSdk");
        restarted.showAds(50, "{\"adID\":\"p1\",\"adType\":\"reward\"}");
        // A "1" here shows the restarted plugin loaded a new ad and did not reuse the recycled
        // one.
        assertEquals("1", awaitMessage(50));
    }

    @Test
    public void roleReportsReachTheServer() {
        String uid = login().getString("uid");
        String role = "{\"user_id\":\"u7\",\"level\":\"3\",\"roleName\":\"小花\"}";
        xxSdk.setRoleInfo(role);
        // The server keeps only the latest role report on the account, so each step below waits
        // for its own step value.
        idleUntil(() -> server.getRole(uid) != null);
        assertEquals("commit", server.getRole(uid).getString("step"));
        assertEquals("u7", server.getRole(uid).getString("roleName"));
        // The commit report sends user_id as both roleName and roleId, whereas create and enter
        // send the role's own name.
        assertEquals("u7", server.getRole(uid).getString("roleId"));
        assertEquals("3", server.getRole(uid).getString("roleLev"));
        assertEquals("1", server.getRole(uid).getString("gameServerId"));

        xxSdk.CreateRoleInfo(role);
        idleUntil(() -> "create".equals(server.getRole(uid).getString("step")));
        assertEquals("小花", server.getRole(uid).getString("roleName"));
        xxSdk.EnterGame(role);
        idleUntil(() -> "enter".equals(server.getRole(uid).getString("step")));
        assertEquals("小花", server.getRole(uid).getString("roleName"));
    }

    @Test
    public void channelQueries() {
        FusionUtil fusion = FusionUtil.getInstance();
        assertTrue(fusion.isChannelPackage());
        assertFalse(fusion.isOriginalPackage());
        assertFalse(fusion.isChannelSdk("xiaomi"));
        assertTrue(fusion.isSupportFunction("fusionLogin"));
        assertFalse(fusion.isSupportFunction("xxLogin"));
        // The channel queries are expected to report a channel package that supports fusion login
        // and has no other channel id.
        assertEquals("", fusion.getOtherChannelId(activity));
    }
}
