// Stand-in for Firebase Analytics (not served by a reachable registry): see README.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the events and user properties the app sends, where a test reads them. */
public class FirebaseAnalytics {
    public static class Event {
        public static final String TUTORIAL_BEGIN = "tutorial_begin";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    }

    public static class Param {
        public static final String AD_PLATFORM = "ad_platform";
        public static final String AD_SOURCE = "ad_source";
        public static final String AD_FORMAT = "ad_format";
        public static final String AD_UNIT_NAME = "ad_unit_name";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";
    }

    public static final List<String> events = new ArrayList<>();
    public static final List<Bundle> eventParams = new ArrayList<>();
    public static final Map<String, String> userProperties = new HashMap<>();

    private static final FirebaseAnalytics s_instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return s_instance;
    }

    /**
     * Keeps any name, where Firebase drops invalid event names.
     */
    public void logEvent(String name, Bundle params) {
        events.add(name);
        eventParams.add(params);
    }

    /**
     * A null value is stored as null here, where Firebase Analytics clears the property instead.
     */
    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}
