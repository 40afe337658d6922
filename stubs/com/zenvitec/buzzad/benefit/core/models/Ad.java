/*
 * Stand-in for the com.zenvitec reward SDK's ad model (the SDK's core is not in the tree): it holds
 * the fields the app shows. Only the members the app calls.
 */
package com.zenvitec.buzzad.benefit.core.models;

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType;

import java.util.Collections;
import java.util.List;

public class Ad {

    private static long sLastId;

    private final long mId = ++sLastId;

    private boolean mImpressed;

    private final String mTitle;

    private final String mDescription;

    private final String mIconUrl;

    private final Creative mCreative;

    public Ad(String title, String description, String iconUrl, Creative creative) {
        mTitle = title;
        mDescription = description;
        mIconUrl = iconUrl;
        mCreative = creative;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public Creative getCreative() {
        return mCreative;
    }

    /**
     * The shopping product of a shopping ad; the plain ad is none.
     */
    public Product getProduct() {
        return null;
    }

    /**
     * The plain ad names no revenue type.
     */
    public AdRevenueType getRevenueType() {
        return null;
    }

    /**
     * Each ad made here gets the next id.
     */
    public long getId() {
        return mId;
    }

    public boolean isImpressed() {
        return mImpressed;
    }

    public void markAsImpressed() {
        mImpressed = true;
    }

    /**
     * The ad server's beacon addresses; the plain ad has none.
     */
    public List<String> getImpressionUrls() {
        return Collections.emptyList();
    }

    public List<String> getClickBeacons() {
        return Collections.emptyList();
    }

    /**
     * The plain ad is paid by impression and click, not by an action, and carries no reward.
     */
    public boolean isActionType() {
        return false;
    }

    public int getReward() {
        return 0;
    }
}
