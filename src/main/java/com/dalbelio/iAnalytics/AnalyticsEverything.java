/*
 * Base class for the analytics providers. It holds the shared string keys that callers put in
 * parameter maps, the event names and the config keys, along with the state that init stores.
 * Subclasses call super.init first so that m_analyticsManager and m_context are set before they
 * use them. They set m_initialized themselves, and IsInitialized reports it.
 */
package com.dalbelio.iAnalytics;

import android.app.Activity;

import java.util.Map;

public abstract class AnalyticsEverything implements IAnalyticsProvider {
    private static final String TAG = "!*** GameAnalytics";

    /**
     * Keys for in-app purchase data passed in parameter maps.
     */
    public static final String InAppPrice = "InAppPrice";
    public static final String InAppCurrency = "InAppCurrency";
    public static final String InAppName = "InAppName";
    public static final String InAppPriceAmountMicros = "InAppPriceAmountMicros";
    public static final String Placement = "Placement";
    /**
     * Several constants hold the same string ("Revenue" twice), so they cannot be told apart.
     */
    public static final String UndisclosedValue = "UNDISCLOSED";
    public static final String OrderId = "OrderId";
    public static final String PurchaseData = "PurchaseData";

    /**
     * Keys read from ad parameter maps; FirebaseImpl.EventAdRevenue reads RevenuePar, PlatformPar,
     * NetworkPar, AdTypePar and UnitId.
     */
    public static final String ShownInterstitialPar = "ShownInterstitial";
    public static final String NetworkPar = "Network";
    public static final String PlatformPar = "Platform";
    public static final String AdTypePar = "AdType";
    public static final String ErrorPar = "Error";
    public static final String ErrorCodePar = "ErrorCode";
    public static final String ResultPar = "Result";
    public static final String RevenuePar = "Revenue";
    public static final String AdUnitName = "AdUnitName";
    public static final String UnitNamePar = "UnitName";
    public static final String RewardVideoValue = "reward_video";
    public static final String UnitId = "UnitId";
    public static final String APP_OPEN = "APPOPEN";
    public static final String FullProductId = "FullProductId";
    public static final String AdCurrency = "Currency";
    public static final String AdSource = "AdSource";
    public static final String AdFormat = "AdFormat";
    public static final String AdRevenue = "Revenue";

    /**
     * The props key under which init expects the Activity; a value of another type fails the cast
     * in init.
     */
    public static final String CONTEXT = "Context";

    public static final String IN_APP_PURCHASE = "in_app_purchase";
    public static final String ReceiptString = "ReceiptString";
    public static final String DataSignature = "DataSignature";
    public static final String PublicKey = "PublicKey";

    public static final String PriceAccuracyPar = "PriceAccuracy";
    /**
     * Labels for ad formats.
     */
    public static final String CROSS_PROMO = "CROSS_PROMO";
    public static final String INTERSTITIAL = "INTER";
    public static final String LEADER = "LEADER";
    public static final String REWARDED = "REWARDED";
    public static final String REWARDED_INTERSTITIAL = "REWARDED_INTERSTITIAL";
    public static final String MREC = "MREC";
    public static final String BANNER = "BANNER";
    public static final String NATIVE = "NATIVE";


    /**
     * Event names that callers pass as the first argument of Event. EVENT_AD_IMPRESSION,
     * EVENT_AD_REVENUE and EVENT_AD_CAS are all sent together by FirebaseImpl.EventAdRevenue.
     */
    public static final String EVENT_INTERSTITIAL_STARTED = "interstitial_ads_started";
    public static final String EVENT_INTERSTITIAL_WATCHED = "interstitial_ads_watched";
    public static final String EVENT_INTERSTITIAL_CLICKED = "interstitial_ads_clicked";
    public static final String EVENT_INTERSTITIAL_STARTED_EXT = "ad_started";
    public static final String EVENT_INTERSTITIAL_COMPLETED_EXT = "ad_completed";
    public static final String EVENT_AD_IMPRESSION = "ad_impression";
    public static final String EVENT_AD_REVENUE = "ad_revenue";
    public static final String EVENT_AD_CAS= "ad_cas";
    public static final String EVENT_INTERSTITIAL_SHOW_ERROR = "interstitial_ads_show_error";
    public static final String EVENT_REWARD_SHOW_ERROR = "reward_ads_show_error";

