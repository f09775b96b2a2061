/*
 * Smooth-scrolls a RecyclerView so the target item's centre lands on the centre of the visible
 * area, at a fixed speed of 150 ms per inch.
 */
package com.sdk.platform.model.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.platform.common.PlatformLog;

/**
 * 滑到屏幕中央
 **/
public class CenterSmoothScroller extends LinearSmoothScroller {

    public CenterSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        // Ignores snapPreference. With box 0..1000 (centre 500) and view 100..300 (centre 200),
        // the result is 500 - 200 = 300 pixels.
        return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // This gives milliseconds per pixel: 150 over the dpi, i.e. 150 ms per inch.
        return 150f / displayMetrics.densityDpi;
    }

    @Override
    public void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        PlatformLog.i("Target View Top: " + targetView.getTop());
        super.onTargetFound(targetView, state, action);
    }
}
