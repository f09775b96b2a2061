package com.sdk.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import com.sdk.platform.common.DisplayKit;

/**
 * Button with a red dot in its top-right corner. setVisibility(boolean) shows or hides the dot
 * only; the button itself stays as it is.
 */
public class RedDotButton extends Button {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dot;

    public RedDotButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void setVisibility(boolean visible) {
        dot = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dot) {
            float radius = DisplayKit.dip2px(getContext(), 4);
            canvas.drawCircle(getWidth() - radius * 2, radius * 2, radius, paint);
        }
    }
}
