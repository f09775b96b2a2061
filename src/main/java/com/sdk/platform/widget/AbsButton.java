/*
 * Base button that takes its whole look from a subclass-supplied color(): gray when disabled, the
 * color normally, and a tinted variant while pressed. On API 23 and later, the theme's selectable
 * item background is added as a foreground. Subclasses only supply the color; the constructor
 * builds everything else.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

public abstract class AbsButton extends Button {

    protected static final int[] STATE_NORMAL = new int[]{-android.R.attr.state_pressed};
    protected static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};
    protected static final int[] STATE_DISABLE = new int[]{-android.R.attr.state_enabled};
    /**
     * Called twice from the constructor, before any subclass constructor body runs, so its value
     * must not depend on subclass instance fields.
     */
    protected abstract int color();
    public AbsButton(Context context) {
        this(context, null);
    }

    public AbsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAllCaps(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int[] attrsArray = new int[]{android.R.attr.selectableItemBackground};
            final TypedArray ta = getContext().obtainStyledAttributes(attrsArray);
            final Drawable selectableBg = ta.getDrawable(0);
            ta.recycle();
            setForeground(selectableBg);
        }
        // States are matched in insertion order, so disabled wins even when pressed. STATE_NORMAL
        // matches every non-pressed state, which means the STATE_PRESSED entry is only reached
        // while pressed.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_DISABLE, new ColorDrawable(Color.GRAY));
        drawable.addState(STATE_NORMAL, new ColorDrawable(color()));
        // ORing only adds missing alpha bits: 0x80336699 becomes 0x91336699, while an opaque
        // 0xFF336699 stays unchanged.
        drawable.addState(STATE_PRESSED, new ColorDrawable(color() | 0x11000000));
        setBackground(drawable);
        setTextColor(Color.WHITE);
        setTextSize(15);
        setStateListAnimator(null);
        // Keeps the horizontal padding but sets the vertical padding to zero.
        setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
    }

}
