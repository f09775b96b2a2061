/*
 * AbsButton subclass that only fixes the value its color() returns; the AttributeSet constructor
 * allows inflation from XML.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

public class OrangeButton extends AbsButton {

    public OrangeButton(Context context) {
        super(context);
    }

    public OrangeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int color() {
        return 0xFFFF9800;
    }
}
