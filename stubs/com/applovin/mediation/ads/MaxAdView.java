// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): see README.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;

/**
 * A banner or MREC view of the stand-in network: a load answers on the main looper after
 * FullscreenAd.LOAD_MS; a loaded ad reports itself displayed and paid once it is shown on screen.
 */
public class MaxAdView extends FrameLayout {
    private final String m_adUnitId;
    private final MaxAdFormat m_format;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private MaxAdViewAdListener m_listener;
    private MaxAdRevenueListener m_revenueListener;
    private String m_placement;
    private MaxAd m_ad;
    private boolean m_displayed;
    private boolean m_destroyed;

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        m_adUnitId = adUnitId;
        m_format = format;
    }

    public void setListener(MaxAdViewAdListener listener) {
        m_listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        m_revenueListener = listener;
    }

    public void setPlacement(String placement) {
        m_placement = placement;
    }

    public MaxAdFormat getAdFormat() {
        return m_format;
    }

    /**
     * Loads once, after a fixed delay, and never refreshes on its own, unlike MAX, whose banners
     * refresh by default; fill depends only on AppLovinSdk.noFillAdUnits.
     */
    public void loadAd() {
        m_handler.postDelayed(() -> {
            if (m_destroyed) return;
            if (AppLovinSdk.noFillAdUnits.contains(m_adUnitId)) {
                m_listener.onAdLoadFailed(m_adUnitId, new MaxError(MaxError.NO_FILL, "No Fill"));
                return;
            }
            m_ad = new MaxAd(m_format, m_adUnitId, m_placement);
            m_displayed = false;
            m_listener.onAdLoaded(m_ad);
            displayIfShown();
        }, FullscreenAd.LOAD_MS);
    }

    public void destroy() {
        m_destroyed = true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        displayIfShown();
    }

    private void displayIfShown() {
        if (m_ad != null && !m_displayed && !m_destroyed && isShown()) {
            m_displayed = true;
            m_listener.onAdDisplayed(m_ad);
            m_revenueListener.onAdRevenuePaid(m_ad);
        }
    }
}
