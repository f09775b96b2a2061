/*
 * Hosts the Unity player and connects it to the SDK. Each activity callback is forwarded to
 * SDKPlatform.lifecycle(). onCreate sets up resources, display cutout, fullscreen and splash, and
 * registers a callback that sends results to Unity via UnitySendMessage. Back presses go to the
 * SDK's exitGame, and static reflection helpers read or write fields up the class hierarchy.
 */
package com.sdk.platform.api.unity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.api.ResultCallback;
import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;

public class UnityActivity extends UnityPlayerActivity {

    /**
     * UnitySendMessage targets the GameObject with this name and calls the method named by
     * CB_RESULT on it.
     */
    public static final String SDK_PLATFORM = "SDKPlatform";
    public static final String CB_RESULT = "onResult";

    public void sendCallback(String json) {
        sendCallback(CB_RESULT, json);
    }

    public void sendCallback(String fn, String json) {
        // A null message is swapped for an empty string so UnitySendMessage always gets a string.
        if (json == null) json = "";
        UnityPlayer.UnitySendMessage(SDK_PLATFORM, fn, json);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        SDKPlatform.lifecycle().attachBaseContext(newBase, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the Unity player exists. The callback is registered before
        // the SDK's onCreate, so it is in place during that call.
        super.onCreate(savedInstanceState);
        ResKit.init(this.getApplicationContext());
        DisplayKit.initDisCutout(this);
        DisplayKit.hideNavigation(getWindow());
        DisplayKit.fullscreen(getWindow());

        Log.i("SDKPlatform", "UnityActivity UnitySplash.onCreate ");
        UnitySplash.getInstance().onCreate(this, savedInstanceState);

        UnityGameBridge.setCallback(new ResultCallback() {
            @Override
            public void onResult(String json) {
                sendCallback(json);
            }
        });
        SDKPlatform.lifecycle().onCreate(this, savedInstanceState);
    }

    public void exit() {
        SDKPlatform.game().exitGame();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling never runs. Leaving the game is up to
        // exitGame.
        exit();
    }

    @Override
    protected void onStart() {
        // In the callbacks below, the SDK is notified before super runs, except in
        // onRequestPermissionsResult, where super runs first.
        SDKPlatform.lifecycle().onStart();
        super.onStart();
    }

    @Override
    protected void onRestart() {
        SDKPlatform.lifecycle().onRestart();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        SDKPlatform.lifecycle().onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        SDKPlatform.lifecycle().onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SDKPlatform.lifecycle().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SDKPlatform.lifecycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKPlatform.lifecycle().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKPlatform.lifecycle().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SDKPlatform.lifecycle().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKPlatform.lifecycle().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKPlatform.lifecycle().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        SDKPlatform.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public UnityPlayer getPlayer() {
        PlatformLog.d("UnityPlayer", "getPlayer");
        // mUnityPlayer is inherited from an ancestor class, since it is not declared here.
        return mUnityPlayer;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        SDKPlatform.lifecycle().onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    public void setPlayer(UnityPlayer player) {
        mUnityPlayer = player;
    }

    /**
     * Returns null when no field is found or access fails, and also when the field's value is
     * itself null. object must be non-null.
     */
    public static Object getPrivateFieldValue(Object object, String fieldName) {
        try {
            Field field = getField(object.getClass(), fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (NoSuchFieldException e) {
            Log.e("ReflectionUtil", object + " NoSuchFieldException: " + fieldName);
        } catch (IllegalAccessException e) {
            Log.e("ReflectionUtil", object + " IllegalAccessException: " + fieldName);
        }
        return null;
    }

    /**
     * Walks up the superclasses until one declares the field. For example, looking up mUnityPlayer
     * on this activity fails on UnityActivity, then succeeds on an ancestor. If no class up to the
     * root declares it, the last NoSuchFieldException is rethrown.
     */
    private static Field getField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        try {
            return clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            Class<?> superClass = clazz.getSuperclass();
            if (superClass == null) {
                throw e;
            } else {
                return getField(superClass, fieldName);
            }
        }
    }

    /**
     * Returns the Field after a successful write, or null on lookup or access failure. A value of
     * the wrong type raises IllegalArgumentException, which is not caught here.
     */
    public static Field setFieldValue(Object object, String fieldName, Object fieldValue) {
        try {
            Field field = getField(object.getClass(), fieldName);
            field.setAccessible(true);
            field.set(object, fieldValue);
            return field;
        } catch (NoSuchFieldException e) {
            Log.e("ReflectionUtil", object + " NoSuchFieldException: " + fieldName);
        } catch (IllegalAccessException e) {
            Log.e("ReflectionUtil", object + " IllegalAccessException: " + fieldName);
        }
        return null;
    }
}
