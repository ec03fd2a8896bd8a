// Stand-in for the Facebook SDK (sign-in service, not rebuilt): see README.
package com.facebook;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** Keeps the settings the app gives. */
public class FacebookSdk {
    public static Context applicationContext;
    public static boolean autoLogAppEventsEnabled = true;
    public static boolean debugEnabled;
    public static final Set<LoggingBehavior> loggingBehaviors = new HashSet<>();

    /**
     * Keeps the given context as it is; the Facebook SDK keeps its application context instead.
     */
    public static void sdkInitialize(Context context) {
        applicationContext = context;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}
