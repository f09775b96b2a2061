/*
 * Covers an activity with a full-screen splash from construction until initSDK removes it.
 */
package com.sdk.platform.core;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.SplashKit;

public class OverseaSplash {

    private final FrameLayout rootView;
    private final FrameLayout splashView;

    /**
     * Covers the whole decor view with a full-size splash and makes the window fullscreen.
     */
    public OverseaSplash(Activity activity) {
        // The decor view must be a FrameLayout, or this cast throws.
        rootView = (FrameLayout) activity.getWindow().getDecorView();
        splashView = SplashKit.frameLayout(activity);
        rootView.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        DisplayKit.fullscreen(activity.getWindow());
    }

    /**
     * Removes only the splash view; the fullscreen mode set by DisplayKit in the constructor is
     * not undone.
     */
    public void initSDK() {
        if (rootView != null && splashView != null) {
            rootView.removeView(splashView);
        }
    }

    /**
     * No work here; the splash is already added by the constructor.
     */
    public void onCreate() {

    }

}
