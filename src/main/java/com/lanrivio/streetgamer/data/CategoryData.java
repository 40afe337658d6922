/*
 * Plain holder for a category's item number, name and board number, all strings that start empty.
 * It implements neither Parcelable nor Serializable.
 */
package com.lanrivio.streetgamer.data;

/**
 * Discussion board category: number, name and board number.
 */
public class CategoryData {

    private String itemNo = "";
    private String name = "";
    private String bbsNo = "";

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBbsNo() {
        return bbsNo;
    }

    public void setBbsNo(String bbsNo) {
        this.bbsNo = bbsNo;
    }

    public CategoryData() {
    }
}
