/*
 * Stand-in for the com.zenvitec reward SDK's unit manager (the SDK's core is not in the tree): the
 * type the feed handler is given; no unit settings server is reachable, so no unit has settings.
 */
package com.zenvitec.buzzad.benefit.core.unit;

public class UnitManager {

    public Object getBenefitSettings(String unitId) {
        return null;
    }
}
