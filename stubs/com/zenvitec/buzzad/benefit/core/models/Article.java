/*
 * Stand-in for the com.zenvitec reward SDK's article model (the SDK's core is not in the tree): the
 * title a pop preview shows and the creative a click opens.
 */
package com.zenvitec.buzzad.benefit.core.models;

public class Article {

    private final String mTitle;

    private final Creative mCreative;

    public Article(String title, Creative creative) {
        mTitle = title;
        mCreative = creative;
    }

    public String getTitle() {
        return mTitle;
    }

    public Creative getCreative() {
        return mCreative;
    }
}
