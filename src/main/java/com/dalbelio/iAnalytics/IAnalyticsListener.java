/*
 * Callbacks into the host that providers use. FirebaseImpl reads and writes the
 * "firebase_tutorial" preference through getUserSharedPreferences and setUserSharedPreferences.
 */
package com.dalbelio.iAnalytics;

import java.util.Map;

public interface IAnalyticsListener {

    void onUpdateUserPrefs(String key, int value);
    void onUpdateUserPrefs(Map<String, String> data);
    void onAbTestConfigUpdate(boolean abTestEnable, Map<String, String> config);
    boolean getResourceBoolean(String resource, boolean defaultValue);

    long getUserSharedPreferences(String name, int defaultValue);
    void setUserSharedPreferences(String name, int value);
}
