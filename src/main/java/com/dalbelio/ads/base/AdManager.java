/*
 * Acts as the single entry point the app uses to drive ads. init stores the activity, resources
 * and callback map, then tries to load each known network class by reflection and, when the
 * resources name an app-open unit, a separate app-open object. Until that finishes, isInit stays
 * false and most public methods return a default or do nothing. Afterwards, show, has, point,
 * lifecycle and size calls are forwarded to the one AdBase in m_adProvider, with show requests
 * moved onto the UI thread, while app-open calls go to the separate object when it exists.
 * Providers report back through notify, which dispatches to the registered callbacks by integer
 * type.
 */
package com.dalbelio.ads.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class AdManager extends IAdsManager {

    private static final String TAG = "!*** AdManager";
    private static final String VERSION_TYPE = "AdManager.VERSION_TYPE";

    public static final String APPLOVIN_MAX = "applovin_max";
    public static final String CLEVER = "clever";

    public static final String INTERSTITIAL_COUNTER = "interstitial_counter";

    boolean mAdsConsent = false;
    /**
     * Holds one provider only: each successful load overwrites it, so when both network classes
     * are present the one tried later in initAdProviders (CLEVER) is used.
     */
    AdBase m_adProvider;
    private IAdmobAppOpen m_adMobAppOpen;

    /**
     * Built by addFindedLibs: "" plus "applovin_max" gives "applovin_max", and then "clever" gives
     * "applovin_max clever".
     */
    private String mFindedLibs = "";

    /**
     * Keyed by the notify type, for example 3 for the end of a rewarded video and 4 for the end of
     * an interstitial, as sent by AdBase.
     */
    Map<Integer, IAdsManagerCallback> mCallbacks = null;
    Map<String, String> mResources = null;

    /**
     * Maps a public network tag to a class simple name that is resolved under com.dalbelio.ads at
     * runtime.
     */
    static Map<String, String> ads_map = new HashMap<>();
    static {
        ads_map.put(APPLOVIN_MAX, "MAXImpl");
        ads_map.put(CLEVER, "CleverImpl");
    }

    Activity mMainActivity = null;

    public AdManager() {
        log("AdManager create");
    }

    public String getFindedLibs() {
        return  mFindedLibs;
    }

    void log(String text) {
        AdBase.log(TAG, text);
    }

    private void addFindedLibs(String ad_name) {
        if(mFindedLibs.isEmpty()) {
            mFindedLibs += ad_name;
        } else {
            mFindedLibs += " " + ad_name;
        }
    }

    /**
     * An unknown tag or an empty mapping returns false without attempting reflection.
     */
    private boolean findAndInitAds(String tag){
        log("findAndInitAds: " + tag);
        String p = ads_map.get(tag);
        if(p != null && p.length() > 0) {
            return findAndInitAds(p, tag);
        } else {
            log("not found kei ads " + tag);
            return false;
        }
    }

    /**
     * path is a simple class name resolved inside the ads package. The class must have a public
     * constructor taking (Activity, IAdsManager, Map), which receives this manager as its listener
     * together with the resource map.
     */
    private boolean findAndInitAds(final String path, String tag){
        try{
            Class<?> initClass = Class.forName("com.dalbelio.ads." + path);
            Constructor<?> ctor = initClass.getConstructor(Activity.class, IAdsManager.class, Map.class);
            m_adProvider = (AdBase)ctor.newInstance(mMainActivity, this, mResources);
            addFindedLibs(tag);
            return  true;
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {
            // Reached for failures other than a missing class, which returns false silently. A
            // constructor that throws arrives wrapped, so the cause holds the useful message.
            String message = e.getCause() != null ? e.getCause().getMessage() : "";
            Log.e(TAG, "" + path + " error " + message);
        }
        return false;
    }

    @Override
    public void init(Activity activity, Map<String, String> resources, Map<Integer, IAdsManagerCallback> callbacks) {
        // Both fields must be set before providers load: their constructors receive the activity
        // and the resources, and initAdProviders reads mResources, so it must be non-null.
        mMainActivity = activity;
        mCallbacks = callbacks;
        mResources = resources;
        log("init");
        initAdProviders();
    }

    private void initAdProviders() {
        log("initAdProviders");
        findAndInitAds(APPLOVIN_MAX);
        findAndInitAds(CLEVER);

        // The app-open object is created only when the resource "adMobAppOpen" is a non-empty
        // string. It is built with a no-argument constructor and then given the activity, this
        // manager and that id. Any failure is logged and leaves m_adMobAppOpen null, so app-open
        // requests fall back to the provider.
        String admobAppOpen = mResources.get("adMobAppOpen");
        if(admobAppOpen != null && !admobAppOpen.isEmpty()) {
            log("admobAppOpenId: " + admobAppOpen);
            try {
                log("try create admob app open ");
                m_adMobAppOpen = (IAdmobAppOpen) Class.forName("com.dalbelio.admob.AdMobAppOpen").newInstance();
                if (m_adMobAppOpen != null) {
                    m_adMobAppOpen.init(mMainActivity, this, admobAppOpen);
                }
            } catch (Exception e) {
                log(e.getMessage());
            }
        } else {
            log("admobAppOpenId: not found");
        }

        // Set last, after every provider attempt, so methods that check isInit never see a
        // half-built state. It becomes true even if no provider loaded.
        synchronized (isInitLock) {
            isInit = true;
        }
    }

    /**
     * The lock is taken on isInitLock, which never changes, so every thread synchronizes on the
     * same object when it reads or sets isInit.
     */
    Boolean isInit = false;
    final Object isInitLock = new Object();

    /**
     * Always returns false: the provider's answer is ignored, so back presses are never consumed
     * here.
     */
    @Override
    public boolean onBackPressed() {
        synchronized (isInitLock) {
            if (!isInit) {
                return false;
            }
        }
        if (m_adProvider != null) {
            m_adProvider.onBackPressed();
        }
        return false;
    }

    @Override
    public void onStart() {
        log("onStart");
        // Lifecycle calls that arrive before init are dropped, not queued, so a missed onStart is
        // never replayed.
        synchronized (isInitLock) {
            if (!isInit) {
                return;
            }
        }
        if (m_adProvider != null) {
            m_adProvider.onStart();
        }
    }

    @Override
    public void onResume() {
        log("onResume");
        synchronized (isInitLock) {
            if (!isInit) {
                return;
            }
        }
        if (m_adProvider != null) {
            m_adProvider.onResume();
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        synchronized (isInitLock) {
            if (!isInit) {
                return;
            }
        }
        if (m_adProvider != null) {
            m_adProvider.onPause();
        }
    }

    @Override
    public void onStop() {
        log("onStop");

        synchronized (isInitLock) {
            if (!isInit) {
                return;
            }
        }
        if (m_adProvider != null) {
            m_adProvider.onStop();
        }
    }

    @Override
    public void onDestroy() {
        log("onDestroy");
        synchronized (isInitLock) {
            if (!isInit) {
                return;
            }
        }
        if (m_adProvider != null) {
            m_adProvider.onDestroy();
        }
    }

    @Override
    public void showOffer() {
        show(AdBase.TypeAds.Offer, "", "");
    }

    @Override
    public void showInterstitial(String from_screen) {
        show(AdBase.TypeAds.Interstitial, "", from_screen);
    }

    @Override
    public void showReward(String bonus, String from_screen) {
        show(AdBase.TypeAds.RewardedVideo, bonus, from_screen);
    }

    @Override
    public void showBanner(boolean visible, String from_screen) {
        if (visible) {
            show(AdBase.TypeAds.Banner_visible, "", from_screen);
        } else {
            show(AdBase.TypeAds.Banner_hide, "", from_screen);
        }
    }

    @Override
    public void showMrec(boolean visible, String from_screen) {
        if (visible) {
            show(AdBase.TypeAds.Mrec_visible, "", from_screen);
        } else {
            show(AdBase.TypeAds.Mrec_hide, "", from_screen);
        }
    }

    /**
     * Uses the separate app-open object when it exists, calling it on the current thread without
     * the isInit check. Otherwise the request goes through show like the other formats.
     */
    @Override
    public void showAppOpen(String from_screen) {
        if(m_adMobAppOpen != null) {
            m_adMobAppOpen.showAdIfAvailable(from_screen);
        } else {
            show(AdBase.TypeAds.AppOpen, "", from_screen);
        }
    }

    @Override
    public void showDebug() {
        show(AdBase.TypeAds.Debug, "", "");
    }

    private void show(final AdBase.TypeAds type, final String bonus, final String from_screen) {
        log("show " + type.toString() + "  : " + bonus + " from screen: " + from_screen);
        synchronized (isInitLock) {
            if (!isInit) {
                return;
            }
        }
        if (m_adProvider != null) {
            // Runs later on the UI thread, so this method returns before the ad appears, and
            // m_adProvider is read when the Runnable runs.
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Banners bypass has, so a hide request still reaches the provider when
                        // nothing is loaded; for example, Banner_hide still calls
                        // setVisibleBanner(false, ...). Other unavailable types are skipped
                        // silently.
                        if (isBanner(type) || m_adProvider.has(type)) {
                            m_adProvider.show(type, bonus, from_screen);
                        }
                    } catch (Exception e) {
                        // Provider exceptions are printed here and never reach the caller.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    boolean isBanner(AdBase.TypeAds type) {
        return (type == AdBase.TypeAds.Banner_visible || type == AdBase.TypeAds.Banner_hide);
    }

    /**
     * ad_name is ignored. Points come from the provider's single counter, and the result is 0
     * before init or without a provider.
     */
    @Override
    public int getPoints(String ad_name) {
        synchronized (isInitLock) {
            if (!isInit) {
                return 0;
            }
        }
        int pt = 0;
        if (m_adProvider != null) {
            try {
                pt = m_adProvider.getPoints();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pt;
    }

    /**
     * ad_name is ignored; this clears the provider's whole counter.
     */
    @Override
    public void spendPoints(String ad_name) {
        synchronized (isInitLock) {
            if (!isInit) {
                return;
            }
        }
        try {
            if (m_adProvider != null) {
                m_adProvider.spendPoints();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notify(int type, String param) {
        // Looks up the callback registered under type in the map from init, and ignores types with
        // no entry. The three overloads differ only in which callback method receives the
        // arguments.
        IAdsManagerCallback callback = mCallbacks.get(type);
        if (callback != null) {
            callback.callback(param);
        }
    }

    @Override
    public void notify(int type, String param, Map<String, Object> m_params) {
        IAdsManagerCallback callback = mCallbacks.get(type);
        if (callback != null) {
            callback.callback(param, m_params);
        }
    }

    @Override
    public void notify(int type, Map<String, Object> m_params) {
        IAdsManagerCallback callback = mCallbacks.get(type);
        if (callback != null) {
            callback.callback(m_params);
        }
    }

    @Override
    public boolean hasDebug() {
        return has(AdBase.TypeAds.Debug);
    }

    @Override
    public boolean hasBanner() {
        return has(AdBase.TypeAds.Banner_visible);
    }

    @Override
    public boolean hasOffer() {
        return has(AdBase.TypeAds.Offer);
    }

    @Override
    public boolean hasInterstitial() {
        return has(AdBase.TypeAds.Interstitial);
    }

    @Override
    public boolean hasReward() {
        return has(AdBase.TypeAds.RewardedVideo);
    }

    @Override
    public boolean hasMrec() {
        return has(AdBase.TypeAds.Mrec_visible);
    }

    @Override
    public void deleteMrec() {
        if (m_adProvider != null) {
            m_adProvider.deleteMrec();
        }
    }

    /**
     * Routes the same way as showAppOpen: the separate object answers when it exists, and
     * otherwise the provider answers through has.
     */
    @Override
    public boolean hasAppOpen() {
        if (m_adMobAppOpen != null) {
            return m_adMobAppOpen.hasAppOpen();
        } else {
            return has(AdBase.TypeAds.AppOpen);
        }
    }

    /**
     * Returns false before init and when no provider loaded, so callers can ask early and get
     * false.
     */
    private boolean has(AdBase.TypeAds type) {
        synchronized (isInitLock) {
            if (!isInit) {
                return false;
            }
        }
        if (m_adProvider != null) {
            return m_adProvider.has(type);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        synchronized (isInitLock) {
            if (!isInit) {
                return;
            }
        }
        if (m_adProvider != null) {
            m_adProvider.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setConsentStatus(boolean status) {
        // Calls made before init are dropped, so consent set early is neither stored nor passed
        // on.
        synchronized (isInitLock) {
            if (!isInit) {
                return;
            }
        }
        Log.e(TAG, "setConsentStatus");
        mAdsConsent = status;
        if (m_adProvider != null) {
            m_adProvider.setConsentStatus(status);
        }
    }

    /**
     * Uses a private preferences file named by VERSION_TYPE, separate from the default preferences
     * that hold AdBase points. Requires mMainActivity, so it must be called after init.
     */
    public int getSettingInt(String str, int def) {
        SharedPreferences prefs = mMainActivity.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE);
        return prefs.getInt(str, def);
    }

    public void setSettingInt(String str, int val) {
        SharedPreferences.Editor editor = mMainActivity.getSharedPreferences(VERSION_TYPE, Context.MODE_PRIVATE).edit();
        editor.putInt(str, val);
        editor.commit();
    }

    /**
     * Returns "none" both before init and when no provider loaded.
     */
    public String getPlatformName() {
        synchronized (isInitLock) {
            if (!isInit) {
                return "none";
            }
        }
        if (m_adProvider != null) {
            return m_adProvider.getPlatformName();
        }
        return "none";
    }

    @Override
    public int[] getMrecSize() {
        // Requires a loaded provider: unlike most methods here, this one and the two that follow
        // read m_adProvider with no isInit or null check.
        return m_adProvider.getMrecSize();
    }

    @Override
    public int[] getBannerSize() {
        return m_adProvider.getBannerSize();
    }

    @Override
    public String getBannerFormat() {
        return m_adProvider.getBannerFormat();
    }

    @Override
    public float getLoadTime(String ad_type) {
        synchronized (isInitLock) {
            if (!isInit) {
                return 0.0f;
            }
        }

        // "APPOPEN" matches AdBase.AD_APPOPEN. That type goes to the separate app-open object when
        // present, while every other type, or APPOPEN without that object, goes to the provider.
        if(ad_type.compareTo("APPOPEN") == 0 && m_adMobAppOpen != null) {
            return m_adMobAppOpen.getLoadTime();
        }

        if (m_adProvider != null) {
            return m_adProvider.getLoadTime(ad_type);
        }

        return 0;
    }

    @Override
    public String getLastError(String ad_type) {
        synchronized (isInitLock) {
            if (!isInit) {
                // Before init this returns a fixed message instead of "", which lets callers tell
                // not-ready apart from no error.
                return "ad manager not ready";
            }
        }
        if (m_adProvider != null) {
            return m_adProvider.getLastError(ad_type);
        }
        return "";
    }

    @Override
    public void animateOut(String ad_type) {
        // This and the following animation and background calls skip the isInit check and only
        // need a non-null provider.
        if (m_adProvider != null) {
            m_adProvider.animateOut(ad_type);
        }
    }

    @Override
    public void animateIn(String ad_type) {
        if (m_adProvider != null) {
            m_adProvider.animateIn(ad_type);
        }
    }

    @Override
    public void disableAdsBkg(String ad_type) {
        if (m_adProvider != null) {
            m_adProvider.disableAdsBkg(ad_type);
        }
    }

    @Override
    public void enableAdsBkg(String ad_type) {
        if (m_adProvider != null) {
            m_adProvider.enableAdsBkg(ad_type);
        }
    }

    @Override
    public boolean isBannerVisible() {
        if (m_adProvider != null) {
            return m_adProvider.isBannerVisible();
        }
        return false;
    }
}
