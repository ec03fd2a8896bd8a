// Stand-in for Google Play Billing (billing service, not rebuilt): see README.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in store: its catalog holds only what a test added, and a purchase flow answers unpaid
 * (USER_CANCELED) unless a test's own call set the next purchase to be paid. An owned, unconsumed
 * product answers ITEM_ALREADY_OWNED; consume frees an owned token. Answers come on the main looper.
 */
public class BillingClient {
    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static class ProductType {
        public static final String INAPP = "inapp";
    }

    public static class Builder {
        private final Context m_context;
        private PurchasesUpdatedListener m_listener;

        private Builder(Context context) {
            m_context = context;
        }

        /**
         * Ignored here; in Play Billing this opts the client in to pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            m_listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(m_context, m_listener);
        }
    }

    private static final Map<String, ProductDetails> s_catalog = new LinkedHashMap<>();
    private static final Map<String, Purchase> s_owned = new LinkedHashMap<>();
    private static final List<PurchaseHistoryRecord> s_history = new ArrayList<>();
    private static boolean s_payNextPurchase;

    private final Context m_context;
    private final PurchasesUpdatedListener m_listener;
    private final Handler m_handler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        m_context = context;
        m_listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** The store's side: only a test calls this. */
    public static void addProduct(String productId, String formattedPrice, long priceAmountMicros, String currencyCode) {
        s_catalog.put(productId, new ProductDetails(productId, ProductType.INAPP,
                new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros, currencyCode)));
    }

    /** The buyer's side: only a test calls this; the next purchase flow is paid. */
    public static void payNextPurchase() {
        s_payNextPurchase = true;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public void startConnection(BillingClientStateListener listener) {
        // Answers OK on the next main-looper turn without connecting to any service, and never
        // calls onBillingServiceDisconnected.
        m_handler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = s_catalog.get(product.productId);
            if (details != null && details.getProductType().equals(product.productType)) {
                found.add(details);
            }
        }
        m_handler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        for (Purchase owned : s_owned.values()) {
            if (owned.getProducts().contains(productId)) {
                return result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
            }
        }
        // Where Play Billing shows a purchase screen, the outcome here is fixed by
        // payNextPurchase: unpaid flows report USER_CANCELED with no purchases, and a paid flow
        // clears the flag.
        if (!s_payNextPurchase) {
            m_handler.post(() -> m_listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null));
            return result(BillingResponseCode.OK, "");
        }
        s_payNextPurchase = false;
        try {
            String token = UUID.randomUUID().toString();
            String json = new JSONObject()
                    .put("orderId", "GPA." + token.substring(0, 8))
                    .put("packageName", m_context.getPackageName())
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("quantity", 1)
                    .toString();
            // The signature is a SHA-256 digest of the JSON, not one made with the store's key as
            // Play Billing's are.
            String signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256")
                    .digest(json.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            Purchase purchase = new Purchase(json, signature);
            s_owned.put(token, purchase);
            s_history.add(new PurchaseHistoryRecord(json, signature));
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            m_handler.post(() -> m_listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
            return result(BillingResponseCode.OK, "");
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The product type is ignored: every owned, unconsumed purchase comes back.
     */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>(s_owned.values());
        m_handler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
    }

    public void queryPurchaseHistoryAsync(String productType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>(s_history);
        m_handler.post(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), records));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean owned = s_owned.remove(params.purchaseToken) != null;
        BillingResult result = owned ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user");
        m_handler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }
}
