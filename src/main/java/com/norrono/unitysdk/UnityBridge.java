/*
 * Singleton that relays messages from native code to Lua. Each public sender puts its id in arg1
 * and its payload in obj, tags the Message with a what code, and posts it to mHandler. The handler
 * then calls the matching MessageCallback method on its own thread. setMessageCallback must run
 * first; until then the three senders only log an error.
 */
package com.norrono.unitysdk;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norrono.unitysdk.base.IPlugin;
import com.norrono.unitysdk.base.PluginManager;

/*
 * unity和原生交互接口
 */
public class UnityBridge {
    /**
     * Created lazily by getInstance; its mHandler binds to the looper of whichever thread makes
     * that first call, so that thread needs a Looper.
     */
    private static UnityBridge instance;
    private static String TAG = "UnityBridge";
    public MessageCallback callback;

    public static UnityBridge getInstance() {
        if (instance == null)
            instance = new UnityBridge();
        return instance;
    }

    public void setMessageCallback(MessageCallback messageCallback) {
        callback = messageCallback;
    }
    private static final int SEND_LUA_FLAG = 20001;
    private static final int RELEASE_LUA = 20002;
    private static final int CALLCSCRIPT_LUA = 20003;

    public void sendMessage(int hashCode, String data) {
        // Unlike the other two senders, this also rejects -1, the id UnionApplication holds before
        // initProgram registers one.
        if (callback == null || hashCode == -1) {
            Log.e(TAG, "message callback is error at sendMessage");
        } else {
            // Posted from the caller's thread, so one thread's messages and releases arrive in
            // the order it made them.
            Message message = new Message();
            message.what = SEND_LUA_FLAG;
            message.arg1 = hashCode;
            message.obj = data;
            mHandler.sendMessage(message);
        }
    }

    public void releaseFunction(int hashCode) {
        if (callback == null) {
            Log.e(TAG, "message callback is error at releaseFunction");
        } else {
            Message message = new Message();
            message.what = RELEASE_LUA;
            message.arg1 = hashCode;
            mHandler.sendMessage(message);
        }
    }

    public void callCScriptFunc(int hashCode, String data) {
        if (callback == null) {
            Log.e(TAG, "message callback is error at callCScriptFunc");
        } else {
            Message message = new Message();
            message.what = CALLCSCRIPT_LUA;
            message.arg1 = hashCode;
            message.obj = data;
            mHandler.sendMessage(message);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_LUA_FLAG:
                    Log.e("norroNo", "sendMessage to" + msg.arg1);
                    // crashApp posts this code with obj left null, so this line throws
                    // NullPointerException on the handler's thread; that is how crashApp brings
                    // the app down.
                    callback.sendMessageToLua(msg.arg1, msg.obj.toString());
                    break;
                case RELEASE_LUA:
                    callback.releaseFunction(msg.arg1);
                    break;
                case CALLCSCRIPT_LUA:
                    Log.e("norroNo", "callCScriptFunc to" + msg.arg1);
                    callback.callCScriptFunc(msg.arg1, msg.obj.toString());
                    break;
            }
        }
    };


    /*
    * 获取插件
    */
    public IPlugin getPlugin(String name) {
        // Looks up by the name given to PluginManager.addPlugin, such as "Device".
        return PluginManager.getInstance().getPlugin(name);
    }

    /*
     * 崩溃报错
     */
    public void crashApp() {
        Log.d(" WyGame--", "crashApp ");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = SEND_LUA_FLAG;

                mHandler.sendMessage(message);
            }
        };
        // Posted from a new thread, yet the throw happens on mHandler's thread, where nothing
        // catches it.
        new Thread(runnable).start();
    }

}
