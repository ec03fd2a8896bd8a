// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): see README.
package com.applovin.mediation;

/** The reward a rewarded ad grants. */
public class MaxReward {
}
