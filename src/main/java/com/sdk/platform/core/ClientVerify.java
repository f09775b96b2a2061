/*
 * Handles the server's answer to a login token check and turns it into SDK state, dialogs and
 * ChannelHandle events. On success it fills GameInfo, reports LOGIN_SUCCESS through
 * handle.verifySuccess, notifies plugins and the template, marks the game online and starts the
 * survey. On failure a few result codes get their own dialog and the rest get a toast. Most
 * failures also reach handle.loginFailed, but activation waits for the dialog's outcome and the
 * ANTI code only offers a logout. ChannelHandle.loginSuccess passes this object to NetPlatform,
 * and responses arrive in onCallback.
 */
package com.sdk.platform.core;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.base.BaseTemplate;
import com.sdk.platform.common.PlatformCode;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.common.SysKit;
import com.sdk.platform.model.bean.ClientVerifyResult;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.dialog.PlatformDialog;
import com.sdk.platform.model.manager.SurveyManager;
import com.sdk.platform.model.manager.TimeManager;
import com.sdk.platform.model.ui.MsgDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

import org.json.JSONObject;

public class ClientVerify implements OnCallback<ClientVerifyResult> {

    /**
     * Result codes with client-side handling; each branch for them returns early, so only other
     * codes reach the toast at the end.
     */
    private final static int CODE_BAN = 1;
    private final static int CODE_ACTIVATE = 2;
    private final static int CODE_MAINTENANCE = 3;
    private final static int CODE_PREREGISTER = 4;

    private final Activity activity;
    private final BaseTemplate template;
    private final PluginsMap pluginsMap;
    private final PlatformConfig config;
    private final GameInfo gameInfo;
    private final ChannelHandle handle;
    private final SurveyManager surveyManager;

    public ClientVerify(Activity activity, BaseTemplate template, PluginsMap pluginsMap, PlatformConfig config, GameInfo gameInfo, ChannelHandle handle, SurveyManager surveyManager) {
        this.activity = activity;
        this.template = template;
        this.pluginsMap = pluginsMap;
        this.config = config;
        this.gameInfo = gameInfo;
        this.handle = handle;
        this.surveyManager = surveyManager;
    }

    @Override
    public void onCallback(ApiResult<ClientVerifyResult> apiResult) {
        PlatformLog.d("ClientVerify onCallback");
        if (apiResult.ok()) {
            ClientVerifyResult result = apiResult.getData();
            // loginSuccess has already filled GameInfo and emitted LOGIN_SUCCESS before plugins
            // and template learn whether the user is new.
            loginSuccess(result);
            pluginsMap.tokenSuccess(result.isNewUser());
            template.tokenSuccess(result.isNewUser());
        } else {
            int code = apiResult.getCode();
            String msg = apiResult.getMsg();
            boolean isApiError = apiResult.isApiError();

            // 客户端拦截
            if (CODE_BAN == code) {
                // The ban dialog's action opens the service center only when the game reports it
                // available; here tokenError runs before loginFailed, the reverse of the fallback
                // path.
                PlatformDialog.ban(activity, msg, () -> {
                    if (SDKPlatform.game().serviceCenterAvailable()) {
                        SDKPlatform.game().serviceCenter();
                    }
                });
                template.tokenError(isApiError, code, msg);
                handle.loginFailed(msg);
                return;
            } else if (CODE_ACTIVATE == code) {
                // Nothing is reported yet: the activation dialog resolves later, either replaying
                // the success path with its own result or sending loginCancel.
                String errorData = apiResult.getErrorData();
                PlatformDialog.activate(activity, errorData, new PlatformDialog.OnActivateListener() {
                    @Override
                    public void onSuccess(ClientVerifyResult result) {
                        loginSuccess(result);
                        pluginsMap.tokenSuccess(result.isNewUser());
                        template.tokenSuccess(result.isNewUser());
                    }

                    @Override
                    public void onCancel() {
                        handle.loginCancel();
                    }
                });
                return;
            } else if (CODE_MAINTENANCE == code) {
                PlatformDialog.msg(activity, msg);
                handle.loginFailed(msg);
                return;
            } else if (CODE_PREREGISTER == code) {
                PlatformDialog.preregister(activity, msg);
                handle.loginFailed(msg);
                return;
            } else if (PlatformCode.ANTI == code) {
                // For PlatformCode.ANTI neither loginFailed nor tokenError is sent; the only way
                // out is the button, which logs the game out and closes the dialog.
                MsgDialog msgDialog = new MsgDialog(activity).setMsg(msg);
                msgDialog.setCancel(ResKit.getRString("platform_ok"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDKPlatform.game().logout();
                        msgDialog.dismiss();
                    }
                });
                msgDialog.show();
                return;
            }

            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            handle.loginFailed(msg);
            template.tokenError(isApiError, code, msg);
        }
    }

    private void loginSuccess(ClientVerifyResult result) {
        PlatformLog.d("loginSuccess");
        String openId = result.getOpenId();
        String userId = result.getUserId();
        String token = result.getToken();
        TimeManager.me().checkRetentionDays(activity, result.getRetentionDays());
        // With channel id 8888 the server's userId is replaced by the manifest meta-data value;
        // only GameInfo and the debug toast see it, since data below carries no userId.
        if (8888 == config.getChannelId()) {
            userId = activity.getApplicationInfo().metaData.getString("com.sdk.platform.channel.USER_ID");
        }
        gameInfo.setOpenId(openId)
                .setUserId(userId)
                .setUserType(result.getUserType())
                .setPlatformToken(token)
                .setRetentionDays(result.getRetentionDays());

        if (config.isAppDebug()) {
            Toast.makeText(activity, userId + ":" + result.getTargetServer(), Toast.LENGTH_LONG).show();
        }

        // LOGIN_SUCCESS payload: token and targetServer from the server plus a bi object of config
        // and device values; a failed put is logged and the partial object is still sent.
        JSONObject data = new JSONObject();
        JSONObject bi = new JSONObject();
        try {
            bi.put("gameId", config.getGameId());
            bi.put("channelId", config.getChannelId());
            bi.put("mediaId", config.getMediaId());
            bi.put("deviceId", SysKit.me().deviceId());
            bi.put("country", SysKit.me().country());
            bi.put("language", SysKit.me().language());
            bi.put("versionName", SysKit.me().versionName());
            bi.put("versionCode", SysKit.me().versionCode());
            data.put("token", token);
            data.put("targetServer", result.getTargetServer());
            data.put("bi", bi);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        handle.verifySuccess(data);

        // Runs after verifySuccess has been handed the event, so going online and starting the
        // survey follow the login report.
        SDKPlatform.game().online();
        surveyManager.initSurvey();
    }

}
