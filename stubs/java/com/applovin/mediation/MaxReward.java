// Stand-in for the AppLovin SDK (not available here): the reward of a watched rewarded ad.
package com.applovin.mediation;

public class MaxReward {
}
