/*
 * Dialog that hands its size arguments and optional style straight to BaseDialog; the one-ratio
 * constructor supplies 380 dp, converted to pixels, as the first size argument.
 */
package com.sdk.platform.model.ui;

import android.app.Activity;

import com.sdk.platform.common.DisplayKit;

public class PlatformDialog extends BaseDialog {

    public PlatformDialog(Activity activity, double heightRatio) {
        this(activity, DisplayKit.dip2px(activity, 380.0f), heightRatio);
    }

    public PlatformDialog(Activity activity, double widthRatio, double heightRatio) {
        super(activity, widthRatio, heightRatio, null);
    }

    public PlatformDialog(Activity context, double widthRatio, double heightRatio, int style) {
        super(context, widthRatio, heightRatio, null, style);
    }
}
