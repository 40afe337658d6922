/*
 * Stand-in for the com.zenvitec reward SDK's unit manager (the SDK's core is not in the tree): the
 * type the feed handler is given; no unit settings server is reachable, so no unit has settings.
 */
package com.zenvitec.buzzad.benefit.core.unit;

import com.zenvitec.buzzad.benefit.core.unit.model.BenefitSettings;

import java.io.IOException;

import io.reactivex.Single;

public class UnitManager {

    public Object getBenefitSettings(String unitId) {
        return null;
    }

    /**
     * Asks the unit settings server for a unit's settings; none is reachable, so the fetch fails.
     */
    public Single<BenefitSettings> fetchBenefitSettings(String unitId) {
        return Single.error(new IOException("no unit settings server for unit " + unitId));
    }
}
