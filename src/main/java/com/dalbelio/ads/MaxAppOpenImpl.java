/*
 * Wraps one MAX app-open ad. createAppOpenAd builds it, makes this unit its load and revenue
 * listener, and starts the first load. Each close or failed show starts a fresh load, so the ad is
 * ready again for the next showAppOpen.
 */
package com.dalbelio.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;

/**
 * MAX app-open ad: loads as soon as the SDK is ready and again after each close.
 */
public class MaxAppOpenImpl extends AdUnit implements MaxAdListener, MaxAdRevenueListener {

  private MaxAppOpenAd m_appOpenAd;

  public MaxAppOpenImpl(MAXImpl maxImpl, Activity activity, String adUnitId) {
    super(activity, maxImpl, adUnitId);
  }

  /**
   * Must run before load, hasLoaded or showAppOpen, since each of them uses the ad it creates.
   */
  public void createAppOpenAd() {
    m_appOpenAd = new MaxAppOpenAd(m_adUnitId, m_context);
    m_appOpenAd.setListener(this);
    m_appOpenAd.setRevenueListener(this);
    load();
  }

  @Override
  protected void load() {
    super.load();
    m_appOpenAd.loadAd();
  }

  public boolean hasLoaded() {
    return m_appOpenAd.isReady();
  }

  public void showAppOpen(String placement) {
    m_appOpenAd.showAd(placement);
  }

  @Override
  public void onAdDisplayed(MaxAd ad) {
  }

  @Override
  public void onAdHidden(MaxAd ad) {
    load();
  }

  @Override
  public void onAdClicked(MaxAd ad) {
  }

  @Override
  public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    // The result of errorData is not used here; the call still stores the message as the last
    // error.
    errorData(error);
    load();
  }
}
