package com.sdk.platform.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.sdk.platform.common.SplashKit;

/**
 * Launcher screen: shows the splash image, starts the game activity (action game.action.Main) and
 * finishes. When oversea is set, the game activity keeps a splash of its own until the SDK is
 * initialised.
 */
public class BaseSplashActivity extends Activity {
    private boolean oversea;

    /**
     * Must be called before super.onCreate.
     */
    public void setOversea(boolean oversea) {
        this.oversea = oversea;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashKit.handleWindow(getWindow());
        FrameLayout splash = SplashKit.frameLayout(this);
        if (splash != null) {
            setContentView(splash);
        }
        SplashKit.launchGame(this, oversea);
        finish();
    }
}
