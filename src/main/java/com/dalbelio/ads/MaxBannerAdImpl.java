/*
 * Wraps a MAX banner view placed at the bottom of an activity container found by id, keeping that
 * container hidden until an ad has loaded and visibility has been requested. setBannerVisible
 * stores the requested state and placement, and onAdLoaded re-applies them so an early request
 * takes effect once the load completes. Load failures hide the banner, report the error to the
 * MAXImpl listener and reload immediately, while a 6-second timer keeps forcing loads until the
 * first success. Display, click and revenue events are forwarded to the same listener.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MaxBannerAdImpl extends AnimatedAdUnit implements MaxAdViewAdListener, MaxAdRevenueListener {

  private MaxAdView m_adView;
  /**
   * Set only by the load callbacks, and gates both showing the container and the retry timer.
   */
  boolean m_hasLoadedBanner;
  private int m_bannerViewId;

  String TAG = "!*** MaxBannerAdImpl";
  String m_placement = "";

  public MaxBannerAdImpl(MAXImpl maxImpl, Activity activity, String adUnitId, int bannerViewId, int bkgViewId) {
    super(activity, maxImpl, adUnitId, bkgViewId);

    m_bannerViewId = bannerViewId;

    MAXImpl.log(TAG, "MaxBannerAdImpl");
  }

  public void createBannerAd() {

    // Starts hidden; only setBannerVisible(true, ...) after a successful load makes the container
    // visible.
    m_isVisible = false;
    m_adView = new MaxAdView( m_adUnitId, m_context );
    m_adView.setListener( this );
    m_adView.setRevenueListener( this );

    AppLovinSdkUtils.isTablet( m_context );
    // The view's height comes from the banner_height dimension resource, while its width fills the
    // parent.
    int heightPx = m_context.getResources().getDimensionPixelSize( R.dimen.banner_height );

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            heightPx
    );
    params.gravity = Gravity.BOTTOM;
    m_adView.setLayoutParams( params );

    MAXImpl.log(TAG, "createBannerAd");

    startTimer();

    // The activity must contain a view group with m_bannerViewId, or addView fails on a null root.
    m_rootView = m_context.findViewById(m_bannerViewId);
    m_rootView.addView( m_adView );

    disableBkg();
    m_rootView.setVisibility( View.GONE );

    m_adView.loadAd();
  }

  /**
   * Hiding only sets the container to GONE. Showing before a load starts a load instead;
   * onAdLoaded then calls back here with the flag set and reveals the container.
   */
  public void setBannerVisible(boolean visible, String placement) {

    m_isVisible = visible;
    m_placement = placement;

    if (m_adView != null) {

      if (!visible) {
        m_rootView.setVisibility(View.GONE);
      } else {

        if(!m_hasLoadedBanner){
          m_adView.loadAd();
        }
        else {
          m_adView.setPlacement(m_placement);
          m_rootView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  public boolean hasLoadedBanner(){
    return m_hasLoadedBanner;
  }

  @Override
  public void onAdLoaded(MaxAd ad) {

    MAXImpl.log(TAG, "onAdLoad");
    m_hasLoadedBanner = true;
    setBannerVisible(m_isVisible, m_placement);
  }

  @Override
  public void onAdLoadFailed(String adUnitId, MaxError error) {

    m_hasLoadedBanner = false;
    // This also clears m_isVisible, so a later successful load keeps the banner hidden until
    // setBannerVisible(true, ...) is called again.
    setBannerVisible(false, m_placement);

    HashMap<String, Object> data= new HashMap<String, Object>();

    boolean connectionReachability = m_maxImpl.isConnected();

    data.put("ErrorCode", error.getCode());
    // When the device is offline, the fixed no-internet message replaces the SDK's message, but
    // the SDK error code is still sent.
    if(!connectionReachability) {
      data.put("Error", MAXImpl.MESSAGE_INTERNET_NOT_REACHABILITY);
    } else {
      data.put("Error", error.getMessage());
    }

    m_maxImpl.m_listener.notify(7, "banner_ads_loaded_failed", data);

    MAXImpl.log(TAG, "onAdLoadFailed");

    //start reloading right away if it fails
    m_adView.loadAd();
  }

  @Override
  public void onAdHidden(MaxAd ad) {
    MAXImpl.log(TAG, "onAdHidden");
  }


  @Override
  public void onAdDisplayed(MaxAd ad) {
    HashMap<String,Object> data= new HashMap<String,Object>();
    data.put("Network", ad.getNetworkName());

    this.m_maxImpl.m_listener.notify(7, "banner_ads_shown", data);
    this.m_maxImpl.m_listener.notify(10, "true");
  }

  @Override
  public void onAdClicked(MaxAd ad) {
    m_maxImpl.m_listener.notify(7, "banner_ads_clicked");
  }

  @Override
  public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    HashMap<String,Object> data= new HashMap<String,Object>();

    boolean connectionReachability = m_maxImpl.isConnected();

    data.put("ErrorCode", error.getCode());
    if(!connectionReachability) {
      data.put("Error", MAXImpl.MESSAGE_INTERNET_NOT_REACHABILITY);
    } else {
      data.put("Error", error.getMessage());
    }

    m_maxImpl.m_listener.notify(7, "banner_ads_failed", data);
  }

  @Override
  public void onAdRevenuePaid(MaxAd ad) {
    double dRevenue = ad.getRevenue();
    String placementStr;
    String pricePrecision;
    AppLovinSdk.getInstance( m_context ).getConfiguration().getCountryCode();

    placementStr = ad.getPlacement();
    pricePrecision = ad.getRevenuePrecision();

    if((placementStr == null) || placementStr.isEmpty()) {
      // Same default placement as MAXImpl.m_placementBanner.
      placementStr = "banner_main_alchemy";
    }

    HashMap<String,Object> data= new HashMap<String,Object>();
    data.put("AdType", ad.getFormat().getLabel());
    data.put("Network", ad.getNetworkName());
    data.put("Platform", "MAX");
    data.put("Placement", placementStr);
    data.put("UnitId", ad.getAdUnitId());

    // revenue can be reported as a negative number; clamp it to zero
    if(dRevenue<0){
      dRevenue=0.0;
    }

    // An "undefined" precision reports 0.0 revenue; for example, 0.0015 with "undefined" is sent
    // as 0.0, while -0.002 with "exact" is clamped to 0.0 above.
    if(pricePrecision.equals("undefined")) {
      data.put("Revenue", 0.0);
      data.put("PriceAccuracy", "undefined");
    } else {
      data.put("Revenue", dRevenue);
      data.put("PriceAccuracy", pricePrecision);
    }

    this.m_maxImpl.m_listener.notify(8, data);

    HashMap<String,Object> data2= new HashMap<String,Object>();
    data2.put("maxAd", ad);
    // The raw MaxAd is forwarded separately with code 9, after the revenue map sent with code 8.
    this.m_maxImpl.m_listener.notify(9, data2);
  }

  @Override
  public void onAdExpanded(final MaxAd ad) {

  }

  @Override
  public void onAdCollapsed(final MaxAd ad) {

  }

  public int[] getBannerSize() {

    final AppLovinSdkUtils.Size bannerSize = MaxAdFormat.BANNER.getSize();
    return new int[] {AppLovinSdkUtils.dpToPx(m_context, (int) bannerSize.getWidth()), AppLovinSdkUtils.dpToPx(m_context, (int) bannerSize.getHeight())};
  }

  public String getBannerFormat() {

    // Returns an empty string until the first load succeeds and again after any load failure.
    if(m_hasLoadedBanner){
      return m_adView.getAdFormat().getLabel();
    } else {
      return "";
    }
  }

  //--------------------------------------------------------------------
  private Timer m_timer;
  private Handler m_timerHandler;
  private TimerTask m_timerTask;

  private void startTimer() {

    // Cancels any previous retry timer so only one is ever running.
    if(m_timer!=null) {
      m_timer.cancel();
    }

    //set the handler
    m_timerHandler= new Handler();

    //log
    MAXImpl.log(TAG, "start timer");

    //set the timer
    m_timer = new Timer();
    m_timerTask = new TimerTask() {
      @Override
      public void run() {
        m_timerHandler.post(new Runnable() {
          @Override
          public void run() {

            // Retries every 6000 ms on the handler thread until the first load sets
            // m_hasLoadedBanner; later failures rely on the immediate reload in onAdLoadFailed
            // instead.
            if(m_hasLoadedBanner == false) {
              MAXImpl.log(TAG, "force load banner");
              m_adView.loadAd();
            } else {
              m_timer.cancel();
            }
          }
        });
      }
    };
    m_timer.schedule(m_timerTask, 6000, 6000);
  }

  public boolean isVisible()
  {
    return m_isVisible;
  }
}
