/*
 * Stand-in for the com.zenvitec reward SDK's theme (the SDK's core is not in the tree): its primary
 * colour is the app theme's colorPrimary.
 */
package com.zenvitec.buzzad.benefit.presentation;

import android.content.Context;
import android.util.TypedValue;

public class ZenvitecTheme {

    public int getZenvitecColorPrimary(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }
}
