// Stand-in for Google Play Billing (billing service, not rebuilt): see README.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.productList = productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<Product> m_productList;

        public Builder setProductList(List<Product> productList) {
            m_productList = productList;
            return this;
        }

        /**
         * Accepts a missing or empty list; Play Billing's build throws for one.
         */
        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(m_productList);
        }
    }

    public static class Product {
        final String productId;
        final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private String m_productId;
            private String m_productType;

            public Builder setProductId(String productId) {
                m_productId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                m_productType = productType;
                return this;
            }

            /**
             * No id or type check here, unlike Play Billing.
             */
            public Product build() {
                return new Product(m_productId, m_productType);
            }
        }
    }
}
