/*
 * Runs one scripted game session as Unity would. It starts the WY server, launches MainActivity
 * and installs a MessageCallback that prints each message and records which handles were answered.
 * It then calls initProgram and the XxSdk plugin in game order, waiting on each handle before the
 * next call.
 */
package com.norrono.unitysdk;

import com.norrono.app.UnionApplication;
import com.norrono.unitysdk.plugins.XxSdkPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The start: plays Unity's part. Android launches MainActivity, and Unity's scripts hand the
 * bridge their MessageCallback and call the plugins, printing every message that reaches Unity.
 * Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Handles that have had at least one sendMessageToLua answer, read while idling.
     */
    private final Set<Integer> answered = ConcurrentHashMap.newKeySet();

    private void await(int callback) {
        UnityTestBase.idleUntil(() -> answered.contains(callback));
    }

    @Test
    public void run() throws Exception {
        UnityTestBase.startServer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnityBridge.getInstance().setMessageCallback(new MessageCallback() {
            @Override
            public void sendMessageToLua(int callback, String message) {
                System.out.println("callback " + callback + " <- " + message);
                answered.add(callback);
            }

            @Override
            public void releaseFunction(int callback) {
                System.out.println("release " + callback);
            }

            @Override
            public void callCScriptFunc(int callback, String parms) {
                System.out.println("callCScriptFunc " + callback + " <- " + parms);
            }
        });

        ((UnionApplication) activity.getApplication()).initProgram(1, "");
        // Each await idles the main looper until that handle's answer has been printed.
        await(1);
        XxSdkPlugin sdk = (XxSdkPlugin) UnityBridge.getInstance().getPlugin("XxSdk");
        sdk.initSdk(2);
        await(2);
        // These handles are registered for later events and are not awaited.
        sdk.setRegisterAccountCallback(3);
        sdk.setLogoutCallback(4);
        sdk.startLogin(5);
        await(5);
        sdk.showAds(6, "{\"adID\":\"reward_1\",\"adType\":\"reward\"}");
        await(6);
        // The pay outcome is only logged; the Xiaomi billing stand-in answers unpaid.
        sdk.pay("{\"price\":\"6\",\"name\":\"月卡\",\"goodsId\":\"g1\",\"sdk_goodsId\":\"s1\","
                + "\"orderNum\":\"cp1\",\"user_id\":\"r1\",\"level\":\"1\",\"roleName\":\"小花\"}");
        // pay and setRoleInfo take no handle, so nothing is awaited for them.
        sdk.setRoleInfo("{\"user_id\":\"r1\",\"level\":\"1\",\"roleName\":\"小花\"}");
        sdk.exitGame(7);
        await(7);
        // exitGame answers on handle 7; the print shows whether the activity was left finishing.
        System.out.println("game finished: " + activity.isFinishing());
    }
}
