// Stand-in for the AppLovin MAX SDK (ad service, not rebuilt): see README.
package com.applovin.sdk;

import java.util.Locale;

public class AppLovinSdkConfiguration {
    /**
     * Device locale here; MAX reports the country its servers determine.
     */
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
