/*
 * AbsButton subclass fixing color() to one constant, used by MsgDialog for its cancel button;
 * creation from code or XML goes straight to AbsButton.
 */
package com.sdk.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RedButton extends AbsButton {

    public RedButton(Context context) {
        super(context);
    }

    public RedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int color() {
        return 0xFFDC4E41;
    }
}
