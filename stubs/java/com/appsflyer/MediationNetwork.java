// Stand-in for the AppsFlyer SDK (not available here): the mediation networks used.
package com.appsflyer;

public enum MediationNetwork {
    APPLOVIN_MAX, GOOGLE_ADMOB, UNITY, IRONSOURCE
}
