/*
 * Sends analytics events to GameAnalytics. init reads the keys and user id from the map,
 * configures the user id and build version, fills the price table and then initializes the SDK.
 * The string overload sends design events. The typed overload sends purchase business events with
 * amounts in hundredths. The lifecycle hooks forward to GAPlatform only on API levels below 14.
 */
package com.dalbelio.Metrica;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.gameanalytics.sdk.GAPlatform;
import com.gameanalytics.sdk.GameAnalytics;
import com.dalbelio.iAnalytics.AnalyticsEverething;

import java.util.HashMap;

import org.json.JSONObject;

public class GameAnalyticsImpl extends AnalyticsEverething {

    private static final String TAG = "GameAnalytics";
    
    HashMap<String, Float> prices = new HashMap<String, Float>();

    @Override
    public void init(Activity activity, HashMap<String, Object> map) {
        // Missing keys yield null. Non-string values would make these casts throw.
        String GameAnalyticsGameKey = (String) map.get("GameAnalyticsGameKey");
        String GameAnalyticsSecretKey = (String) map.get("GameAnalyticsSecretKey");
        String uid = (String) map.get("UDID");

        // The configure calls are kept ahead of initializeWithGameKey at the end of init.
        GameAnalytics.configureUserId(uid);
        try {
            String LR_APP_VERSION_NAME = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            // An empty version name is skipped. A missing package is ignored so that init still
            // reaches initialization.
            if (!LR_APP_VERSION_NAME.isEmpty())
                GameAnalytics.configureBuild(LR_APP_VERSION_NAME);
        } catch (PackageManager.NameNotFoundException e) {}
        
        prices.put("inappstarterkit", 3.99f);
        prices.put("mana_unlimited", 99.99f);
        prices.put("noads", 1.99f);
        prices.put("mana1000", 3.99f);
        prices.put("mana3000", 9.99f);
        prices.put("mana10000", 24.99f);
        prices.put("mana30000", 49.99f);
        prices.put("unlock", 1.99f);
        
        GameAnalytics.initializeWithGameKey(activity, GameAnalyticsGameKey, GameAnalyticsSecretKey);
    }

    @Override
    public boolean Event(String name, String description) {
        // A null or empty name returns false. An SDK exception also leaves the result false.
        if (name == null || name.length() == 0) return false;
        boolean handled = false;
        try {
            String eventName = "";
            // Name "Level" with description "Start" gives "Level:Start". Without a description it
            // gives "DalbeLio:Events:Level".
            if (description != null && description.length() > 0) {
                eventName = "" + name + ":" + description;
            } else {
                eventName = "DalbeLio:Events:" + name;
            }
            GameAnalytics.addDesignEventWithEventId(eventName);
            handled = true;
        } catch (Exception e) {}

        return handled;
    }

    @SuppressWarnings("null")
    @Override
    public boolean Event(Events event, HashMap<String, String> data) {
        boolean result = false;
        // Only EVENT_BUY_INAPP with an InAppName entry is reported. Any other input returns false.
        if (event.equals(AnalyticsEverething.Events.EVENT_BUY_INAPP)) {
            if (data.containsKey("InAppName")) {
                String nameInApp = data.get("InAppName").toLowerCase();
                String purchaseData = data.get("PurchaseData");
                String dataSignature = data.get("DataSignature");
                float price = 0;
                // Names missing from the price table report an amount of 0.
                if (prices.containsKey(nameInApp.toLowerCase())) {
                    price = prices.get(nameInApp.toLowerCase());
                }
                
                // The lowercase name stays as the SKU when PurchaseData cannot be parsed or has no
                // productId. The failure is printed.
                String SKU = nameInApp;
                try {
                    JSONObject js = new JSONObject(purchaseData);
                    SKU = js.getString("productId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
               
                // The amount is in truncated hundredths, so "noads" at 1.99 becomes 199. The
                // purchase data and signature are passed as the receipt and its signature.
                GameAnalytics.addBusinessEventWithCurrency("", (int)(price*100), "InApp", SKU, "shop_money", purchaseData, "google_play", dataSignature);
                result = true;
            }
        }

        return result;
    }

    @SuppressWarnings("unused")
    private void Log(String mes) {
    }

    @Override
    public void onResume(Activity activity) {
      // Forwarding happens only on API levels below 14.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        GAPlatform.onActivityResumed(activity);
    }
  
    @Override
    public void onPause(Activity activity) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        GAPlatform.onActivityPaused(activity);
    }

    @Override
    public void onStop(Activity activity) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        GAPlatform.onActivityStopped(activity);
    }
}
