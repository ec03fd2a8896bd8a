/*
 * Wraps one MAX rewarded ad and reports its events to MAXImpl's listener as code 7 analytics
 * notices. createRewardedAd gets the ad for the unit id and starts the first load. The reward and
 * the reload are separate steps: onUserRewarded sends a notice and calls __callback_end_reward,
 * while only a close or a failed show loads again. AdUnit retries a failed load.
 */
package com.dalbelio.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;

/**
 * MAX rewarded ad: the reward ends in MAXImpl's __callback_end_reward, which hands the bonus to
 * callback 3. Loads again after each close; a failed load is retried.
 */
public class MaxRewardedAdImpl extends AdUnit implements MaxRewardedAdListener, MaxAdRevenueListener {

  private MaxRewardedAd m_rewardedAd;

  public MaxRewardedAdImpl(MAXImpl maxImpl, Activity activity, String adUnitId) {
    super(activity, maxImpl, adUnitId);
  }

  /**
   * Must run before hasRewarded or showRewarded, since both use the ad it gets.
   */
  public void createRewardedAd() {
    m_rewardedAd = MaxRewardedAd.getInstance(m_adUnitId, m_context);
    m_rewardedAd.setListener(this);
    m_rewardedAd.setRevenueListener(this);
    load();
  }

  @Override
  protected void load() {
    super.load();
    m_rewardedAd.loadAd();
  }

  public boolean hasRewarded() {
    return m_rewardedAd.isReady();
  }

  public void showRewarded(String placement) {
    m_rewardedAd.showAd(placement);
  }

  @Override
  public void onAdDisplayed(MaxAd ad) {
    HashMap<String, Object> data = new HashMap<String, Object>();
    data.put("Network", ad.getNetworkName());
    m_maxImpl.m_listener.notify(7, "reward_video_ads_started", data);
  }

  @Override
  public void onUserRewarded(MaxAd ad, MaxReward reward) {
    m_maxImpl.m_listener.notify(7, "reward_video_ads_watched");
    m_maxImpl.__callback_end_reward();
  }

  @Override
  public void onAdHidden(MaxAd ad) {
    load();
  }

  @Override
  public void onAdClicked(MaxAd ad) {
    m_maxImpl.m_listener.notify(7, "reward_ads_clicked");
  }

  @Override
  public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    // Sends the error map with the event, then reloads so that the next showRewarded can find a
    // fresh ad.
    m_maxImpl.m_listener.notify(7, "reward_ads_show_error", errorData(error));
    load();
  }
}
