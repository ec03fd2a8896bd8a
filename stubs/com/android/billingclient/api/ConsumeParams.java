// Stand-in for Google Play Billing (billing service, not rebuilt): see README.
package com.android.billingclient.api;

public class ConsumeParams {
    final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String m_purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            m_purchaseToken = purchaseToken;
            return this;
        }

        /**
         * No token check here; Play Billing's build throws without one.
         */
        public ConsumeParams build() {
            return new ConsumeParams(m_purchaseToken);
        }
    }
}
