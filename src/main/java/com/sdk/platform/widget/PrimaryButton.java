/*
 * AbsButton subclass fixing color() to one constant, used by MsgDialog for its ok button; both
 * constructors pass straight through.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

public class PrimaryButton extends AbsButton {

    public PrimaryButton(Context context) {
        super(context);
    }

    public PrimaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int color() {
        return 0xFF4285F4;
    }
}
