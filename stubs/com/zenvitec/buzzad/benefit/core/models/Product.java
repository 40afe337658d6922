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
}
