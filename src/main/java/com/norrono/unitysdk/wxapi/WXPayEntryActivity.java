package com.norrono.unitysdk.wxapi;

/**
 * WeChat delivers pay answers to this name; they take the same way as the others.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
