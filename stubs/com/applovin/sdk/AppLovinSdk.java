// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): see README.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Initializes at once, answering on the main looper, and keeps the mediation provider and user id
 * it is given. Every ad unit fills unless a test named it in {@link #noFillAdUnits}.
 */
public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static final Set<String> noFillAdUnits = new HashSet<>();

    private static final AppLovinSdk s_instance = new AppLovinSdk();
    private final AppLovinSdkConfiguration m_configuration = new AppLovinSdkConfiguration();
    public String mediationProvider;
    public String userIdentifier;

    public static AppLovinSdk getInstance(Context context) {
        return s_instance;
    }

    /**
     * Always succeeds on the next main-looper turn; real MAX first contacts its servers.
     */
    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(s_instance.m_configuration));
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return m_configuration;
    }
}
