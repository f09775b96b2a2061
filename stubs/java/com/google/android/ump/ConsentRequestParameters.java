// Stand-in for Google's User Messaging Platform (not available here): the AdMob app id of a request.
package com.google.android.ump;

public class ConsentRequestParameters {
    private final String adMobAppId;

    private ConsentRequestParameters(String adMobAppId) {
        this.adMobAppId = adMobAppId;
    }

    @Override
    public String toString() {
        return "{adMobAppId=" + adMobAppId + "}";
    }

    public static class Builder {
        private String adMobAppId;

        public Builder setAdMobAppId(String adMobAppId) {
            this.adMobAppId = adMobAppId;
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(adMobAppId);
        }
    }
}
