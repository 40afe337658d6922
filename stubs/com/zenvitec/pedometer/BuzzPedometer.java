/*
 * Stand-in for the com.zenvitec pedometer SDK (a device step sensor and its reward server, not in the
 * tree): it counts the steps it is fed (a test feeds them through onSensorSteps), marks the day's
 * milestones reached as the count passes them, pays a reached milestone once, and keeps the day's
 * count as its history.
 */
package com.zenvitec.pedometer;

import android.content.Context;

import com.zenvitec.pedometer.model.ActivationFailureReason;
import com.zenvitec.pedometer.model.Milestone;
import com.zenvitec.pedometer.model.StepHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BuzzPedometer {

    public interface OnActivationListener {
        void onSuccess();

        void onFailure(ActivationFailureReason reason);
    }

    public interface OnStepListener {
        void onStep(long count);

        void onTimeSyncError();
    }

    public interface OnMilestoneListener {
        void onReach(List<Milestone> milestones);

        void onUpdate(List<Milestone> milestones);
    }

    public interface OnStepHistoryListener {
        void onLoad(List<StepHistory> stepHistoryList);
    }

    public interface OnRewardResponseListener {
        void onSuccess(Milestone milestone);

        void onFailure();

        void onPending();
    }

    private static BuzzPedometer sInstance;

    private final List<Milestone> mMilestones = new ArrayList<>(Arrays.asList(
            new Milestone(1000L, 1, false, false),
            new Milestone(5000L, 2, false, false),
            new Milestone(10000L, 3, false, false)));

    private boolean mActivated;

    private long mStepCount;

    private String mAuthToken;

    private OnStepListener mStepListener;

    private OnMilestoneListener mMilestoneListener;

    public static void init(Context context, String appId) {
        if (sInstance == null) {
            sInstance = new BuzzPedometer();
        }
    }

    public static BuzzPedometer getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("BuzzPedometer.init must be called first");
        }
        return sInstance;
    }

    public void login(String authToken) {
        mAuthToken = authToken;
    }

    public void activate(OnActivationListener listener) {
        mActivated = true;
        listener.onSuccess();
    }

    public void deactivate() {
        mActivated = false;
    }

    public boolean isActivated() {
        return mActivated;
    }

    public long getStepCount() {
        return mStepCount;
    }

    public List<Milestone> getMilestones() {
        return Collections.unmodifiableList(mMilestones);
    }

    public void setStepListener(OnStepListener listener) {
        mStepListener = listener;
    }

    public void setMilestoneListener(OnMilestoneListener listener) {
        mMilestoneListener = listener;
    }

    /**
     * The sensor's reading: steps counted since the last one. Counted only while activated.
     */
    public void onSensorSteps(long steps) {
        if (!mActivated) {
            return;
        }
        mStepCount += steps;
        List<Milestone> reached = new ArrayList<>();
        for (Milestone milestone : mMilestones) {
            if (!milestone.getReached() && mStepCount >= milestone.getStep()) {
                milestone.setReached(true);
                reached.add(milestone);
            }
        }
        if (mStepListener != null) {
            mStepListener.onStep(mStepCount);
        }
        if (!reached.isEmpty() && mMilestoneListener != null) {
            mMilestoneListener.onReach(reached);
            mMilestoneListener.onUpdate(new ArrayList<>(mMilestones));
        }
    }

    public void getDailyStepHistory(int days, OnStepHistoryListener listener) {
        String today = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.getDefault()).format(new Date());
        listener.onLoad(Collections.singletonList(new StepHistory(today, mStepCount)));
    }

    public void requestReward(Milestone milestone, OnRewardResponseListener listener) {
        for (Milestone own : mMilestones) {
            if (own.getStep() == milestone.getStep() && own.getReached() && !own.getRewarded() && mAuthToken != null) {
                own.setRewarded(true);
                if (mMilestoneListener != null) {
                    mMilestoneListener.onUpdate(new ArrayList<>(mMilestones));
                }
                listener.onSuccess(own);
                return;
            }
        }
        listener.onFailure();
    }
}
