/*
 * Contract that each analytics backend fulfils: events in several shapes (a name alone, a
 * parameter map, ad revenue, in-app), hooks named after Activity lifecycle callbacks,
 * user-property updates, default config, flushing and tutorial progress. AnalyticsEverything
 * supplies IsInitialized and getUserId, and FirebaseImpl implements several of the rest as empty
 * methods.
 */
package com.dalbelio.iAnalytics;

import java.util.Map;

public interface IAnalyticsProvider {

    void Event(String key, Map<String, Object> params);

    void EventVideoCount(String videoEventName);

    void EventAdRevenue(Map<String, Object> params);
    void EventAdRevenueMaxAd(Object oMaxAd);

    void EventInApp(AnalyticsEverything.Events event, Map<String, String> params);

    void Event(String event);

    boolean IsInitialized();

    String getUserId();

    void onResume();
    void onStart();
    void onStop();
    void onPause();
    void onDestroy();


    void setDefaultConfig(String defaultConfig);


    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);


    void updateProfileAttribute(String name, boolean value);
    void updateProfileAttribute(String name, int value);
    void updateProfileAttribute(Map<String, String> attributes);

    void FlushBuffer();

    void tutorialProgress(String parameters);
}
