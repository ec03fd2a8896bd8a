// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): see README.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
