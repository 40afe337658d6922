package com.zenvitec.buzzad.benefit.pop.message;

import android.content.Context;

/**
 * The message view for ads should have {@link PopAdMessageView#setReward(int)} method.
 */
public abstract class PopAdMessageView extends PopMessageView {

    /**
     * Kept so countdown ticks, which only carry seconds, can redraw with the same reward.
     */
    private int reward;

    public PopAdMessageView(Context context) {
        super(context);
    }

    /**
     * Set the reward for this ad.
     * The {@link PopAdMessageView#updateView(int, int)} is
     * called with the reward and the countdown duration.
     *
     * @param reward
     */
    public void setReward(int reward) {
        // Shows the full countdown immediately, before any countdown has started.
        this.reward = reward;
        updateView(reward, getDurationInSeconds());
    }

    /**
     * Countdown ticks redraw with the last reward set, or 0 if none was set.
     */
    @Override
    public void updateView(int remainingSeconds) {
        updateView(this.reward, remainingSeconds);
    }

    /**
     * Update the content of the message.
     * @param reward
     * @param remainingSeconds
     */
    public abstract void updateView(int reward, int remainingSeconds);
}
