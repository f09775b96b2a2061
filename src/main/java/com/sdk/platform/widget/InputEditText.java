package com.sdk.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;

import com.sdk.platform.common.DisplayKit;

/**
 * Single bordered input field with an optional icon on its left.
 */
public class InputEditText extends EditText {

    public InputEditText(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(DisplayKit.dip2px(context, 1), 0xFFDDDDDD);
        background.setCornerRadius(DisplayKit.dip2px(context, 4));
        setBackground(background);
        int padding = DisplayKit.dip2px(context, 10);
        setPadding(padding, padding, padding, padding);
        setCompoundDrawablePadding(padding);
    }

    /**
     * The icon is looked up by name among the mipmaps.
     */
    public void setDrawable(String name) {
        int id = getResources().getIdentifier(name, "mipmap", getContext().getPackageName());
        setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
    }
}
