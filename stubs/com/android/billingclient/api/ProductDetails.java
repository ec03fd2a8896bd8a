// Stand-in for Google Play Billing (billing service, not rebuilt): see README.
package com.android.billingclient.api;

/** A one-time product of the stand-in store's catalog. */
public class ProductDetails {
    public static class OneTimePurchaseOfferDetails {
        private final String m_formattedPrice;
        private final long m_priceAmountMicros;
        private final String m_priceCurrencyCode;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros, String priceCurrencyCode) {
            m_formattedPrice = formattedPrice;
            m_priceAmountMicros = priceAmountMicros;
            m_priceCurrencyCode = priceCurrencyCode;
        }

        public String getFormattedPrice() {
            return m_formattedPrice;
        }

        public long getPriceAmountMicros() {
            return m_priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return m_priceCurrencyCode;
        }
    }

    private final String m_productId;
    private final String m_productType;
    private final OneTimePurchaseOfferDetails m_offer;

    /**
     * Built from fields by BillingClient.addProduct; Play Billing's ProductDetails is parsed from
     * the store's JSON.
     */
    ProductDetails(String productId, String productType, OneTimePurchaseOfferDetails offer) {
        m_productId = productId;
        m_productType = productType;
        m_offer = offer;
    }

    public String getProductId() {
        return m_productId;
    }

    public String getProductType() {
        return m_productType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return m_offer;
    }
}
