package com.zenvitec.buzzad.benefit.pop.message;

import android.content.Context;

/**
 * The message view for custom messages should have {@link PopCustomMessageView#setMessage(String)} and {@link PopCustomMessageView#loadIcon(String)} method.
 */
public abstract class PopCustomMessageView extends PopMessageView {

    /**
     * Kept so countdown ticks can redraw the same message; null until setMessage is called.
     */
    private String message;

    public PopCustomMessageView(Context context) {
        super(context);
    }

    /**
     * Load an icon.
     *
     * @param iconUrl
     */
    public void loadIcon(String iconUrl) {
        updateIcon(iconUrl);
    }

    /**
     * Set the content.
     *
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
        // Shows the full countdown duration until the countdown starts ticking.
        updateView(message, getDurationInSeconds());
    }

    @Override
    public void updateView(int remainingSeconds) {
        updateView(this.message, remainingSeconds);
    }

    /**
     * Load an icon.
     * @param iconUrl
     */
    public abstract void updateIcon(String iconUrl);

    /**
     * Update the content of the message.
     * @param message
     * @param remainingSeconds
     */
    public abstract void updateView(String message, int remainingSeconds);
}
