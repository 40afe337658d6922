package com.zenvitec.buzzad.benefit.pop.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.zenvitec.buzzad.benefit.pop.hover.HoverViewInteractor;

import io.eldavik.hover.TabMessageView;

/**
 * The base message view that extends {@link FrameLayout}.
 */
public abstract class PopMessageView extends FrameLayout implements HoverViewInteractor.OnPreviewEventListener {

    protected static final int DEFAULT_DURATION_IN_SECOND = 5;

    public PopMessageView(Context context) {
        super(context);
    }

    /**
     * Stops the running countdown. Called when the user touches the message view.
     */
    public void clearMessageCountdown() {
        // Removes pending ticks; the remaining seconds are kept, so a later post resumes from
        // there.
        handler.removeCallbacks(countdownRunnable);
    }

    /**
     * Duration in second.
     * @return duration in second. For example, returning 5 will set the countdown to 5 seconds.
     */
    public abstract int getDurationInSeconds();

    @Override
    public void onTouchDown(TabMessageView messageView) {
        clearMessageCountdown();
    }

    @Override
    public void onTouchUp(TabMessageView messageView) {
        // Resumes the countdown only if it was started before and has not finished; a touch
        // before start or after the end leaves it stopped.
        if (countdownListener != null && remainingSeconds >= 0) {
            postCountdown();
        }
    }

    /**
     * @return the text of the message.
     */
    public abstract String getMessage();

    /**
     * Starts the countdown of this message view.
     * @param listener a listener that will be notified when countdown is finished.
     */
    public void startMessageCountdown(OnCountdownListener listener) {
        // Restarting resets to the full duration; any tick already pending is removed first.
        countdownListener = listener;
        remainingSeconds = getDurationInSeconds();
        handler.removeCallbacks(countdownRunnable);
        handler.post(countdownRunnable);
    }

    /**
     * Update the content of the message.
     * @param remainingSeconds
     */
    public abstract void updateView(int remainingSeconds);

    public interface OnCountdownListener {
        void onFinish();
    }

    private void postCountdown() {
        handler.post(countdownRunnable);
    }

    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the current value, then decrements; e.g. with 5 the view shows 5, 4, 3, 2, 1,
            // 0 across six ticks before finishing.
            updateView(remainingSeconds--);
            // After showing 0 the value is -1, so no more ticks are posted.
            if (remainingSeconds >= 0) {
                handler.postDelayed(this, 1000);
            } else if (isShown() && countdownListener != null) {
                countdownListener.onFinish();
            }
        }
    };
    /**
     * Bound to the main looper so view updates from ticks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountdownListener countdownListener;
    private int remainingSeconds;
}
