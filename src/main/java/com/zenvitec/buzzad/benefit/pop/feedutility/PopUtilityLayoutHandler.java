package com.zenvitec.buzzad.benefit.pop.feedutility;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Feed Utility {@link android.view.View}를 생성 초기화하는 부분입니다.
 */

public abstract class PopUtilityLayoutHandler {
    /**
     * The context is ignored here, but subclasses must keep a public constructor taking exactly
     * one Context, because the factory looks it up by reflection.
     */
    public PopUtilityLayoutHandler(Context context) {
    }

    public abstract void onLayoutCreated(ViewGroup root);
}
