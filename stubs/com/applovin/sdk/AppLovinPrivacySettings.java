// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): see README.
package com.applovin.sdk;

import android.content.Context;

/** Keeps the privacy flags the app sets. */
public class AppLovinPrivacySettings {
    public static boolean hasUserConsent;
    public static boolean doNotSell;

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinPrivacySettings.hasUserConsent = hasUserConsent;
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        AppLovinPrivacySettings.doNotSell = doNotSell;
    }
}
