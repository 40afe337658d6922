/*
 * Stand-in for the com.zenvitec reward SDK's ad creative (the SDK's core is not in the tree): the
 * type an Ad hands to MediaView.setCreative, and the address its click opens.
 */
package com.zenvitec.buzzad.benefit.core.models;

public class Creative {

    private String mClickUrl;

    public Creative() {
    }

    public Creative(String clickUrl) {
        mClickUrl = clickUrl;
    }

    public String getClickUrl() {
        return mClickUrl;
    }
}