    public static final String EVENT_BANNER_ADS_LOADED = "banner_ads_loaded";
    public static final String EVENT_BANNER_ADS_SHOWN = "banner_ads_shown";
    public static final String EVENT_BANNER_ADS_FAILED = "banner_ads_failed";
    public static final String EVENT_BANNER_ADS_CLICKED = "banner_ads_clicked";

    public static final String EVENT_INIT_ADS_SYSTEM_START = "init_ads_system_start";
    public static final String EVENT_INIT_ADS_SYSTEM_END = "init_ads_system_end";

    public static final String EVENT_VIDEO_ADS_WANT_TO_SHOW_RESULT = "video_ads_want_to_show_result";
    public static final String EVENT_VIDEO_ADS_WANT_TO_SHOW = "video_ads_want_to_show";
    public static final String EVENT_ADS_WANT_TO_SHOW = "ads_want_to_show";
    public static final String EVENT_REWARD_VIDEO_ADS_STARTED = "reward_video_ads_started";
    public static final String EVENT_REWARD_VIDEO_ADS_WATCHED = "reward_video_ads_watched";
    public static final String EVENT_REWARD_ADS_CLICKED = "reward_ads_clicked";

    public static final String EVENT_MREC_ADS_LOADED = "mrec_ads_loaded";
    public static final String EVENT_MREC_ADS_SHOWN = "mrec_ads_shown";
    /**
     * Names for video-view milestones.
     */
    public static final String EVENT_VIDEO_30 = "video_30";
    public static final String EVENT_VIDEO_25 = "video_25";
    public static final String EVENT_VIDEO_50 = "video_50";
    public static final String EVENT_VIDEO_5 = "video_5";
    public static final String EVENT_VIDEO_10 = "video_10";
    public static final String EVENT_VIDEO_1 = "video_1";
    public static final String EVENT_VIDEO_100 = "video_100";
    public static final String EVENT_VIDEO_WATCHED = "video_watched";
    public static final String EVENT_JB_FIRST_OPEN = "jb_first_open";
    public static final String EVENT_FIRST_LAUNCH_JAVA = "first_launch_java";

    public static final String EVENT_ADMOB_APPOPEN_PAID = "admob_appopen_paid";
    public static final String EVENT_ADMOB_APPOPEN_LOAD = "admob_appopen_load";
    public static final String EVENT_ADMOB_APPOPEN_LOAD_ERROR = "admob_appopen_load_error";
    public static final String EVENT_ADMOB_APPOPEN_WANT_TO_SHOW_ERROR = "admob_appopen_want_to_show_error";
    public static final String EVENT_ADMOB_APPOPEN_WATCHED = "admob_appopen_watched";
    public static final String EVENT_ADMOB_APPOPEN_WANT_TO_SHOW = "admob_appopen_want_to_show";

    public static final String EVENT_ELEMENT_OPENED = "element_opened";
    public static final String EVENT_USER_HAVE_SAVE =  "user_have_save";
    public static final String EVENT_OPEN_DISCORD = "open_discord";

    /**
     * Keys for config and feature switches, not event names.
     */
    public static final String SEND_FORCE_REVENUE_TO_FACEBOOK = "send_force_revenue_to_facebook";

    public static final String FACEBOOK_AUTO_EVENTS = "facebook_auto_events";

    public static final String ADJUST_APP_TOKEN = "adjust_app_token";

    public static final String EVENT_GAME_MODES_PROGRESSION = "jb_gamemodes_progression";

    public static final String EVENT_GAME_MODES_JB_GAMEMODES_TOTAL = "jb_gamemodes_total";
    /**
     * Used by FirebaseImpl both as a props key and as the user property name.
     */
    public static final String INITIAL_APP_VERSION = "initial_app_version";

    /**
     * Passed to EventInApp to tell which in-app event happened; it has a single constant.
     */
    public enum Events {
        EVENT_BUY_INAPP,
    }
    /**
     * Stays false until a subclass sets it at the end of its own init.
     */
    protected boolean m_initialized = false;

    protected Activity m_context;
    protected IAnalyticsListener m_analyticsManager;

    /**
     * props must not be null. When CONTEXT is absent, m_context stays null, so subclasses that
     * pass it to an SDK would fail.
     */
    public void init(IAnalyticsListener mgr, Map<String, Object> props)
    {
        m_analyticsManager = mgr;
        m_context = (Activity) props.get(AnalyticsEverything.CONTEXT);
    }

    @Override
    public boolean IsInitialized() {
        return m_initialized;
    }

    private void Log(String msg) {
    }

    /**
     * Subclasses that don't override this report an empty user id.
     */
    @Override
    public String getUserId() {
        return "";
    }
}
