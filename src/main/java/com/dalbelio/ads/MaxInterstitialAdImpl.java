/*
 * Wraps one MAX interstitial and reports its events to MAXImpl's listener as code 7 analytics
 * notices. createInterstitialAd builds the ad and starts the first load. A close or a failed show
 * loads again, and AdUnit retries a failed load. A close also calls MAXImpl's
 * __callback_end_interstitial, after the watched notice and before the reload.
 */
package com.dalbelio.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.HashMap;

/**
 * MAX interstitial: loads at creation and again after each close; a failed load is retried.
 */
public class MaxInterstitialAdImpl extends AdUnit implements MaxAdListener, MaxAdRevenueListener {

  private MaxInterstitialAd m_interstitialAd;

  public MaxInterstitialAdImpl(MAXImpl maxImpl, Activity activity, String adUnitId) {
    super(activity, maxImpl, adUnitId);
  }

  /**
   * Must run before hasInterstitial or showInterstitial, since both use the ad it creates.
   */
  public void createInterstitialAd() {
    m_interstitialAd = new MaxInterstitialAd(m_adUnitId, m_context);
    m_interstitialAd.setListener(this);
    m_interstitialAd.setRevenueListener(this);
    load();
  }

  @Override
  protected void load() {
    super.load();
    m_interstitialAd.loadAd();
  }

  public boolean hasInterstitial() {
    return m_interstitialAd.isReady();
  }

  public void showInterstitial(String placement) {
    m_interstitialAd.showAd(placement);
  }

  @Override
  public void onAdDisplayed(MaxAd ad) {
    HashMap<String, Object> data = new HashMap<String, Object>();
    data.put("Network", ad.getNetworkName());
    m_maxImpl.m_listener.notify(7, "interstitial_ads_started", data);
  }

  @Override
  public void onAdHidden(MaxAd ad) {
    m_maxImpl.m_listener.notify(7, "interstitial_ads_watched");
    m_maxImpl.__callback_end_interstitial();
    load();
  }

  @Override
  public void onAdClicked(MaxAd ad) {
    m_maxImpl.m_listener.notify(7, "interstitial_ads_clicked");
  }

  @Override
  public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    // errorData stores the last error and builds a map with the code and either the SDK message or
    // MAXImpl's no-internet message when the device is offline.
    m_maxImpl.m_listener.notify(7, "interstitial_ads_show_error", errorData(error));
    load();
  }
}
