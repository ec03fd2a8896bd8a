// Stand-in for the Facebook SDK (sign-in service, not rebuilt): see README.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Keeps the events and purchases the app logs, and whether the app is active. */
public class AppEventsLogger {
    public static final List<String> events = new ArrayList<>();
    public static final List<String> purchases = new ArrayList<>();
    public static String activeAppId;

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context, String applicationId) {
        activeAppId = applicationId;
    }

    public static void deactivateApp(Context context) {
        activeAppId = null;
    }

    public void logEvent(String eventName, Bundle parameters) {
        // Parameters are dropped; only the event name is kept.
        events.add(eventName);
    }

    /** Kept as the amount and the currency code, for example "0.99 USD". */
    public void logPurchase(BigDecimal amount, java.util.Currency currency) {
        purchases.add(amount.toPlainString() + " " + currency.getCurrencyCode());
    }
}
