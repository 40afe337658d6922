/*
 * Stand-in for the IGAWorks SDK's IgawCommon (an ad and analytics SDK that is not served here):
 * it lets the app's calls run and sends nothing.
 */
package com.igaworks;

import android.app.Application;
import android.content.Context;

public class IgawCommon {

    public static void autoSessionTracking(Application application) {
    }

    /**
     * Rewards would be credited to this user id; the stand-in sends nothing.
     */
    public static void setUserId(Context context, String userId) {
    }
}
