/*
 * Stand-in for the com.zenvitec reward SDK's ad creative (the SDK's core is not in the tree): the
 * type an Ad hands to MediaView.setCreative, and the address its click opens.
 */
package com.zenvitec.buzzad.benefit.core.models;

public class Creative {

    public enum Type {
        IMAGE
    }

    /**
     * The stand-in's plain creative is none of the SDK's listed types.
     */
    public Type getType() {
        return null;
    }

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
