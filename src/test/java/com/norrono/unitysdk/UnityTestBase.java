package com.norrono.unitysdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.lorlenix.wygamesdk.base.SdkConfig;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.view.WyActivityManager;
import com.lorlenix.wyserver.WyServer;
import com.norrono.unitysdk.base.LifecycleNotifyManager;
import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;
import com.norrono.unitysdk.plugins.func.ChooseImageFunc;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays Unity's part: launches MainActivity as Android does and records what the bridge sends to
 * Unity. Tests that reach the WY server start its stand-in with startServer().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase {
    protected static WyServer server;
    /** "send N text", "release N" and "call N text", in the order they arrive. */
    protected final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void launchMainActivity() throws Exception {
        // One process per test: the singletons of the last test's process are forgotten.
        setStatic(LifecycleNotifyManager.class, "instance", null);
        setStatic(UnityPlayerActivityWrapper.class, "context", null);
        setStatic(FusionUtil.class, "sInstance", null);
        setStatic(WyActivityManager.class, "instance", null);
        setStatic(WyGame.class, "sLoginInfo", null);
        setStatic(ChooseImageFunc.class, "callbackMethodId", -1);
        SdkConfig.customerServicePhone = null;
        UnityBridge.getInstance().setMessageCallback(new MessageCallback() {
            @Override
            public void sendMessageToLua(int callback, String message) {
                messages.add("send " + callback + " " + message);
            }

            @Override
            public void releaseFunction(int callback) {
                messages.add("release " + callback);
            }

            @Override
            public void callCScriptFunc(int callback, String parms) {
                messages.add("call " + callback + " " + parms);
            }
        });
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Starts the server stand-in once, where the manifest points the SDK, knowing its app. */
    public static WyServer startServer() throws Exception {
        if (server == null) {
            Context context = RuntimeEnvironment.getApplication();
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            int port = Uri.parse(meta.getString("wy_server_url")).getPort();
            server = new WyServer(port, meta.getString("sdk_appid"), meta.getString("sdk_appSecret"));
        }
        return server;
    }

    @SuppressWarnings("unchecked")
    protected <T> T plugin(String name) {
        return (T) UnityBridge.getInstance().getPlugin(name);
    }

    /** Runs the main looper, as time passes, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The text of the next message that Unity's handle receives. */
    protected String awaitMessage(int callback) {
        String prefix = "send " + callback + " ";
        idleUntil(() -> messages.stream().anyMatch(m -> m.startsWith(prefix)));
        synchronized (messages) {
            for (String message : messages) {
                if (message.startsWith(prefix)) {
                    messages.remove(message);
                    return message.substring(prefix.length());
                }
            }
        }
        throw new AssertionError();
    }

    /** Lets worker threads and the main looper settle, for checking that nothing came. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
