/*
 * Receiver that UnityBridge's handler calls, each method keyed by a callback id.
 */
package com.norrono.unitysdk;

/**
 * 提供Lua与底层交互的回调
 */
public interface MessageCallback {

    void sendMessageToLua(int callback, String message);

    void releaseFunction(int callback);

    void callCScriptFunc(int callback, String parms);

}
