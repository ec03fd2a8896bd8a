// Stand-in for the GameAnalytics SDK (not served by a reachable registry): see README.
package com.gameanalytics.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the calls the app makes, one line each, where a test reads them. */
public class GameAnalytics {
    public static final List<String> calls = new ArrayList<>();

    public static void configureUserId(String userId) {
        calls.add("configureUserId " + userId);
    }

    public static void configureBuild(String build) {
        calls.add("configureBuild " + build);
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        calls.add("initializeWithGameKey " + gameKey);
    }

    public static void addDesignEventWithEventId(String eventId) {
        calls.add("design " + eventId);
    }

    public static void addBusinessEventWithCurrency(String currency, int amount, String itemType, String itemId,
                                                    String cartType, String receipt, String store, String signature) {
        calls.add("business " + itemId + " " + amount + " " + store);
    }
}
