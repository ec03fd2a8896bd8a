// Stand-in for the GameAnalytics SDK (not served by a reachable registry): see README.
package com.gameanalytics.sdk;

import android.app.Activity;

public class GAPlatform {
    public static void onActivityResumed(Activity activity) {
        GameAnalytics.calls.add("resumed");
    }

    public static void onActivityPaused(Activity activity) {
        GameAnalytics.calls.add("paused");
    }

    public static void onActivityStopped(Activity activity) {
        GameAnalytics.calls.add("stopped");
    }
}
