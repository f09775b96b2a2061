/*
 * Builds a 44dp FrameLayout bar in code, holding a centred bold single-line title with back and
 * close icons at its start and end, and adds it as the first child of a vertical LinearLayout.
 * Because the bar is added in the constructor, every later child follows it. layoutParams sizes
 * such children to full width and a height in dp.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.platform.R;
import com.sdk.platform.common.DisplayKit;

/**
 * Vertical layout that starts with a title bar (back icon, title, close icon). Children added later,
 * in code or from XML, sit below the bar. Back and close stay hidden until their listener is set.
 */
public class TitleLayout extends LinearLayout {
    private final TextView titleView;
    private final ImageView backView;
    private final ImageView closeView;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // One 44dp value sets both the bar height and each icon's width and height, so the icons
        // are squares that fill the bar.
        int height = DisplayKit.dip2px(context, 44);
        FrameLayout bar = new FrameLayout(context);
        bar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));

        titleView = new TextView(context);
        titleView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        // Keeps a long title to one line inside the fixed-height bar.
        titleView.setSingleLine(true);
        bar.addView(titleView);

        // The icons are added after the title, so where they overlap it FrameLayout draws them on
        // top.
        backView = icon(context, height, Gravity.START | Gravity.CENTER_VERTICAL, R.mipmap.ic_platform_back);
        bar.addView(backView);
        closeView = icon(context, height, Gravity.END | Gravity.CENTER_VERTICAL, R.mipmap.ic_platform_close);
        bar.addView(closeView);
        addView(bar);
    }

    private static ImageView icon(Context context, int size, int gravity, int resId) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(size, size, gravity));
        // 12dp of padding on a 44dp square leaves 20dp for the image.
        int padding = DisplayKit.dip2px(context, 12);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setImageResource(resId);
        imageView.setVisibility(View.GONE);
        return imageView;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setCloseListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
        closeView.setVisibility(View.VISIBLE);
    }

    public void setBackListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
        backView.setVisibility(View.VISIBLE);
    }

    /**
     * Converts dp with DisplayKit.dip2px, so passing 44 gives a child the bar's own height.
     */
    public static LinearLayout.LayoutParams layoutParams(Context context, int dp) {
        return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayKit.dip2px(context, dp));
    }
}
