/*
 * Application subclass that tells the Unity side when initialization is done and reads
 * configuration values from the manifest meta-data. initProgram stores a callback id and starts a
 * thread whose only job is to post an SDK_Init message to mHandler. The handler then calls
 * sendInitProgramMessage("1"), which forwards "1" through UnityBridge to that id. Each meta-data
 * getter looks up one key and returns a hard-coded fallback only when the package lookup itself
 * fails.
 */
package com.norrono.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norrono.unitysdk.UnityBridge;
import com.lorlenix.wygamesdk.app.WyApplication;

import java.util.List;

public class UnionApplication extends WyApplication {

    private static final int SDK_Init = 0x01;
    /**
     * -1 means no callback has been registered; sendInitProgramMessage sends nothing while it
     * holds this value.
     */
    private int initProgramCallback = -1;

    @Override
    public void onCreate() {
        // 自定义Application的逻辑可以写在这个方法里面
        super.onCreate();
    }

    public void initProgram(int callback, String data) {
        initProgramCallback = callback;
        Log.d(" UnionApplication--", "initProgram ");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = SDK_Init;
                mHandler.sendMessage(message);
            }
        };
        // The worker thread only posts the message, so the reply runs on the looper of the thread
        // that constructed this Application, not on the worker.
        new Thread(runnable).start();
    }

    public void sendInitProgramMessage(String data) {
        Log.d(" UnionApplication--", "sendInitProgramMessage " + data);
        // Before initProgram has run, the id is still -1 and the result is only logged.
        if (initProgramCallback != -1) {
            UnityBridge.getInstance().sendMessage(initProgramCallback, data);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SDK_Init:
                    Log.d(" UnionApplication--", "InitProgram onSuccess ");
                    sendInitProgramMessage("1");
                    break;
            }
        }
    };

    public String getAdLogType() {
    	try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// A missing key gives null, not the empty fallback; the fallback applies only when the
			// package is not found.
			return appInfo.metaData.getString("adlog_type");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
    }

	public String getChannelId() {
    	try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.getString("channelId");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "defaultChannel";
		}
	}

	public String getAdAppId() {
    	try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

			// getInt yields 0 for a missing key, so this returns "0" rather than "229065".
			int id = appInfo.metaData.getInt("ad_appid");
			return String.valueOf(id);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return "229065";
		}
	}

    public String getAdOther() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("adlog_other");
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getTTAdId() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // As in getAdAppId, a missing key returns "0".
            int id = appInfo.metaData.getInt("ttad_appid");
            return String.valueOf(id);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return "5078371";
        }
    }
	/**
	 * 判断是否为主进程
	 *
	 * @return true：  是。  false ：否
	 */
	private boolean isMainProcess() {
		// Finds this process's entry by pid and treats it as the main process when its name equals
		// the package name; returns false if no entry matches.
		int myPid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid) {
				return getApplicationInfo().packageName.equals(info.processName);
			}
		}
		return false;
	}
}
