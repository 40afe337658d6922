/*
 * Stand-in for the com.zenvitec reward SDK's ad revenue types (the SDK's core is not in the tree):
 * the types and the request filter string the feed builds from them.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum AdRevenueType {
    CPC,
    CPA,
    CPE,
    CPS,
    CPM;

    /**
     * The types as a JSON array of names, e.g. ["CPC","CPA"].
     */
    public static String buildArrayString(AdRevenueType... types) {
        List<String> names = new ArrayList<>();
        for (AdRevenueType type : types) {
            names.add("\"" + type.name() + "\"");
        }
        return "[" + String.join(",", names) + "]";
    }

    public static String buildArrayStringExcludingType(AdRevenueType excluded) {
        List<AdRevenueType> types = new ArrayList<>(Arrays.asList(values()));
        types.remove(excluded);
        return buildArrayString(types.toArray(new AdRevenueType[0]));
    }

    /**
     * Whether ads of the type pay for an action taken on the landing page (CPA, CPE).
     */
    public static boolean isActionType(AdRevenueType type) {
        return type == CPA || type == CPE;
    }
}
