/*
 * Checks the launch path through MainActivity and UnityPlayerActivityWrapper. It covers plugin
 * registration by name, the static context and the SDK's current activity, the log lines written
 * at setup, and the manifest metadata read by UnionApplication and XxSdkPlugin. It also checks
 * that a second launcher copy finishes without disturbing the running game. Other tests cover the
 * bridge's three message kinds and the cases where it sends nothing, crashApp, and initProgram's
 * delayed answer.
 */
package com.norrono.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorlenix.wygamesdk.view.WyActivityManager;
import com.norrono.app.UnionApplication;
import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;
import com.norrono.unitysdk.plugins.DevicePlugin;
import com.norrono.unitysdk.plugins.FuncPlugin;
import com.norrono.unitysdk.plugins.NetPlugin;
import com.norrono.unitysdk.plugins.WeChatPlugin;
import com.norrono.unitysdk.plugins.XxSdkPlugin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start, the bridge to Unity, initProgram and the manifest's settings. */
public class StartTest extends UnityTestBase {

    @Test
    public void launchRegistersPluginsAndTellsTheSdk() {
        // Each plugin is looked up by the name it was registered under in onSetupPlugins.
        assertTrue(plugin("WeChat") instanceof WeChatPlugin);
        assertTrue(plugin("Device") instanceof DevicePlugin);
        assertTrue(plugin("Func") instanceof FuncPlugin);
        assertTrue(plugin("Net") instanceof NetPlugin);
        XxSdkPlugin xxSdk = plugin("XxSdk");
        // The plugin heard onCreate: it reads the manifest through the activity it kept.
        assertEquals("wy_app_1001", xxSdk.getXmlKey("sdk_appid"));
        // getChannelId goes through the wrapper's static context to the application, so it needs a
        // live activity.
        assertEquals("xiaomi", ((DevicePlugin) plugin("Device")).getChannelId());
        // The first wrapper created becomes the static context that plugins and funcs read.
        assertSame(activity, UnityPlayerActivityWrapper.getContext());
        assertSame(activity, WyActivityManager.getInstance().currentActivity());
        assertFalse(activity.isFinishing());
        // The channel id is logged, and the channel's ad SDK was started by FusionUtil.
        assertTrue(logged("Norrono", "onSetupPlugins  channel:xiaomi"));
        assertTrue(logged("WyGameSdk", "mediation config init success"));
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    @Test
    public void launcherIntentIntoARunningTaskFinishesAtOnceAndLeavesTheGame() {
        WeChatPlugin wechat = plugin("WeChat");
        // An app id gives the WeChat plugin its API object, which must survive the second launch.
        wechat.setAppId("wx_test_app");
        XxSdkPlugin xxSdk = plugin("XxSdk");
        String ad = "{\"adID\":\"p1\",\"adType\":\"reward\"}";
        xxSdk.showAds(50, ad);
        assertEquals("1", awaitMessage(50));

        // Android's order: the game pauses, the copy is created and finished, the game resumes,
        // the copy is destroyed.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, launcher);
        // A copy that is not the task root and carries a launcher intent is the case MainActivity
        // finishes at once.
        shadowOf(second.get()).setIsTaskRoot(false);
        controller.pause();
        // The wrapper's onCreate sees the context already set and returns before plugin setup and
        // the observers' onCreate.
        second.create();
        assertTrue(second.get().isFinishing());
        controller.resume();
        // The copy's other callbacks reach no observer, since observers() answers only for the
        // activity held as context, and its onDestroy leaves the context as it is.
        second.destroy();

        assertSame(activity, UnityPlayerActivityWrapper.getContext());
        // assertSame shows that no second onSetupPlugins replaced the plugins.
        assertSame(wechat, plugin("WeChat"));
        assertNotNull(wechat.getIWXAPI());
        assertSame(xxSdk, plugin("XxSdk"));
        assertSame(activity, WyActivityManager.getInstance().currentActivity());
        // The ad still answers "1" after the copy has come and gone.
        xxSdk.showAds(50, ad);
        assertEquals("1", awaitMessage(50));

        // Any other intent stays.
        ActivityController<MainActivity> third = Robolectric.buildActivity(MainActivity.class, new Intent());
        shadowOf(third.get()).setIsTaskRoot(false);
        third.create();
        // A non-launcher intent stays even when its activity is not the task root.
        assertFalse(third.get().isFinishing());
    }

    @Test
    public void bridgeSendsToUnity() {
        UnityBridge bridge = UnityBridge.getInstance();
        bridge.sendMessage(11, "hello");
        bridge.releaseFunction(12);
        bridge.callCScriptFunc(13, "{\"a\":1}");
        // The answers come asynchronously, so the test idles until all three have arrived.
        idleUntil(() -> messages.size() == 3);
        assertTrue(messages.contains("send 11 hello"));
        assertTrue(messages.contains("release 12"));
        assertTrue(messages.contains("call 13 {\"a\":1}"));
    }

    @Test
    public void bridgeSendsNothingForHandleMinusOneOrWithoutCallback() {
        UnityBridge bridge = UnityBridge.getInstance();
        // The bridge drops handle -1.
        bridge.sendMessage(-1, "lost");
        // With the callback removed, none of the three kinds reach Unity; settle checks that
        // nothing arrives late.
        bridge.setMessageCallback(null);
        bridge.sendMessage(14, "lost");
        bridge.releaseFunction(14);
        bridge.callCScriptFunc(14, "lost");
        settle();
        assertTrue(messages.isEmpty());
    }

    @Test(expected = NullPointerException.class)
    public void crashAppThrowsOnTheHandler() {
        UnityBridge.getInstance().crashApp();
        // The exception surfaces only while the looper runs the posted work, so the false
        // condition keeps it idling until then.
        idleUntil(() -> false);
    }

    @Test
    public void initProgramAnswersOneLater() {
        UnionApplication application = (UnionApplication) activity.getApplication();
        application.initProgram(21, "ignored");
        // Nothing is recorded right after the call; "1" arrives on handle 21 once the looper runs.
        assertTrue(messages.isEmpty());
        assertEquals("1", awaitMessage(21));
    }

    private void removeMeta(String key) {
        // Removing the key from the shadow's package metadata makes later reads see it as absent.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove(key);
    }

    @Test
    public void manifestSettings() {
        UnionApplication application = (UnionApplication) activity.getApplication();
        assertEquals("mimo", application.getAdLogType());
        assertEquals("mimo", activity.getAdLogType());
        assertEquals("xiaomi", application.getChannelId());
        assertEquals("10086", application.getAdAppId());
        assertEquals("none", application.getAdOther());
        assertEquals("20086", application.getTTAdId());
        XxSdkPlugin xxSdk = plugin("XxSdk");
        assertEquals("wy_secret_1001", xxSdk.getXmlKey("sdk_appSecret"));
        assertEquals("wy_pkg_1001", xxSdk.getWyPackageId());
        assertNull(xxSdk.getXmlKey("no_such_key"));
        // A missing adlog_other reads as null, while a missing ad_appid falls back to "0".
        removeMeta("adlog_other");
        assertNull(application.getAdOther());
        removeMeta("ad_appid");
        assertEquals("0", application.getAdAppId());
    }
}
