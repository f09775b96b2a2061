/*
 * Handles the server's reply to a bind request. On success it first checks extend: "LOGIN" in any
 * letter case means the account is already bound, so it shows a toast and stops. Otherwise it
 * saves the returned id, token, type and extend in the shared login config, notifies the
 * OnBindListener and closes the bind dialog. On failure it toasts the server message.
 */
package com.sdk.overseas.model.listener;

import android.app.Activity;
import android.widget.Toast;

import com.sdk.overseas.OfficialCore;
import com.sdk.overseas.OpenType;
import com.sdk.overseas.dialog.BindDialog;
import com.sdk.overseas.listener.OnBindListener;
import com.sdk.overseas.model.entity.OpenBean;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

/**
 * <b>描述:</b> 账号绑定
 */
public class AccountBindListener implements OnCallback<OpenBean> {

    private final Activity activity;
    private final BindDialog bindDialog;
    private final OnBindListener listener;

    public AccountBindListener(Activity activity, BindDialog bindDialog, OnBindListener listener) {
        this.activity = activity;
        this.bindDialog = bindDialog;
        this.listener = listener;
    }

    @Override
    public void onCallback(ApiResult<OpenBean> apiResult) {
        if (apiResult.ok()) {
            OpenBean openBean = apiResult.getData();
            // valueOf throws IllegalArgumentException for a name that is not an OpenType constant,
            // before the already-bound check runs.
            OpenType openType = OpenType.valueOf(openBean.getOpenType());
            // 已绑定情况
            if (openBean.getExtend().equalsIgnoreCase("LOGIN")) {
                // 提示重复绑定
                Toast.makeText(activity, ResKit.getRString("bind_bound"), Toast.LENGTH_LONG).show();
                // Returning here saves nothing, leaves the bind dialog open and never calls
                // onBindSuccess.
                return;
            }

            // Saving first means the shared config already holds the new credentials when
            // onBindSuccess runs.
            OfficialCore.me().getLoginShareConfig().put(openBean.getOpenId(), openBean.getOpenToken(),
                    OpenType.valueOf(openBean.getOpenType()), openBean.getExtend());


            listener.onBindSuccess(openType);
            bindDialog.dismiss();
            return;
        }

        Toast.makeText(activity, apiResult.getMsg(), Toast.LENGTH_SHORT).show();
    }

}
