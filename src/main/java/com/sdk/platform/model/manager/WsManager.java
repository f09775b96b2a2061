package com.sdk.platform.model.manager;

import com.sdk.platform.common.PlatformLog;

/**
 * Presence and device-log channel of the current role. The SDK has no peer for it, so each call
 * is written to the platform log.
 */
public class WsManager {

    public void online(String userId, int serverId, String roleId) {
        PlatformLog.d("WsManager", "online userId:" + userId + " serverId:" + serverId + " roleId:" + roleId);
    }

    public void offline() {
        PlatformLog.d("WsManager", "offline");
    }

    public void deviceLog(String event, String data) {
        PlatformLog.d("WsManager", "deviceLog " + event + ":" + data);
    }
}
