/*
 * Places one MAX MREC view in the container whose id it is given, then shows or hides that
 * container. createMrecAd builds the view, sizes it, adds it to the container, hides the container
 * and its background, and starts loading. After that, showMrec only changes visibility and the
 * placement. m_hasLoadedMrec follows the last load: a success sets it, and a failure or deleteMrec
 * clears it.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.HashMap;

/**
 * MAX MREC placed in the middle container whose id MAXImpl passes; hidden until shown.
 */
public class MaxMrecAdImpl extends AnimatedAdUnit implements MaxAdViewAdListener, MaxAdRevenueListener {

  private MaxAdView m_adView;
  boolean m_hasLoadedMrec;
  private int m_mrecViewId;

  public MaxMrecAdImpl(MAXImpl maxImpl, Activity activity, String adUnitId, int mrecViewId, int bkgViewId) {
    super(activity, maxImpl, adUnitId, bkgViewId);
    m_mrecViewId = mrecViewId;
  }

  public void createMrecAd() {
    m_isVisible = false;
    m_adView = new MaxAdView(m_adUnitId, MaxAdFormat.MREC, m_context);
    m_adView.setListener(this);
    m_adView.setRevenueListener(this);

    // dpToPx turns the MREC size in dp into pixels; at density 2, a 300 by 250 dp MREC becomes 600
    // by 500 pixels.
    int[] size = getMrecSize();
    m_adView.setLayoutParams(new FrameLayout.LayoutParams(size[0], size[1], Gravity.CENTER));

    // The id must name a ViewGroup in the activity's content view, because addView is called on it
    // next.
    m_rootView = m_context.findViewById(m_mrecViewId);
    m_rootView.addView(m_adView);
    disableBkg();
    m_rootView.setVisibility(View.GONE);

    load();
  }

  @Override
  protected void load() {
    super.load();
    m_adView.loadAd();
  }

  public void showMrec(boolean show, String placement) {
    m_isVisible = show;
    if (show) {
      // The placement is set only when showing, so hiding keeps the last placement.
      m_adView.setPlacement(placement);
      m_rootView.setVisibility(View.VISIBLE);
    } else {
      m_rootView.setVisibility(View.GONE);
    }
  }

  public void deleteMrec() {
    m_rootView.setVisibility(View.GONE);
    m_rootView.removeView(m_adView);
    // Once this has run, only a new createMrecAd puts an MREC back in the container.
    m_adView.destroy();
    m_hasLoadedMrec = false;
  }

  public int[] getMrecSize() {
    AppLovinSdkUtils.Size size = MaxAdFormat.MREC.getSize();
    return new int[] {AppLovinSdkUtils.dpToPx(m_context, size.getWidth()), AppLovinSdkUtils.dpToPx(m_context, size.getHeight())};
  }

  @Override
  public void onAdLoaded(MaxAd ad) {
    // The base call records the load time and resets the retry count before the flag is set.
    super.onAdLoaded(ad);
    m_hasLoadedMrec = true;
    m_maxImpl.m_listener.notify(7, "mrec_ads_loaded");
  }

  @Override
  public void onAdLoadFailed(String adUnitId, MaxError error) {
    super.onAdLoadFailed(adUnitId, error);
    m_hasLoadedMrec = false;
  }

  @Override
  public void onAdDisplayed(MaxAd ad) {
    HashMap<String, Object> data = new HashMap<String, Object>();
    data.put("Network", ad.getNetworkName());
    m_maxImpl.m_listener.notify(7, "mrec_ads_shown", data);
  }

  @Override
  public void onAdHidden(MaxAd ad) {
  }

  @Override
  public void onAdClicked(MaxAd ad) {
  }

  @Override
  public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    errorData(error);
  }

  @Override
  public void onAdExpanded(MaxAd ad) {
  }

  @Override
  public void onAdCollapsed(MaxAd ad) {
  }
}
