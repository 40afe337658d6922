/*
 * Callback interface that hands one Date value to its implementer.
 */
package com.lanrivio.streetgamer.util;

import java.util.Date;

public interface ITimeClientCallback {
    void onDate(Date date);
}
