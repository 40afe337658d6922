/*
 * Stand-in for the com.zenvitec reward SDK's shopping product (the SDK's core is not in the tree):
 * whether a shopping ad is spotlighted in the feed.
 */
package com.zenvitec.buzzad.benefit.core.models;

public class Product {

    private final boolean mSpotlighted;

    public Product(boolean spotlighted) {
        mSpotlighted = spotlighted;
    }

    public boolean isSpotlighted() {
        return mSpotlighted;
    }

    private String mCategory;

    private String mPriceCheckUrl;

    public Product(boolean spotlighted, String category, String priceCheckUrl) {
        this(spotlighted);
        mCategory = category;
        mPriceCheckUrl = priceCheckUrl;
    }

    public String getCategory() {
        return mCategory;
    }

    /**
     * The page comparing this product's prices, or null.
     */
    public String getPriceCheckUrl() {
        return mPriceCheckUrl;
    }
}
