/*
 * Shows a full-screen image over the Unity player view and later fades it out. onCreate takes the
 * player from a UnityActivity and shows the image at once. hideSplash(int) and onHideSplash fade
 * it to transparent over the given milliseconds. Once the fade ends, the image is removed and its
 * reference cleared, so onShowSplash can add a new one afterwards.
 */
package com.sdk.platform.api.unity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.unity3d.player.UnityPlayer;

/**
 * Unity启动动画类
 */
public class UnitySplash {
    private static UnitySplash instance;
    private UnityPlayer unityPlayer;
    private ImageView imageView;
    public boolean isShowing = false;

    /**
     * The synchronized re-check means two threads racing on the first call still end up with one
     * instance.
     */
    public static UnitySplash getInstance() {
        if (instance == null) {
            synchronized (UnitySplash.class) {
                if (instance == null) {
                    instance = new UnitySplash();
                }
            }
        }
        return instance;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        PlatformLog.d("Unity Splash", "onCreate");
        // The activity must be a UnityActivity, otherwise the cast throws before anything is
        // shown.
        unityPlayer = ((UnityActivity) activity).getPlayer();
        onShowSplash(activity);
    }

    public void onShowSplash(Activity activity) {
        Log.d("Unity Splash", "onShowSplash");
        // An image that is already present blocks a second one, so repeat calls do nothing until
        // the fade-out has finished.
        if (imageView == null) {
            isShowing = true;
            try {
                imageView = new ImageView(UnityPlayer.currentActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                imageView.setBackgroundResource(ResKit.getDrawable("vs_splash_screen"));
                unityPlayer.addView(imageView, params);

            } catch (Exception e) {
                Log.i("Unity Splash", e.getMessage());
            }
        }
    }

    public void onHideSplash(final int duration) {
        Log.d("Unity Splash", "onHideSplash: ");
        isShowing = false;
        // All view work is posted to the UI thread, whatever thread hideSplash was called from.
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            try {
                if (imageView != null) {
                    imageView.animate().alpha(0.0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Example: with a duration of 500 the view fades over 500 ms, and only
                            // then is it removed and the field nulled, so isShowing is false for
                            // that whole stretch.
                            unityPlayer.removeView(imageView);
                            imageView = null;
                            PlatformLog.i("Unity Splash", "hideSplash Done");
                        }
                    }).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static void hideSplash(int duration) {
        PlatformLog.d("Unity Splash", "hideSplash: " + duration);
        UnitySplash.getInstance().onHideSplash(duration);
    }
}
