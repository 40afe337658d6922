/*
 * Stand-in for the IGAWorks Adpopcorn offerwall (an ad SDK that is not served here): the offerwall's
 * ads cannot be had, so no offerwall page opens; it holds the event listener it is given.
 */
package com.igaworks.adpopcorn;

import android.content.Context;

import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;

public class IgawAdpopcorn {

    private static IAdPOPcornEventListener sEventListener;

    public static void openOfferWall(Context context) {
    }

    public static void setEventListener(Context context, IAdPOPcornEventListener listener) {
        sEventListener = listener;
    }
}
