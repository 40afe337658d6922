package lab.ggoma.service;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanrivio.streetgamer.util.LogUtils;

/**
 * Call-state listener of the media service: a running live broadcast is paused (the pause image
 * goes out) while a call rings or is taken, and resumed when the phone is idle again, if it was
 * this listener that paused it.
 */
public class GGomaMediaServicePhoneStateListener extends PhoneStateListener {
    private static final String TAG = "GGOMA_" + GGomaMediaServicePhoneStateListener.class.getSimpleName();

    private final GGomaMediaService mService;
    private boolean mIsPausedByCall = false;

    public GGomaMediaServicePhoneStateListener(Context context, GGomaMediaService service) {
        mService = service;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        LogUtils.v(TAG, "onCallStateChanged state : " + state);

        if (mService.getScreenCast() == null || !mService.getScreenCast().isRun()) {
            mIsPausedByCall = false;
            return;
        }

        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (!mService.isBroadCastPause()) {
                    // broadCastPauseEvent toggles, so it is called only when not paused yet.
                    mService.broadCastPauseEvent();
                    mIsPausedByCall = true;
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (mIsPausedByCall && mService.isBroadCastPause()) {
                    mService.broadCastPauseEvent();
                }
                mIsPausedByCall = false;
                break;
        }
    }
}
