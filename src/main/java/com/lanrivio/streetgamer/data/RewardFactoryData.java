/*
 * Holds one reward row as a mutable title, which starts as an empty string, and a drawable
 * resource id that stays 0 until setIconResId is called.
 */
package com.lanrivio.streetgamer.data;

/**
 * Reward basket row: title and icon drawable resource id.
 */
public class RewardFactoryData {

    private String title = "";
    private int iconResId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public RewardFactoryData() {
    }
}
