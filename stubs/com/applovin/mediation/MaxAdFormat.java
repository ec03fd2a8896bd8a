// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): see README.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 320, 50);
    public static final MaxAdFormat MREC = new MaxAdFormat("MREC", 300, 250);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", 0, 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", 0, 0);
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN", 0, 0);

    private final String m_label;
    private final AppLovinSdkUtils.Size m_size;

    private MaxAdFormat(String label, int width, int height) {
        m_label = label;
        m_size = new AppLovinSdkUtils.Size(width, height);
    }

    public String getLabel() {
        return m_label;
    }

    /** The size in dp; 0x0 for full-screen formats. */
    public AppLovinSdkUtils.Size getSize() {
        return m_size;
    }
}
