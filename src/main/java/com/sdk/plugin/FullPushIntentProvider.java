/*
 * Turns an incoming push, local or remote, into an intent that opens FullPushActivity, using the
 * full-screen content that NotificationManager returns for that push. Any other push type, missing
 * content or a thrown exception yields an empty Intent instead of null.
 */
package com.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sdk.platform.base.plugin.IPush;
import com.sdk.platform.common.PlatformLog;
import com.sdk.plugin.local.data.PushDataLocal;
import com.sdk.plugin.notification.FullScreenIntentProvider;
import com.sdk.plugin.notification.NotificationManager;
import com.sdk.plugin.notification.model.FullPushData;
import com.sdk.plugin.remote.data.PushDataRemote;

public class FullPushIntentProvider extends FullScreenIntentProvider {
    /**
     * A remote push gets its push id from getHmsId and its content id, with "void" used when that
     * id is empty, before being wrapped.
     */
    @Override
    public Intent getIntent(Context context, Intent originIntent, IPush pushData) {
        PlatformLog.d("FullPushIntentProvider getIntent");
        try {
            if (pushData instanceof PushDataLocal) {
                PushDataLocal dataLocal = (PushDataLocal) pushData;
                PlatformLog.d("FullPushIntentProvider dataLocal getIntent");
                return getLargePushIntent(context, originIntent, NotificationManager.getLargeLocalPushData(context, dataLocal.getPushId(), dataLocal.getPushEntity()));
            } else if (pushData instanceof PushDataRemote) {
                PushDataRemote dataRemote = (PushDataRemote) pushData;
                FullPushData largeRemotePushData = NotificationManager.getLargeRemotePushData(context, dataRemote);
                if (largeRemotePushData != null){
                    largeRemotePushData.setPushId(dataRemote.getHmsId());
                    largeRemotePushData.setContentId(TextUtils.isEmpty(dataRemote.getContentId())?"void":dataRemote.getContentId());
                }
                return getLargePushIntent(context, originIntent, largeRemotePushData);
            }
        } catch(Exception e){
            return new Intent();
        }
        return new Intent();
    }

    /**
     * Builds the explicit activity intent. NEW_TASK is needed because the context is not required
     * to be an activity. The original extras are copied after the push data, so an original extra
     * with the same key would replace it.
     */
    Intent getLargePushIntent(Context context, Intent originIntent, FullPushData pushData){
        if (pushData == null)
            return new Intent();
        Intent act = new Intent(context, FullPushActivity.class);
        act.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.putExtra(FullPushActivity.FULL_PUSH_DATA_KEY, pushData);
        if (originIntent != null && originIntent.getExtras() != null){
            act.putExtras(originIntent);
        }
        return act;
    }
}
