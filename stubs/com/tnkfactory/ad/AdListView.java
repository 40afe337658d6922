/*
 * Stand-in for TNK's ad SDK core (com.tnkfactory.ad, not served here): the offerwall. TNK's ad
 * server can't be had here, so it has no ads to list and answers show() the way the SDK answers
 * when no ad is available: through the listener's onFailure.
 */
package com.tnkfactory.ad;

import android.app.Activity;

public class AdListView {

    /**
     * The failure code the SDK reports when it has no ad to show.
     */
    private static final int FAIL_NO_AD = -1;

    private TnkAdListener mListener;

    AdListView() {
    }

    public void setListener(TnkAdListener listener) {
        mListener = listener;
    }

    /**
     * The offerwall's title bar text; the offerwall never opens here, so it is not shown.
     */
    public void setTitle(String title) {
    }

    /**
     * Would open the offerwall over activity; with no ads it reports the failure instead.
     */
    public void show(Activity activity) {
        mListener.onFailure(FAIL_NO_AD);
    }
}
