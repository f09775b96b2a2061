/*
 * AbsButton subclass whose color() returns Color.WHITE; the two constructors serve creation from
 * code and from XML layouts.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class WhiteButton extends AbsButton {

    public WhiteButton(Context context) {
        super(context);
    }

    public WhiteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int color() {
        return Color.WHITE;
    }
}
