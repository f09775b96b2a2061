/*
 * Base for OAuth sign-in callbacks: subclasses supply onSuccess for their result type T, while the
 * shared onFailed reports errors against the Activity given at construction.
 */
package com.sdk.overseas.model.login.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.sdk.platform.common.PlatformLog;

public abstract class AbsOAuthLogin<T> implements LoginListener<T> {

    private final Activity activity;

    protected AbsOAuthLogin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(String errStr) {
        // A null or empty message does nothing at all, with no log and no toast.
        if (!TextUtils.isEmpty(errStr)) {
            // Cancelled sign-ins are only logged, other errors are shown to the user
            if (errStr.contains("12501") || errStr.contains("cancel")) {
                PlatformLog.d("Login Cancel");
            } else {
                Toast.makeText(activity, errStr, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
