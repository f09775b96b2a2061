/*
 * Runs a once-a-minute heartbeat on one scheduler thread while the flag is on and a user id is
 * set. On success, each tick updates TimeManager's local and server clocks and its day time from
 * the "online" response. On failure, when the SDK UI is enabled and the code is 100, it shows a
 * reusable dialog whose exit button kills the game. Each tick also runs abSyncNow and checkOrder.
 * start() begins the ticks, onResume and onStop toggle the flag, and onDestroy shuts the scheduler
 * down.
 */
package com.sdk.platform.model.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.sdk.platform.SDKPlatform;
import com.sdk.platform.common.PlatformLog;
import com.sdk.platform.common.ResKit;
import com.sdk.platform.core.PlatformConfig;
import com.sdk.platform.model.bean.GameInfo;
import com.sdk.platform.model.network.NetPlatform;
import com.sdk.platform.model.ui.MsgDialog;
import com.sdk.platform.network.ApiResult;
import com.sdk.platform.network.api.OnCallback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineManager {

    private final Runnable runnable;
    private final ScheduledExecutorService scheduledExecutorService;
    /**
     * Starts as true, so ticks run before any onResume call.
     */
    private boolean onLineEnable = true;
    private final MsgDialog onlineDialog;

    public OnlineManager(Activity activity, final GameInfo gameInfo, final PlatformConfig config) {
        PlatformLog.d("OnlineManager");
        // Built once and reused by every tick. The isShowing check below keeps it from being shown
        // twice.
        onlineDialog = new MsgDialog(activity);
        onlineDialog.setCancel(ResKit.getRString("platform_exit"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlineDialog.dismiss();
                SDKPlatform.game().killGame();
            }
        });
        // A single thread, so ticks never overlap.
        scheduledExecutorService = Executors.newScheduledThreadPool(1);
        runnable = new Runnable() {
            @Override
            public void run() {
                // When paused or without a user id, the whole tick is skipped, including the sync
                // and order check below.
                if (onLineEnable && !TextUtils.isEmpty(gameInfo.getUserId())) {
                    NetPlatform.me().online(new OnCallback<String>() {
                        @Override
                        public void onCallback(ApiResult<String> apiResult) {
                            if (apiResult.ok()) {
                                try {
                                    JSONObject data = new JSONObject(apiResult.getData());
                                    // optLong yields 0 when "tms" is absent. getInt throws when
                                    // "dayTime" is absent, which happens before any clock is set,
                                    // so TimeManager stays unchanged.
                                    long timestamp = data.optLong("tms");
                                    int dayTime = data.getInt("dayTime");
                                    // The local clock is set before the server time, so both
                                    // describe the same moment.
                                    TimeManager.me().setLocalTime(TimeManager.me().getTimestamp());
                                    TimeManager.me().setServerTime(timestamp);
                                    TimeManager.me().updateDayTime(dayTime);
                                } catch (JSONException e) {
                                    PlatformLog.e(e);
                                }
                            } else {
                                if (config.isSdkUI()) {
                                    PlatformLog.e(apiResult.toString());
                                    // Only code 100 has an effect. Other error codes are logged
                                    // and ignored.
                                    switch (apiResult.getCode()) {
                                        case 100:
                                            if (!onlineDialog.isShowing()) {
                                                String msg = apiResult.getMsg();
                                                onlineDialog.setMsg(msg);
                                                onlineDialog.show();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    });
                    // These run as soon as the request is sent, not after its callback.
                    SDKPlatform.game().abSyncNow();
                    SDKPlatform.game().checkOrder();
                }
            }
        };
    }

    public void start() {
        // The first tick comes 60 s after start(), and each later one 60 s after the previous run
        // returns. Calling start() twice schedules two heartbeats.
        scheduledExecutorService.scheduleWithFixedDelay(runnable, 60 * 1000, 60 * 1000, TimeUnit.MILLISECONDS);
    }

    public void onResume() {
        onLineEnable = true;
    }

    public void onStop() {
        onLineEnable = false;
    }

    public void onDestroy() {
        // The scheduler cannot be restarted. A running tick finishes, and calling start() after
        // this throws RejectedExecutionException.
        scheduledExecutorService.shutdown();
    }

}
