// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): see README.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/**
 * A full-screen ad of the stand-in network: a load answers on the main looper after LOAD_MS, filled
 * unless a test named the unit in AppLovinSdk.noFillAdUnits; a show of a loaded ad reports it
 * displayed, paid, (rewarded) and hidden.
 */
abstract class FullscreenAd {
    static final long LOAD_MS = 100;

    private final String m_adUnitId;
    private final MaxAdFormat m_format;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    MaxAdListener m_listener;
    private MaxAdRevenueListener m_revenueListener;
    private boolean m_ready;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        m_adUnitId = adUnitId;
        m_format = format;
    }

    public void setListener(MaxAdListener listener) {
        m_listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        m_revenueListener = listener;
    }

    public void loadAd() {
        m_handler.postDelayed(() -> {
            m_ready = !AppLovinSdk.noFillAdUnits.contains(m_adUnitId);
            if (m_ready) {
                m_listener.onAdLoaded(new MaxAd(m_format, m_adUnitId, null));
            } else {
                m_listener.onAdLoadFailed(m_adUnitId, new MaxError(MaxError.NO_FILL, "No Fill"));
            }
        }, LOAD_MS);
    }

    public boolean isReady() {
        return m_ready;
    }

    public void showAd(String placement) {
        final MaxAd ad = new MaxAd(m_format, m_adUnitId, placement);
        final boolean ready = m_ready;
        m_ready = false;
        m_handler.post(() -> {
            if (!ready) {
                m_listener.onAdDisplayFailed(ad, new MaxError(MaxError.NOT_READY, "Ad is not ready"));
                return;
            }
            m_listener.onAdDisplayed(ad);
            // Throws if no revenue listener was set; the real SDK treats that listener as
            // optional.
            m_revenueListener.onAdRevenuePaid(ad);
            onShown(ad);
            m_listener.onAdHidden(ad);
        });
    }

    void onShown(MaxAd ad) {
    }
}
