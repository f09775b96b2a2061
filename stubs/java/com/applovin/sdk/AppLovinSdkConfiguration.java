// Stand-in for the AppLovin SDK (not available here): the country is the device's.
package com.applovin.sdk;

import java.util.Locale;

public class AppLovinSdkConfiguration {
    public enum ConsentFlowUserGeography { UNKNOWN, GDPR, OTHER }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
