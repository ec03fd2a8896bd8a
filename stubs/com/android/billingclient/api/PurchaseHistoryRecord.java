// Stand-in for Google Play Billing (billing service, not rebuilt): see README.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class PurchaseHistoryRecord {
    private final String m_json;
    private final String m_signature;
    private final ArrayList<String> m_skus = new ArrayList<>();

    public PurchaseHistoryRecord(String json, String signature) throws JSONException {
        m_json = json;
        m_signature = signature;
        m_skus.add(new JSONObject(json).getString("productId"));
    }

    public ArrayList<String> getSkus() {
        return m_skus;
    }

    public String getOriginalJson() {
        return m_json;
    }

    public String getSignature() {
        return m_signature;
    }
}
