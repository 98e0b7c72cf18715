package com.norrono.unitysdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrono.unitysdk.UnityBridge;
import com.norrono.unitysdk.plugins.WeChatPlugin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat delivers its answers here; they are handed to the WeChat plugin and the activity closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Without an app id the plugin has no api, and there is nobody to answer.
        WeChatPlugin plugin = getPlugin();
        if (plugin != null && plugin.getIWXAPI() != null) {
            plugin.getIWXAPI().handleIntent(intent, this);
        }
        finish();
    }

    private WeChatPlugin getPlugin() {
        return (WeChatPlugin) UnityBridge.getInstance().getPlugin("WeChat");
    }

    @Override
    public void onReq(BaseReq baseReq) {
        getPlugin().onReq(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        getPlugin().onResp(baseResp);
    }
}
