/*
 * Unity host activity that drops duplicate launcher starts, registers the native plugins under
 * string names, and hands the back key to WyGame.exit. onSetupPlugins overrides the wrapper's
 * hook, and the names given to addPlugin are the keys later used to fetch each plugin.
 */
package com.norrono.unitysdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;

import com.norrono.unitysdk.base.PluginManager;
import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;
import com.norrono.unitysdk.plugins.DevicePlugin;
import com.norrono.unitysdk.plugins.FuncPlugin;
import com.norrono.unitysdk.plugins.NetPlugin;
import com.norrono.unitysdk.plugins.WeChatPlugin;
import com.norrono.unitysdk.plugins.XxSdkPlugin;
import com.norrono.unitysdk.plugins.func.DeviceIdFunc;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.OnExitListener;

public class MainActivity extends UnityPlayerActivityWrapper {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When the task already has activities and this start came from the launcher icon (MAIN
        // action, LAUNCHER category), finishing leaves the existing task in front instead of
        // stacking a second game. The early return also skips DeviceIdFunc.apply.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        DeviceIdFunc.apply();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onSetupPlugins(PluginManager manager) {
        //此处添加你需要的功能插件
        manager.addPlugin("WeChat", new WeChatPlugin());
        manager.addPlugin("Device", new DevicePlugin());
        manager.addPlugin("Func", new FuncPlugin());
        manager.addPlugin("Net", new NetPlugin());
        manager.addPlugin("XxSdk", new XxSdkPlugin());
        // The cast holds because "Device" was registered with a DevicePlugin just above.
        Log.e("Norrono", "onSetupPlugins  channel:" + ((DevicePlugin) manager.getPlugin("Device")).getChannelId());
    }

    public String getAdLogType() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the key is absent; "" only when the package lookup fails.
            return appInfo.metaData.getString("adlog_type");
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never closes the activity directly;
        // exiting is left to WyGame.exit, and the listener does nothing.
        WyGame.exit(this, new OnExitListener() {
            @Override
            public void onExit() {
            }
        });
    }
}
