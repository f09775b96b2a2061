/*
 * Holds fixed settings for ABProbe, built through Builder. The Builder supplies defaults (5000 ms
 * timeout, refreshInterval 1000, prerequisiteMaxDeep 20, debug on), checks the key and interval,
 * and fills missing endpoint URLs from remoteUrl. Building a config also writes the static isDebug
 * flag, which ABProbe reads to decide whether access events are recorded, flushed and stopped.
 */
package com.sdk.platform.ab;

public class FPConfig {

    /**
     * Static, so the most recently built config sets it for every ABProbe in the process.
     */
    public static boolean isDebug;

    private final String serverSdkKey;
    private final String remoteUrl;
    private final String togglesUrl;
    private final String eventsUrl;
    private final String realtimeUrl;
    private final int refreshInterval;
    private final int prerequisiteMaxDeep;
    private int timeout;



    private FPConfig(Builder builder) {
        this.serverSdkKey = builder.serverSdkKey;
        this.remoteUrl = builder.remoteUrl;
        this.togglesUrl = builder.togglesUrl;
        this.eventsUrl = builder.eventsUrl;
        this.realtimeUrl = builder.realtimeUrl;
        this.refreshInterval = builder.refreshInterval;
        this.prerequisiteMaxDeep = builder.prerequisiteMaxDeep;
        this.timeout = builder.timeout;
        // Each new FPConfig overwrites the shared flag with its builder's value.
        isDebug = builder.isDebug;
    }

    public String getServerSdkKey() {
        return serverSdkKey;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getTogglesUrl() {
        return togglesUrl;
    }

    public String getEventsUrl() {
        return eventsUrl;
    }

    public String getRealtimeUrl() {
        return realtimeUrl;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getPrerequisiteMaxDeep() {
        return prerequisiteMaxDeep;
    }

    public int getTimeout(){
        return timeout;
    }

    public static class Builder {
        private String serverSdkKey;
        private String remoteUrl;
        private String togglesUrl;
        private String eventsUrl;
        private String realtimeUrl;
        /**
         * Public, so it can be assigned directly, bypassing the positive-only check in timeout().
         */
        public int timeout =5000;
        private int refreshInterval = 1000;
        private int prerequisiteMaxDeep = 20;
        private boolean isDebug = true;

        // 必须项
        public Builder serverSdkKey(String serverSdkKey) {
            this.serverSdkKey = serverSdkKey;
            return this;
        }

        public Builder remoteUrl(String remoteUrl) {
            this.remoteUrl = remoteUrl;
            return this;
        }

        public Builder togglesUrl(String togglesUrl) {
            this.togglesUrl = togglesUrl;
            return this;
        }

        public Builder eventsUrl(String eventsUrl) {
            this.eventsUrl = eventsUrl;
            return this;
        }

        public Builder realtimeUrl(String realtimeUrl) {
            this.realtimeUrl = realtimeUrl;
            return this;
        }

        public Builder refreshInterval(int refreshInterval) {
            this.refreshInterval = refreshInterval;
            return this;
        }

        public Builder prerequisiteMaxDeep(int prerequisiteMaxDeep) {
            this.prerequisiteMaxDeep = prerequisiteMaxDeep;
            return this;
        }

        public Builder timeout(int timeout){
            // Non-positive values are ignored and the previous value kept: timeout(0) leaves the
            // default 5000.
            if (timeout>0){
                this.timeout = timeout;
            }

            return this;
        }

        public Builder isDebug(boolean isDebug){
            this.isDebug = isDebug;
            return this;
        }

        public FPConfig build() throws IllegalArgumentException {
            // 校验逻辑
            if (serverSdkKey == null || serverSdkKey.isEmpty()) {
                throw new IllegalArgumentException("non-empty serverSdkKey is required");
            }

            if (refreshInterval <= 0) {
                throw new IllegalArgumentException("invalid refreshInterval");
            }

            // Only null counts as missing here. For example, remoteUrl "" with togglesUrl null
            // passes and yields "/client/toggles".
            if (remoteUrl == null && togglesUrl == null) {
                throw new IllegalArgumentException("remoteUrl or togglesUrl is required");
            }
            if (remoteUrl == null && eventsUrl == null) {
                throw new IllegalArgumentException("remoteUrl or eventsUrl is required");
            }
            if (remoteUrl == null && realtimeUrl == null) {
                throw new IllegalArgumentException("remoteUrl or realtimeUrl is required");
            }

            try {
                // 未指定时根据 remoteUrl 生成默认地址
                if (togglesUrl == null) {
                    // With remoteUrl "R" the derived URLs are "R/client/toggles",
                    // "R/client/events" and "R/realtime". Because these are non-null, ABProbe's
                    // own remoteUrl defaults never apply to a built config.
                    this.togglesUrl = remoteUrl + "/client/toggles";
                }
                if (eventsUrl == null) {
                    this.eventsUrl = remoteUrl + "/client/events";
                }
                if (realtimeUrl == null) {
                    this.realtimeUrl = remoteUrl + "/realtime";
                }
            } catch (Exception e) {
                throw new IllegalArgumentException("failed to build URL: " + e.getMessage());
            }

            return new FPConfig(this);
        }
    }
}
