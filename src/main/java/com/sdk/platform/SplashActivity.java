/*
 * Splash screen that switches oversea mode on before handing creation to the base splash activity.
 */
package com.sdk.platform;

import android.os.Bundle;

import com.sdk.platform.base.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setOversea(true);

        super.onCreate(savedInstanceState);
    }
}
