package com.dalbelio.ads.base;

import android.app.Activity;

/**
 * Optional AdMob app-open module loaded by class name; absent from this build.
 */
public interface IAdmobAppOpen {

    /**
     * listener is the IAdsManager that the module reports through.
     */
    void init(Activity activity, IAdsManager listener, String adUnitId);

    void showAdIfAvailable(String from_screen);

    boolean hasAppOpen();

    float getLoadTime();
}
