/*
 * Counts seconds of watch time on one static Timer and calls the callback each time the count
 * reaches the trigger period. All state is static and shared, so starting again cancels the
 * previous timer but keeps the accumulated count.
 */
package com.lanrivio.streetgamer.player;

import com.lanrivio.streetgamer.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SGRPlayerWatchTimeChecker {

    private static final String TAG = "GGOMA_PLAYER_" + SGRPlayerWatchTimeChecker.class.getSimpleName();

    /** 시청체크 시간 카운터 타이머 서비스 */
    private static Timer mWatchedCheckTimer;
    private static long mWatchedSecond = 0;
    private static long mTriggerSecond = 0;

    /**
     * 시청시간을 체크한다. triggerSecond 시간 마다 트리거를 발생한다
     * @param triggerSecond 트리거 발생주기 ( 초 단위 )
     * @param callback 콜백
     */
    public static void startWatchChecker(final int triggerSecond, final IWatchTimeChecker callback){

        stopWatchChecker();

        mTriggerSecond = triggerSecond;
        // A count carried over from an earlier run may already reach the new period; the trigger
        // becomes 0 so the first tick fires at once. Example: count 40, period 30, so the trigger
        // is 0, the first tick makes the count 41, and the callback gets 41.
        if(mWatchedSecond >= mTriggerSecond){
            mTriggerSecond = 0;
        }
        /** 시청 시간 체크 */
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                /** 시청 시간 체크 */
                mWatchedSecond++;

                if(mWatchedSecond >= mTriggerSecond){
                    LogUtils.logDebug(TAG, "startWatchChecker mTriggerSecond " + mTriggerSecond + " mWatchedSecond : " + mWatchedSecond);
                    if(callback != null ){
                        callback.onTrigggerEvent(mWatchedSecond);
                        // The count restarts only after a callback has run; with a null callback
                        // it keeps growing.
                        mWatchedSecond=0;
                        mTriggerSecond = triggerSecond;
                    }

                }
            }
        };

        mWatchedCheckTimer = new Timer();
        // The first tick comes immediately and then one comes every 1000 ms, on the Timer's own
        // background thread, which is also where the callback runs.
        mWatchedCheckTimer.schedule(task, 0, 1000);

    }

    /**
     * 시청시간 타이머를 정지한다
     */
    public static void stopWatchChecker(){
        if(mWatchedCheckTimer != null){
            // The seconds counter is left as it is, so a later start continues from it.
            mWatchedCheckTimer.cancel();
            mWatchedCheckTimer = null;
        }
    }

    public interface IWatchTimeChecker{
        void onTrigggerEvent(long watchedSecond);
    }
}
