/*
 * Stand-in for the IGAWorks SDK's IgawCommon (an ad and analytics SDK that is not served here):
 * it lets the app's calls run and sends nothing.
 */
package com.igaworks;

import android.app.Application;

public class IgawCommon {

    public static void autoSessionTracking(Application application) {
    }
}
