/*
 * Holds two int values, titleRes and drawableRes, with plain getters and setters; both are 0 until
 * set, and nothing here checks them.
 */
package com.lanrivio.streetgamer.data;

/**
 * <pre>
 * description : 더보기 { 방 관리 메뉴 } 리스트 data
 * </pre>
 */
public class ItemMoreData {
    private int titleRes;
    private int drawableRes;

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }
}
