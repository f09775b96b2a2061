/*
 * Mirrors Application and Activity callbacks so the SDK can follow the host's lifecycle.
 * UnityActivity forwards its activity callbacks here through SDKPlatform.lifecycle().
 */
package com.sdk.platform.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface LifecycleInterface {

    /**
     * Takes the activity as well as the context, because it is called from the activity's own
     * attachBaseContext.
     */
    void attachBaseContext(Context newContext, Activity activity);

    /**
     * These application-level hooks are not forwarded by UnityActivity.
     */
    void attachAppBaseContext(Context newContext);

    void onAppCreate(Application app);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onAppTerminate();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);
}
