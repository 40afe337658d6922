/*
 * Stand-in for the com.zenvitec reward SDK's event tracking (BI) client (the SDK's core and its
 * event server are not in the tree): it logs each event it is handed.
 */
package com.zenvitec.buzzad.benefit;

import android.util.Log;

import java.util.Map;

public class BenefitBI {

    private static final String TAG = "BenefitBI";

    public static void trackEvent(String unitId, String eventType, String eventName, Map<String, Object> attributes) {
        Log.d(TAG, unitId + " " + eventType + " " + eventName + " " + attributes);
    }
}
