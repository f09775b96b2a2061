/*
 * Base class for plugins that the platform drives. The final onAppCreate and onCreate store the
 * application, config, game info, activity and channel handle, then call the subclass hooks, so
 * those fields are set by the time the hooks run. Subclasses must supply onAppCreate, initSDK and
 * pluginName. Every other lifecycle, payment, role and event callback does nothing unless a
 * subclass overrides it.
 */
package com.sdk.platform.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.sdk.platform.core.ChannelHandle;
import com.sdk.platform.core.PlatformConfig;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.bean.launch.PlatformProduct;

public abstract class BasePlugin {

    protected Application application;
    protected Activity activity;
    protected PlatformConfig config;
    protected GameInfo gameInfo;

    /**
     * Set by the final onCreate, so it stays null until the activity has been created.
     */
    protected ChannelHandle handle;

    /**
     * Stores the three arguments before calling the abstract hook, so a subclass can read config
     * and gameInfo inside its own onAppCreate.
     */
    public final void onAppCreate(@NonNull Application application, @NonNull PlatformConfig config, @NonNull GameInfo gameInfo) {
        Log.d("SDKPlatform", "Plugin onAppCreate:" + pluginName());
        this.application = application;
        this.config = config;
        this.gameInfo = gameInfo;
        onAppCreate(application);
    }

    public abstract void onAppCreate(@NonNull Application application);

    /**
     * Declared to throw, so any failure during SDK setup passes to the caller instead of being
     * handled here.
     */
    public abstract void initSDK() throws Exception;

    //*********************Activity***********************/

    public final void onCreate(@NonNull Activity activity, Bundle savedInstanceState, ChannelHandle handle) {
        this.activity = activity;
        this.handle = handle;
        onCreate(activity, savedInstanceState);
    }

    protected void onCreate(@NonNull Activity activity, Bundle savedInstanceState) {

    }

    public void onAppTerminate() {
    }


    public void onConfigurationChanged(Configuration config) {
    }

    public void onStart() {
    }


    public void onResume() {
    }


    public void tokenSuccess(boolean isNewUser){
    }


    public void paySuccess(String orderId, PlatformProduct product){
    }


    public void onPause() {
    }

    public void gameStarted() {

    }

    public void onStop() {
    }


    public void onDestroy() {
    }


    public void onRestart() {
    }


    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }


    public void onNewIntent(Intent intent) {
    }


    public void roleCreate() {

    }


    public void roleUpgrade() {

    }


    public void logAdRevenue(String rawRevenue) {

    }


    public void tripartiteEvent(String eventName, String eventParams) {

    }


    public void recordException2Plugin(Exception e) {

    }

    public void recordLog2Plugin(String tag) {

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Used in the onAppCreate log line to tell plugins apart.
     */
    public abstract String pluginName();

}
