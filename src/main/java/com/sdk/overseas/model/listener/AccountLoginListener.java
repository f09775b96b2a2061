/*
 * Handles the server's reply to a login request. On success it saves the returned credentials in
 * the shared login config, reports type, id and token to the OnLoginListener, and closes the login
 * dialog if one was given. A "no account" code shows a prompt only when a method, a no-exist
 * listener and SDK UI are all present; the prompt's confirm button passes the method to onNeedReg.
 * Any other failure toasts the server message unless that message is empty or starts with
 * "cancel".
 */
package com.sdk.overseas.model.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.sdk.overseas.OfficialCore;
import com.sdk.overseas.OpenType;
import com.sdk.overseas.dialog.LoginMainDialog;
import com.sdk.overseas.listener.OnLoginListener;
import com.sdk.overseas.model.entity.OpenBean;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.model.ui.MsgDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

/**
 * <b>描述:</b> 账号登录
 */
public class AccountLoginListener implements OnCallback<OpenBean> {

    /**
     * Server code meaning no account.
     */
    private static final int CODE_OVERSEA_NO_ACCOUNT = -2;

    private final Activity activity;
    private final LoginMainDialog loginMainDialog;
    private final OnLoginListener listener;
    /**
     * Only set in the constructor; when false, the registration prompt is never shown.
     */
    private boolean isSdkUI ;
    /**
     * Passed unchanged to onNeedReg; a null value turns off the registration prompt.
     */
    private final String method;
    private final AccountNoExistListener noExistListener;


    public AccountLoginListener(Activity activity, LoginMainDialog loginMainDialog, OnLoginListener listener, String method, AccountNoExistListener noExistListener,boolean isSdkUI) {
        this.activity = activity;
        this.loginMainDialog = loginMainDialog;
        this.listener = listener;
        this.method = method;
        this.noExistListener = noExistListener;
        this.isSdkUI = isSdkUI ;

    }

    @Override
    public void onCallback(ApiResult<OpenBean> apiResult) {
        if (apiResult.ok()) {
            OpenBean openBean = apiResult.getData();
            // An unknown type name throws here, before any credentials are saved or the listener
            // is called.
            OpenType openType = OpenType.valueOf(openBean.getOpenType());

            OfficialCore.me().getLoginShareConfig().put(openBean.getOpenId(), openBean.getOpenToken(),
                    OpenType.valueOf(openBean.getOpenType()), openBean.getExtend());

            listener.onSuccess(openType, openBean.getOpenId(), openBean.getOpenToken());

            // The dialog is optional, and the listener has already been notified before any
            // dismiss.
            if (loginMainDialog != null) {
                loginMainDialog.dismiss();
            }
            return;
        }

        // All four conditions must hold. For example, code -2 with isSdkUI false skips the prompt
        // and falls through to the toast below.
        if (CODE_OVERSEA_NO_ACCOUNT == apiResult.getCode() && method != null && noExistListener != null && isSdkUI) {
            // 需要注册
            final MsgDialog msgDialog = new MsgDialog(activity).setMsg(ResKit.getRString("login_no_social"));

            msgDialog.setOk(ResKit.getRString("login_new_game"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgDialog.dismiss();
                    // Closes the prompt first, then hands the same method to onNeedReg.
                    noExistListener.onNeedReg(method);
                }
            });
            // Cancel only closes the prompt and calls no listener, so this login attempt ends
            // without any callback.
            msgDialog.setCancel(ResKit.getRString("cancel"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgDialog.dismiss();
                }
            });
            msgDialog.show();
            return;
        }

        String errorMsg = apiResult.getMsg();
        // A message such as "cancelled" shows no toast, and neither does a null or empty message.
        if (!(TextUtils.isEmpty(errorMsg)) && !errorMsg.startsWith("cancel")) {
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

}
