/*
 * Mutable holder for one owned item: its id, type, name, icon URL, count, expiry as both a text
 * date and a numeric timestamp, an active flag, and a label with its color and a D-day string.
 * Every String field starts as an empty string rather than null, so a fresh instance can be read
 * without null checks. Setters store whatever they receive, null included, and nothing checks or
 * converts the values.
 */
package com.lanrivio.streetgamer.data;

/**
 * Owned item (count or period type) with its state and label.
 */
public class StGamerItemData {

    private String id = "";
    private String type = "";
    private String name = "";
    private String iconUrl = "";
    private int count;
    /**
     * expireDate and expireTimestamp are set independently and nothing here keeps them in step, so
     * a caller that changes one has to set the other as well.
     */
    private String expireDate = "";
    private long expireTimestamp;
    private boolean active;
    private String label = "";
    private String labelColor = "";
    private String dday = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void setExpireTimestamp(long expireTimestamp) {
        this.expireTimestamp = expireTimestamp;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public String getDday() {
        return dday;
    }

    public void setDday(String dday) {
        this.dday = dday;
    }

    public StGamerItemData() {
    }
}
