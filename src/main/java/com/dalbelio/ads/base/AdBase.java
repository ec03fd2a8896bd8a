/*
 * Base type for one ad network, holding the host Activity, a listener to report back to, and a
 * name that tags logs and keys a saved point counter. Callers go through has and show, which turn
 * a TypeAds value into the matching hasX or showX hook. Every hook here returns false, zero or
 * empty, or does nothing, so a subclass overrides only the formats it supports. A subclass reports
 * a finished rewarded video or interstitial by calling the __callback_end methods, which pass the
 * stored bonus to the listener. Reward points live in the app's default SharedPreferences under
 * the network name.
 */
package com.dalbelio.ads.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.preference.PreferenceManager;
import android.util.Log;

public abstract class AdBase {
    /**
     * Set once by the constructor and used as the Log tag and as the SharedPreferences key for
     * points, so two instances with the same name share one counter.
     */
    private String AD_NAME;
    public static String AD_BANNER = "BANNER";
    public static String AD_REWARD = "REWARDED";
    public static String AD_INTERSTITIAL = "INTER";
    public static String AD_APPOPEN = "APPOPEN";
    public static String AD_MREC = "MREC";

    public boolean tested_ID = false;

    public static String MESSAGE_INTERNET_NOT_REACHABILITY = "Internet isn't reachability!";

    /**
     * Banners and MRECs each have a visible and a hide value, because show drives each of these
     * formats both ways through a boolean flag.
     */
    public enum TypeAds {
        RewardedVideo,
        Interstitial,
        Offer,
        Banner_visible,
        Banner_hide,
        Mrec_visible,
        Mrec_hide,
        AppOpen,
        Debug
    }

    public final Activity m_context;
    public IAdsManager m_listener;
    /**
     * Bonus of the last rewarded video requested through show, kept so the end-of-reward callback
     * can hand it back to the listener after the ad closes.
     */
    protected String m_bonus;

    public AdBase(Activity context, IAdsManager listener, String name_ads) {
        m_context = context;
        m_listener = listener;
        AD_NAME = name_ads;
    }

    public String getName() {
        return AD_NAME;
    }

    /**
     * Both banner values map to hasLoadedBanner and both MREC values map to hasMrec, so asking
     * about a hide value answers whether the format is loaded, not whether it is on screen.
     */
    public boolean has(TypeAds type) {
        switch (type) {
            case RewardedVideo:
                return hasVideo();
            case Interstitial:
                return hasInterstitial();
            case Offer:
                return hasOffer();
            case Banner_visible:
            case Banner_hide:
                return hasLoadedBanner();
            case Debug:
                return hasShowingDebug();
            case Mrec_visible:
            case Mrec_hide:
                return hasMrec();
            case AppOpen:
                return hasAppOpen();
        }
        return false;
    }

    /**
     * Only the rewarded path stores bonus. Offer and Debug check availability here, while the
     * other types call their hook directly and leave any check to the caller or the subclass.
     */
    public void show(TypeAds type, String bonus, String from_screen) {
        switch (type) {
            case RewardedVideo:
                // Stored before showReward, so a subclass that ends the video inside showReward
                // still reports the right bonus.
                m_bonus = bonus;
                showReward(from_screen);
                break;
            case Interstitial:
                showInterstitial(from_screen);
                break;
            case Offer:
                if (hasOffer())
                    showOffer();
                break;
            case Banner_visible:
                setVisibleBanner(true, from_screen);
                break;
            case Banner_hide:
                setVisibleBanner(false, from_screen);
                break;
            case Debug:
                if (hasShowingDebug())
                    showDebug();
                break;
            case Mrec_visible:
                showMrec(true, from_screen);
                break;
            case Mrec_hide:
                showMrec(false, from_screen);
                break;
            case AppOpen:
                showAppOpen(from_screen);
                break;
        }
    }

    public static void log(String AD_NAME, String text) {
    }

    public static void log_force(String AD_NAME, String text) {
    }

    /**
     * Treats the literal text "null" like null or empty: valid("null") and valid("") are false,
     * and valid("abc") is true.
     */
    public static final boolean valid(String s) {
        try {
            return s != null && !s.isEmpty() && s.compareTo("null") != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setConsentStatus(boolean status) {

    }

    public String getConsentText() {
        return "";
    }

    public void log(String text) {
    }

    public boolean hasLoadedBanner() {
        return false;
    }

    public String getPlatformName() {
        return "";
    }

    public boolean hasVideo() {
        return false;
    }

    public boolean hasInterstitial() {
        return false;
    }

    public boolean hasOffer() {
        return false;
    }

    public boolean hasMrec() {
        return false;
    }

    public boolean hasAppOpen() {
        return false;
    }

    public boolean hasShowingDebug() {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void showAppOpen(String from_screen) {

    }

    public void showOffer() {

    }

    public void showInterstitial(String from_screen) {

    }

    public void showReward(String from_screen) {

    }

    public void showMrec(boolean visible, String from_screen) {
    }

    public void showDebug() {
    }

    public void setVisibleBanner(boolean b, String from_screen) {

    }

    public void deleteMrec() {
    }

    public boolean isBannerVisible() {
        return false;
    }

    public int[] getMrecSize() {
        return new int[]{0, 0};
    }

    public int[] getBannerSize() {
        // 0-width, 1-height
        return new int[]{0, 0};
    }

    public String getBannerFormat() {
        return "";
    }

    public float getLoadTime(String ad_type) {
        return 0;
    }

    public String getLastError(String ad_type) {
        return "";
    }

    public void animateOut(String ad_type) {
    }

    public void animateIn(String ad_type) {

    }

    public void disableAdsBkg(String ad_type) {
    }

    public void enableAdsBkg(String ad_type) {

    }

    /**
     * Public entry points that delegate to the underscore versions, so a subclass can override
     * either layer.
     */
    public int getPoints() {
        return getPoints_();
    }

    public void spendPoints() {
        spendPoints_();
    }

    // 3 - end of rewarded video callback
    public void __callback_end_reward() {
        // Requires m_listener to be set; type 3 is the key the manager uses to look up a callback
        // in its map.
        m_listener.notify(3, m_bonus);
    }

    // 4 - end of interstitial callback
    public void __callback_end_interstitial() {
        // Sends m_bonus as last set by a rewarded show, because the interstitial path never sets
        // it.
        m_listener.notify(4, m_bonus);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Reads the current count (0 if absent) and writes count plus points; for example, a stored 5
     * with points 10 gives 15. commit writes to storage before returning, and without a context
     * nothing is saved.
     */
    public void addPoints_(int points) {
        if (m_context == null) {
            return;
        }
        Log.i(AD_NAME, "addPoints " + points);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        int count = prefs.getInt(AD_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(AD_NAME, count + points);
        editor.commit();
    }

    public int getPoints_() {
        if (m_context == null) {
            return 0;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        int count = prefs.getInt(AD_NAME, 0);
        Log.i(AD_NAME, "getPoints " + count);
        return count;
    }

    /**
     * Resets the counter to 0 rather than subtracting, so all points are spent at once.
     */
    public void spendPoints_() {
        if (m_context == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(m_context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(AD_NAME, 0);
        editor.commit();
    }

    /**
     * Needs a non-null m_context, unlike the point methods. Returns false when there is no active
     * network or it has no capabilities, and true only when that network uses a Wi-Fi, cellular,
     * Ethernet or Bluetooth transport. It does not test whether the internet is actually
     * reachable.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        if (network == null) return false;
        NetworkCapabilities actNw = cm.getNetworkCapabilities(network);
        return actNw != null && (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                || actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
    }
}
