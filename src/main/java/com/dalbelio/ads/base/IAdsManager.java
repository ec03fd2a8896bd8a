/*
 * Defines a base manager and listener type with a no-op or default body for every method, so it
 * can be instantiated and overridden piecemeal. AdManager overrides most methods to drive a
 * provider. AdBase subclasses hold an instance as m_listener and call notify with an integer type.
 */
package com.dalbelio.ads.base;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class IAdsManager {

    public void init(Activity main_activity, Map<String, String> resources, Map<Integer, IAdsManagerCallback> list_callbacks) {
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * AdManager does not override this method or onBannerLoad, so through it both calls do
     * nothing.
     */
    public void initMediations(String name, String ad, int value) {}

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

    public void showOffer() {
    }

    public void showInterstitial(String from_screen) {
    }

    public void showReward(String bonus, String from_screen) {
    }

    public void showBanner(boolean visible, String from_screen) {
    }

    public void showMrec(boolean show, String from_screen) {
    }

    public void showAppOpen(String from_screen) {
    }

    public void showDebug() {
    }

    public boolean hasDebug() {
        return false;
    }

    public boolean hasBanner() {
        return false;
    }

    public boolean hasOffer() {
        return false;
    }

    public boolean hasInterstitial() {
        return false;
    }

    public boolean hasReward() {
        return false;
    }

    public boolean hasMrec() {
        return false;
    }

    public boolean hasAppOpen() {
        return false;
    }

    public int getPoints(String ad_name) {
        return 0;
    }

    public void spendPoints(String ad_name) {
    }

    /**
     * The overloads let a provider send a string, a map, or both; AdManager forwards each one to
     * the matching callback method.
     */
    public void notify(int type, String param) {
    }

    public void notify(int type, String param, Map<String, Object> m_params) {
    }

    public void notify(int type, Map<String, Object> m_params) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setConsentStatus(boolean status) {
    }

    /**
     * The default "" means no network loaded; AdManager returns its space-separated list of loaded
     * tags.
     */
    public String getFindedLibs() {
        return "";
    }

    public String getPlatformName() {
        return "";
    }

    public void onBannerLoad(String ad_name) {
    }

    public void deleteMrec() {
    }

    public int[] getMrecSize() {
        // Returns null here, while AdBase returns {0, 0}, so code calling this base directly must
        // handle null before indexing.
        return null;
    }

    public int[] getBannerSize() {
        // 0-width, 1-height
        return null;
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

    public boolean isBannerVisible() {
        return false;
    }
}
