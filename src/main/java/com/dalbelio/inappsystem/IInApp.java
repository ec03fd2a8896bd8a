package com.dalbelio.inappsystem;

import java.util.List;

/**
 * In-app purchase system the game calls; every result goes to the InAppCallback it hands in.
 */
public abstract class IInApp {

    /**
     * Set once; the game passes its callback in with every other call.
     */
    public abstract void setDefaultBuyInAppCallback(InAppCallback callback);

    public abstract void retrievePriceList(List<String> ids, long opaque, InAppCallback callback);

    public abstract void buyInApp(String inAppId, long opaque, InAppCallback callback);

    public abstract void retrievePurchases(long opaque, InAppCallback callback);

    public abstract void consumeInApp(String ids, String consume_receipt, long opaque, InAppCallback callback);

    public abstract boolean isInAppEnabled();

    /**
     * Enabled and ready are asked separately, so a system can report enabled while not yet ready.
     */
    public abstract boolean isInAppReady();

    /**
     * Follow the activity's onDestroy and onResume.
     */
    public abstract void onDestroy();

    public abstract void onResume();
}
