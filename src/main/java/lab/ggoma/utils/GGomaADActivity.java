/*
 * Shows one rewarded video ad full screen and reports the outcome by broadcast. onCreate starts
 * loading the ad. Each onResume waits one second, attaches the listener and then waits three more
 * seconds before it either shows the ad or, if none is ready, closes as unrewarded. The onRewarded
 * and load-failure callbacks record the outcome in mRewardComplete. The close callback reads it to
 * decide whether the broadcast carries a random rocket count, then finishes the activity.
 */
package lab.ggoma.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.LogUtils;

public class GGomaADActivity extends Activity {

    private static final String TAG = "GGOMA_GGOMA";

    private GGomaADActivity mAct;
    /**
     * The single rewarded ad instance, obtained in onCreate; loadAd returns early while it is
     * null.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Set true only by onRewarded with a non-null item and false on a load failure; it is read
     * when the ad closes.
     */
    private boolean mRewardComplete = false;

    /**
     * Inclusive bounds for the random count added to a rewarded close broadcast.
     */
    private static final int ROCKET_REWARD_MIN = 5000;
    private static final int ROCKET_REWARD_MAX = 15000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);

        mAct = this;

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading starts here, so the ad has about four seconds before isLoaded is checked: the
        // one-second resume delay plus the three seconds in loadAd.
        mRewardedVideoAd.loadAd(getString(R.string.ads_id_admob_reward_video_broadcast_init), adRequest);

        mRewardComplete = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 광고 호출.
    private void loadAd() {
        if (mRewardedVideoAd == null) {
            return;
        }

        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // The broadcast is sent whether or not a reward was earned; only a rewarded close
                // adds the count extra, so receivers tell the two cases apart by whether it is
                // present.
                Intent broadCast = new Intent();
                broadCast.setAction("tv.streetgamer.intent.action.ACTION_AD_VIDEO_REWARD");
                if (mRewardComplete) {
                    // Gives a uniform integer from MIN to MAX inclusive: a Math.random() of 0.5
                    // gives (int)(0.5 * 10001) = 5000, plus 5000 = 10000, and values just below
                    // 1.0 reach 15000.
                    int broadCastReward = (int) (Math.random() * (ROCKET_REWARD_MAX - ROCKET_REWARD_MIN + 1)) + ROCKET_REWARD_MIN;
                    broadCast.putExtra("roket_count", broadCastReward);
                }
                mAct.sendBroadcast(broadCast);

                // Closing ends this activity, including on the fallback path when no ad was
                // loaded.
                finish();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                LogUtils.logErrorIfDebug(TAG,"onRewarded");

                // CALLED : WHEN VIDEO AD FINISH
                if (rewardItem != null) {
                    LogUtils.logErrorIfDebug(TAG, "onRewarded : " + rewardItem.toString());
                    // Marks the reward as earned so the later close callback attaches the count; a
                    // null item leaves the flag unchanged.
                    unloadAd(true);
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // A failed load records no reward; the three-second check in loadAd then finds no
                // loaded ad and closes the screen.
                unloadAd(false);
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });

        // The listener is set before this delay so that the fallback branch can fetch it back with
        // getRewardedVideoAdListener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                } else {
                    // No ad to show (it failed or is still loading): the screen closes as after an unrewarded ad.
                    mRewardedVideoAd.getRewardedVideoAdListener().onRewardedVideoAdClosed();
                }
            }
        }, 3000);
    }

    // 광고 보상 여부 저장.
    private void unloadAd(boolean result) {
        mRewardComplete = result;
    }
}
