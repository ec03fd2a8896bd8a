/*
 * Forwards analytics events to the Cuebiq SDK. init must run first: it fills the price table,
 * stores the activity as the context both Event overloads use, and enables SDK collection. The
 * string overload sends a named custom event. The typed overload handles only in-app purchases,
 * reporting the product id and its price in hundredths.
 */
package com.dalbelio.Metrica;

import android.app.Activity;
import android.content.Context;

import com.cuebiq.cuebiqsdk.CuebiqSDK;
import com.dalbelio.iAnalytics.AnalyticsEverething;

import java.util.HashMap;

import org.json.JSONObject;

public class CuebiqImpl extends AnalyticsEverething {

    private static final String TAG = "";

    Context mContext;
    /**
     * Prices keyed by lowercase in-app name, in whole units. They are reported multiplied by 100.
     */
    HashMap<String, Float> prices = new HashMap<String, Float>();
    
    @Override
    public void init(Activity activity, HashMap<String, Object> hashMap) {
        prices.put("inappstarterkit", 3.99f);
        prices.put("mana_unlimited", 99.99f);
        prices.put("noads", 1.99f);
        prices.put("mana1000", 3.99f);
        prices.put("mana3000", 9.99f);
        prices.put("mana10000", 24.99f);
        prices.put("mana30000", 49.99f);
        prices.put("unlock", 1.99f);
        
        mContext = activity;
        CuebiqSDK.enableSDKCollection(mContext);
    }

    @Override
    public boolean Event(String name, String data) {
        // A null or empty name returns false, as does any exception from the SDK.
        if (name == null || name.length() == 0) return false;
        boolean handled = false;
        
        try {
            CuebiqSDK.collectCustomEvents(mContext, name, data, "", "", "");
            handled = true;
        } catch (Exception e) {}
        
        return handled;
    }

    @Override
    public boolean Event(Events event, HashMap<String, String> data) {
        boolean result = false;
        // Only EVENT_BUY_INAPP with an InAppName entry is reported. Every other input returns
        // false.
        if (event.equals(AnalyticsEverething.Events.EVENT_BUY_INAPP)) {
            if (data.containsKey("InAppName")) {
                String nameInApp = data.get("InAppName").toLowerCase();
                String purchaseData = data.get("PurchaseData");
                String dataSignature = data.get("DataSignature");
                float price = 0;
                // Names missing from the table are reported with price 0.
                if (prices.containsKey(nameInApp.toLowerCase())) {
                    price = prices.get(nameInApp.toLowerCase());
                } 
                
                // The lowercase name is kept as the SKU when PurchaseData is not JSON or lacks
                // productId.
                String SKU = nameInApp;
                
                try {
                    JSONObject js = new JSONObject(purchaseData);
                    SKU = js.getString("productId");
                    
                } catch (Exception e) {

                }
                
                // The int cast truncates the price in hundredths, so "noads" at 1.99 is sent as
                // "price - 199".
                CuebiqSDK.collectCustomEvents(mContext, "InApp", SKU, "price - " + (int) (price * 100), "", "");
                result = true;
            }
        }

        return result;
    }
    
    @SuppressWarnings("unused")
    private void Log(String mes) {
    }

}
