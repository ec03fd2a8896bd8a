/*
 * Connects the host app to AppLovin MAX: the constructor reads ad unit ids, view ids, user id and
 * consent from the settings map, applies privacy flags and starts the SDK asynchronously. When the
 * SDK reports it is ready, the app open unit is created at once and a timer runs initAdsStep2
 * about 6 seconds later to create the interstitial, rewarded, banner and mrec units. The public
 * has/show/size methods forward to whichever unit objects exist and return false, do nothing or
 * use AdBase defaults while a unit is absent. Banner visibility requested before the banner exists
 * is remembered and applied when it is created.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.dalbelio.ads.base.AdBase;
import com.dalbelio.ads.base.IAdsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MAXImpl extends AdBase {

    private static final String TAG = "!*** MAXImpl";

    private MaxAppOpenImpl m_appOpen;
    private MaxInterstitialAdImpl m_interstitialAd;
    private MaxRewardedAdImpl m_rewardedAd;
    private MaxBannerAdImpl m_bannerAd;
    private MaxMrecAdImpl m_mrecAd;

    /**
     * Keyed by the AD_* type strings and filled only at the end of initAdsStep2 with the
     * interstitial, rewarded and mrec units, whose values are null when that unit is not
     * configured; banner and app open are never stored here.
     */
    Map<String, AdUnit> m_adUnits;

    /**
     * Holds the last requested banner visibility even before m_bannerAd exists; initAdsStep2
     * applies it together with m_placementBanner, which setVisibleBanner never changes, so the
     * first placement applied is always this default.
     */
    boolean m_visibleBanner = false;
    String m_placementBanner = "banner_main_alchemy";

    //settings
    String m_rewarderAdUnit;
    String m_interstitialAdUnit;
    String m_bannerAdUnit;
    String m_mrecAdUnit;
    String m_appOpenAdUnit;
    /**
     * Cleared only by deleteMrec and read only in initAdsStep2, so deleting the mrec before the
     * delayed step runs stops it from ever being created.
     */
    private boolean m_mrecEnabled = true;

    private int m_mrecViewId;
    private int m_mrecBkgViewId;
    private int m_bannerViewId;
    private int m_bannerBkgViewId;

    private String m_userId;

    public MAXImpl(Activity context, IAdsManager listener, Map<String, String> settings) {
        super(context, listener, TAG);

        // Paired with the init_ads_system_end notification, which is sent only after the delayed
        // initAdsStep2 has run.
        m_listener.notify(7, "init_ads_system_start");

        log("*** MAXImpl ***");
        //read user settings
        {
            m_adUnits = new HashMap<>();

            // A missing key leaves the unit id null; null, empty or whitespace-only ids make
            // initAdsStep2 skip that format.
            String strAdUnit = settings.get("maxRewarderAdUnit");
            m_rewarderAdUnit = strAdUnit;

            strAdUnit = settings.get("maxInterstitialAdUnit");
            m_interstitialAdUnit = strAdUnit;

            strAdUnit = settings.get("maxBannerAdUnit");
            m_bannerAdUnit = strAdUnit;

            strAdUnit = settings.get("maxMRECAdUnit");
            m_mrecAdUnit = strAdUnit;

            strAdUnit = settings.get("maxAppOpenAdUnit");
            m_appOpenAdUnit = strAdUnit;

            strAdUnit = settings.get("mrecViewId");
            // A missing or empty view id leaves the field at 0; a non-numeric value makes
            // Integer.parseInt throw NumberFormatException out of the constructor.
            if (strAdUnit != null && !strAdUnit.isEmpty())
                m_mrecViewId = Integer.parseInt(strAdUnit);

            strAdUnit = settings.get("mrecBkgViewId");
            if (strAdUnit != null && !strAdUnit.isEmpty())
                m_mrecBkgViewId = Integer.parseInt(strAdUnit);

            strAdUnit = settings.get("bannerViewId");
            if (strAdUnit != null && !strAdUnit.isEmpty())
                m_bannerViewId = Integer.parseInt(strAdUnit);

            strAdUnit = settings.get("bannerBkgViewId");
            if (strAdUnit != null && !strAdUnit.isEmpty())
                m_bannerBkgViewId = Integer.parseInt(strAdUnit);

            strAdUnit = settings.get("userId");
            m_userId = strAdUnit;
        }

        String consent = settings.get("consent");
        // A consent value of "true" grants consent and clears do-not-sell; any other value declines
        // it. Only an absent key records no consent.
        if(consent != null) {

            boolean hasConsent = Boolean.parseBoolean(consent);
            AppLovinPrivacySettings.setHasUserConsent( hasConsent, context );
            AppLovinPrivacySettings.setDoNotSell( !hasConsent, context );
        } else {
            // This branch leaves the do-not-sell flag unchanged.
            AppLovinPrivacySettings.setHasUserConsent( false, context );
        }

        AppLovinSdk.getInstance(this.m_context).setMediationProvider("max");
        // The constructor returns before any unit objects exist, so until the listener fires and
        // the timer runs, every has method returns false and every show method does nothing.
        AppLovinSdk.initializeSdk(this.m_context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // AppLovin SDK is initialized, start loading ads
                log("AppLovin SDK is initialized, start loading ads");

                // App open is the only format created directly on SDK readiness; all other formats
                // wait for the timer.
                if (m_appOpenAdUnit != null && m_appOpenAdUnit.trim().length() > 0) {
                    m_appOpen = new MaxAppOpenImpl(MAXImpl.this, context, m_appOpenAdUnit);
                    m_appOpen.createAppOpenAd();
                }

                startTimer();
            }
        });
    }

    /**
     * Runs once, posted by the timer started in onSdkInitialized, and creates each format whose
     * unit id is non-blank. The user identifier is set after the units start loading, and the end
     * notification comes last, after m_adUnits is filled.
     */
    void initAdsStep2() {

        log("AppLovin SDK is initialized, initAdsStep2");

        if (m_interstitialAdUnit != null && m_interstitialAdUnit.trim().length() > 0) {
            m_interstitialAd = new MaxInterstitialAdImpl(this, m_context, m_interstitialAdUnit);
            m_interstitialAd.createInterstitialAd();
        }

        if (m_rewarderAdUnit != null && m_rewarderAdUnit.trim().length() > 0) {
            m_rewardedAd = new MaxRewardedAdImpl(this, m_context, m_rewarderAdUnit);
            m_rewardedAd.createRewardedAd();
        }

        if (m_bannerAdUnit != null && m_bannerAdUnit.trim().length() > 0) {
            m_bannerAd = new MaxBannerAdImpl(this, m_context, m_bannerAdUnit, m_bannerViewId, m_bannerBkgViewId);
            m_bannerAd.createBannerAd();
            // Applies visibility requested through setVisibleBanner before this point, so a banner
            // asked for early appears once it loads.
            m_bannerAd.setBannerVisible(m_visibleBanner, m_placementBanner);
        }

        if (m_mrecAdUnit != null && m_mrecAdUnit.trim().length() > 0) {
            log("start init mrec");
            if (m_mrecEnabled) {
                m_mrecAd = new MaxMrecAdImpl(this, m_context, m_mrecAdUnit, m_mrecViewId, m_mrecBkgViewId);
                m_mrecAd.createMrecAd();
            } else {
                log("mrec disabled!");
            }
        }

        //set ids
        if(m_userId != null) {
            log("*** MaxImpl: " + m_userId);
            AppLovinSdk.getInstance(m_context).setUserIdentifier(m_userId);
        }

        //ads_ready
        m_adUnits.put(AD_INTERSTITIAL, m_interstitialAd);
        m_adUnits.put(AD_REWARD, m_rewardedAd);
        m_adUnits.put(AD_MREC, m_mrecAd);

        //init end
        m_listener.notify(7, "init_ads_system_end");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {

    }
    //--------------------------------------------------------------------
    private Handler m_timerHandler;
    private Timer m_timerInitAds;
    private TimerTask m_initAdsTask;
    //--------------------------------------------------------------------
    public boolean hasVideo() {
        if (m_rewardedAd != null) {
            return m_rewardedAd.hasRewarded();
        } else {
            return false;
        }
    }

    public void showReward(String placement) {
        if (m_rewardedAd != null) {
            log("showVideo ");
            // Listener code 5 is sent before the show request, and only when a rewarded unit
            // exists.
            m_listener.notify(5, "");
            m_rewardedAd.showRewarded(placement);
        }
    }

    public boolean hasInterstitial() {
        if (m_interstitialAd != null) {
            return m_interstitialAd.hasInterstitial();
        }
        return false;
    }

    public void showInterstitial(String placement)
    {
        if (m_interstitialAd != null) {
            log("showInterstitial ");
            m_interstitialAd.showInterstitial(placement);
        }
    }

    public void showMrec(boolean show, String placement)
    {
        if (m_mrecAd != null) {
            log("showMrec: placement: " + placement);
            m_mrecAd.showMrec(show, placement);
        }
    }

    public boolean hasMrec()
    {
        if (m_mrecAd != null) {
            // Reads the mrec's loaded flag field directly instead of calling a method.
            log("has Mrec: " + m_mrecAd.m_hasLoadedMrec);
            return m_mrecAd.m_hasLoadedMrec;
        }

        log("has Mrec2: " + false);
        return false;
    }

    public void deleteMrec()
    {
        log("deleteMrec");

        // m_mrecEnabled is never set back to true, so this also blocks creation in a later
        // initAdsStep2 run.
        m_mrecEnabled = false;
        if (m_mrecAd != null) {
            m_mrecAd.deleteMrec();
            m_mrecAd = null;
        }
    }

    public boolean hasOffer() {
        return false;
    }
    public void showOffer() {}

    public boolean hasLoadedBanner() {
        if (m_bannerAd != null){
            return m_bannerAd.hasLoadedBanner();
        }
        return false;
    }

    public void setVisibleBanner(boolean visible, String placement) {
        // Stored even when the banner does not exist yet, so initAdsStep2 can apply it later.
        m_visibleBanner = visible;
        if (m_bannerAd != null) {
            m_bannerAd.setBannerVisible(visible, placement);
        }
    }

    public int[] getMrecSize() {
        if(m_mrecAd != null) {
            return m_mrecAd.getMrecSize();
        }
        return super.getMrecSize();
    }

    public int[] getBannerSize()
    {
        // Uses the standard MAX banner size, not the loaded ad, and dpToPx scales by screen
        // density; at density 3.0 each dp becomes 3 px.
        AppLovinSdkUtils.Size bannerSize = MaxAdFormat.BANNER.getSize();
        return new int[] {AppLovinSdkUtils.dpToPx(m_context, (int) bannerSize.getWidth()), AppLovinSdkUtils.dpToPx(m_context, (int) bannerSize.getHeight())};
    }

    public String getBannerFormat()
    {
        if(m_bannerAd != null) {
            return m_bannerAd.getBannerFormat();
        }
        return super.getBannerFormat();
    }

    @Override
    public void showAppOpen(String placement) {
        if(m_appOpen != null) {
            m_appOpen.showAppOpen(placement);
        }
    }

    @Override
    public boolean hasAppOpen() {
        if(m_appOpen != null) {
            return m_appOpen.hasLoaded();
        }

        return false;
    }

    @Override
    public float getLoadTime(String adUnitId)
    {
        log("getLoadTime: adUnitId: " + adUnitId);
        // Returns 0.0f when the key is absent or its value is null; for example, AD_BANNER is
        // never stored, so it always yields 0.0f.
        if(m_adUnits != null && m_adUnits.containsKey(adUnitId)) {
            AdUnit adUnit = m_adUnits.get(adUnitId);
            if(adUnit != null) {
                return adUnit.getLoadTime();
            }
        }

        return 0.0f;
    }

    @Override
    public String getLastError(String adUnitId)
    {
        log("getLastError: adUnitId: " + adUnitId);
        if(m_adUnits != null && m_adUnits.containsKey(adUnitId)) {
            AdUnit adUnit = m_adUnits.get(adUnitId);
            if(adUnit != null) {
                return adUnit.getLastError();
            }
        }

        // Returned both for unknown keys and for configured types whose unit was not created.
        return "ad unit not found";
    }

    //--------------------------------------------------------------------
    private void startTimer() {
        //set the handler
        m_timerHandler = new Handler();

        //log
        log("start timer");

        //set the timer
        m_timerInitAds = new Timer();

        // runs initAdsStep2 once on the handler's thread, then stops the timer
        m_initAdsTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread; posting to m_timerHandler moves
                // unit creation onto the looper of the thread that called startTimer.
                m_timerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initAdsStep2();
                        m_timerInitAds.cancel();
                    }
                });
            }
        };
        // The first run comes after 6000 ms; the 20000 ms period would repeat the task, but the
        // posted runnable cancels the timer right after initAdsStep2.
        m_timerInitAds.schedule(m_initAdsTask, 6000, 20000);
    }

    @Override
    public void animateOut(String adType)
    {
        // adType is dereferenced only after a unit null check passes, so a null adType throws only
        // when that unit exists; banner is tried first and mrec only through the else branch.
        if (m_bannerAd != null && adType.compareTo(AD_BANNER) == 0) {
            m_bannerAd.animateOut(300);

        } else if (m_mrecAd != null && adType.compareTo(AD_MREC) == 0) {
            m_mrecAd.animateOut(500);
        }
    }

    @Override
    public void animateIn(String adType)
    {
        if (m_bannerAd != null && adType.compareTo(AD_BANNER) == 0) {
            m_bannerAd.animateIn(300);
        } else if (m_mrecAd != null && adType.compareTo(AD_MREC) == 0) {
            m_mrecAd.animateIn(300);
        }
    }

    public void disableAdsBkg(String adType) {
        if(m_bannerAd != null && adType.compareTo(AD_BANNER) == 0) {
            m_bannerAd.disableBkg();
        }

        // Unlike animateIn/animateOut, both checks run independently, though one adType string can
        // match at most one constant.
        if(m_mrecAd != null && adType.compareTo(AD_MREC) == 0) {
            m_mrecAd.disableBkg();
        }
    }

    @Override
    public void enableAdsBkg(String adType) {
        if(m_bannerAd != null && adType.compareTo(AD_BANNER) == 0) {
            m_bannerAd.enableBkg();
        }

        if(m_mrecAd != null && adType.compareTo(AD_MREC) == 0) {
            m_mrecAd.enableBkg();
        }
    }

    @Override
    public void log(String info) {
    }

    public boolean isBannerVisible()
    {
        // Reports the last requested visibility, not whether a banner is loaded or on screen.
        if (this.m_bannerAd != null)
        {
            return this.m_bannerAd.isVisible();
        }

        return false;
    }

    @Override
    public String getPlatformName() {
        return "MAX";
    }


}
