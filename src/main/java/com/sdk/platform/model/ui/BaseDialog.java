package com.sdk.platform.model.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.sdk.platform.common.DisplayKit;
import com.sdk.platform.common.ResKit;

/**
 * Base of the platform dialogs. Width and height follow DisplayKit.windowSize. A dialog may have a
 * parent: showing it hides the parent, back dismisses it and shows the parent again, and close
 * dismisses it together with every ancestor.
 */
public class BaseDialog extends Dialog {
    private final Activity activity;
    private final BaseDialog parent;
    private final double width;
    private final double height;

    protected final View.OnClickListener CLOSE_DIALOG = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseDialog dialog = BaseDialog.this;
            while (dialog != null) {
                dialog.dismiss();
                dialog = dialog.parent;
            }
        }
    };

    protected final View.OnClickListener BACK_DIALOG = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    public BaseDialog(Activity activity, double width, double height, BaseDialog parent) {
        this(activity, width, height, parent, ResKit.getStyle("CustomDialogTheme"));
    }

    public BaseDialog(Activity activity, double width, double height, BaseDialog parent, int theme) {
        super(activity, theme);
        this.activity = activity;
        this.parent = parent;
        this.width = width;
        this.height = height;
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void show() {
        if (parent != null) {
            parent.hide();
        }
        DisplayKit.hideNavigation(getWindow());
        DisplayKit.windowSize(getWindow(), width, height);
        super.show();
    }

    /**
     * With a parent, back returns to it; without one, the usual cancel applies.
     */
    @Override
    public void onBackPressed() {
        if (parent != null) {
            dismiss();
            parent.show();
        } else {
            super.onBackPressed();
        }
    }
}
