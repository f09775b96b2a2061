/*
 * Lazily created singleton that turns a Bundle into a JSON string and passes it, with an event
 * name, to SDKPlatform.game().tripartiteEvent.
 */
package com.sdk.plugin;

import android.os.Bundle;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.PlatformLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEvent {
    /**
     * volatile lets the double-checked locking below publish a fully built instance to other
     * threads.
     */
    private volatile static LogEvent instance;
    public static LogEvent getInstance(){
        if (instance == null){
            synchronized (LogEvent.class){
                if (instance == null){
                    instance = new LogEvent();
                }
            }
        }
        return instance;
    }

    /**
     * Values go in as stored in the Bundle. A value that JSONObject rejects, such as a non-finite
     * double, is logged and left out, and the other keys are still sent.
     */
    public void logEvent(String key,Bundle bundle){
        JSONObject jsonObject = new JSONObject();
        for (String keyStr : bundle.keySet()) {
            try {
                jsonObject.put(keyStr,bundle.get(keyStr));
            } catch (JSONException e) {
                PlatformLog.e("logEvent",e.getMessage());
            }
        }
        PlatformLog.d("eventName:"+key+" "+jsonObject.toString());
        SDKPlatform.game().tripartiteEvent(key,jsonObject.toString());
    }

    /**
     * Maps a local-push action onto fixed field names: the action as eventId, pushId as code and
     * packageName as msg.
     */
    public void localPushEvent(String action,String pushId,String packageName){
        Bundle bundle = new Bundle();
        bundle.putString("eventId",action);
        bundle.putString("code",pushId);
        bundle.putString("msg",packageName);
        logEvent("localPushEvent",bundle);
    }
}
