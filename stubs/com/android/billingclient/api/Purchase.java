// Stand-in for Google Play Billing (billing service, not rebuilt): see README.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A purchase read from its JSON: purchaseState 0 is purchased, 4 pending. */
public class Purchase {
    public static class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String m_json;
    private final String m_signature;
    private final JSONObject m_data;

    public Purchase(String json, String signature) throws JSONException {
        m_json = json;
        m_signature = signature;
        m_data = new JSONObject(json);
    }

    public int getPurchaseState() {
        switch (m_data.optInt("purchaseState", -1)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public List<String> getProducts() {
        return getSkus();
    }

    /**
     * Reads only the productId key; Play Billing also reads a productIds array, which gives an
     * empty list here.
     */
    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        if (m_data.has("productId")) {
            skus.add(m_data.optString("productId"));
        }
        return skus;
    }

    public String getOriginalJson() {
        return m_json;
    }

    public String getSignature() {
        return m_signature;
    }

    public long getPurchaseTime() {
        return m_data.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return m_data.optString("purchaseToken");
    }
}
