/*
 * Stand-in for the Five ad SDK's custom layout ad (an ad network that can't be reached here): an
 * empty FrameLayout whose load reports a network error.
 */
package com.five_corp.ad;

import android.content.Context;
import android.widget.FrameLayout;

public class FiveAdCustomLayout extends FrameLayout implements FiveAdInterface {

    private final String mSlotId;

    private FiveAdListener mListener;

    public FiveAdCustomLayout(Context context, String slotId) {
        super(context);
        mSlotId = slotId;
    }

    public void setListener(FiveAdListener listener) {
        mListener = listener;
    }

    public void loadAdAsync() {
        if (mListener != null) {
            mListener.onFiveAdError(this, FiveAdListener.ErrorCode.NETWORK_ERROR);
        }
    }
}
