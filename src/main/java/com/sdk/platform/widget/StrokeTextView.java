package com.sdk.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text with an outline: the stroke is drawn from the text layout first, then the normal fill on
 * top of it. A width of 0 draws no stroke.
 */
public class StrokeTextView extends AppCompatTextView {
    private int strokeColor;
    private float strokeWidth;

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
