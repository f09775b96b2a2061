// Stand-in for the AppLovin SDK (not available here): the banner's adaptive type.
package com.applovin.mediation;

public class MaxAdViewConfiguration {
    public enum AdaptiveType { ANCHORED }

    private MaxAdViewConfiguration() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setAdaptiveType(AdaptiveType type) {
            return this;
        }

        public MaxAdViewConfiguration build() {
            return new MaxAdViewConfiguration();
        }
    }
}
