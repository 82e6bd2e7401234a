// Stand-in for Play Billing's QueryProductDetailsParams.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class QueryProductDetailsParams {
    public static class Product {
        String productId;

        public static Product newBuilder() { return new Product(); }

        public Product setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        /**
         * The type is dropped here, where Play Billing keeps it with each product.
         */
        public Product setProductType(String productType) { return this; }

        public Product build() { return this; }
    }

    final List<String> productIds = new ArrayList<>();

    public static QueryProductDetailsParams newBuilder() { return new QueryProductDetailsParams(); }

    public QueryProductDetailsParams setProductList(List<Product> products) {
        for (Product p : products) productIds.add(p.productId);
        return this;
    }

    public QueryProductDetailsParams build() { return this; }
}
