// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): see README.
package com.applovin.mediation;

/** One filled ad of the stand-in network, paid at a flat one dollar per thousand impressions. */
public class MaxAd {
    public static final String NETWORK = "StandInNetwork";

    private final MaxAdFormat m_format;
    private final String m_adUnitId;
    private final String m_placement;

    public MaxAd(MaxAdFormat format, String adUnitId, String placement) {
        m_format = format;
        m_adUnitId = adUnitId;
        m_placement = placement;
    }

    public MaxAdFormat getFormat() {
        return m_format;
    }

    public String getAdUnitId() {
        return m_adUnitId;
    }

    public String getPlacement() {
        return m_placement;
    }

    public String getNetworkName() {
        return NETWORK;
    }

    public double getRevenue() {
        return 0.001;
    }

    public String getRevenuePrecision() {
        return "estimated";
    }
}
