// Stand-in for the Facebook SDK (sign-in service, not rebuilt): see README.
package com.facebook.applinks;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** A deferred app link exists only when a test's call published one; it is fetched once. */
public class AppLinkData {
    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    private static AppLinkData s_deferred;
    private final Bundle m_arguments;

    private AppLinkData(Bundle arguments) {
        m_arguments = arguments;
    }

    /** The server side: only a test calls this. */
    public static void publishDeferred(String targetUrl) {
        Bundle arguments = new Bundle();
        arguments.putString("target_url", targetUrl);
        s_deferred = new AppLinkData(arguments);
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        final AppLinkData data = s_deferred;
        s_deferred = null;
        new Handler(Looper.getMainLooper()).post(() -> handler.onDeferredAppLinkDataFetched(data));
    }

    public Bundle getArgumentBundle() {
        return m_arguments;
    }
}
