// Stand-in for the Cuebiq SDK (not served by a reachable registry): see README.
package com.cuebiq.cuebiqsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Keeps whether collection is on and the custom events the app sends, one line each. */
public class CuebiqSDK {
    public static boolean collectionEnabled;
    public static final List<String> events = new ArrayList<>();

    public static void enableSDKCollection(Context context) {
        collectionEnabled = true;
    }

    public static void collectCustomEvents(Context context, String name, String data, String data2, String data3, String data4) {
        events.add(name + " " + data + " " + data2);
    }
}
