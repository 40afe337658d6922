package io.eldavik.hover;

import android.view.View;

/**
 * {@code Content} represents that which is displayed once the user interacts with a
 * {@link HoverView} by clicking on it.  For example, a top-level navigation menu might be {@code Content},
 * an audio player might be {@code Content}, or an application that should be opened might be {@code Content}.
 * <p>
 * {@code Content} is open ended.  Its {@link View} can be anything.  A window in the middle of the screen
 * might be {@code Content}, or a transparent scrim that fills the screen might be {@code Content}.
 * <p>
 * All {@code Content} is responsible for any animations it might employ.
 */
public interface Content {

    /**
     * Returns true if this {@code Content} takes up the entire screen, false if it only takes up a portion of the screen.
     * <p>
     * When {@code Content} is fullscreen, the user isn't allowed to interact with anything other than the {@code Content} itself.
     * When {@code Content} is non-fullscreen, the user is still allowed to interact with portions of the screen outside of this
     * {@code Content}.  That said, non-fullscreen {@code Content} is expected to provide a mechanism for the user
     * to collapse {@code Content} (usually through the use of a scrim).
     */
    boolean isFullscreen();

    /**
     * Returns the {@link View} of this {@code Content}.
     */
    View getView();

    /**
     * This {@code Content} has been displayed to the user.
     * <p>
     * This is the time at which this {@code Content} may perform any initializations, such as providing
     * an animation to come onto the screen.
     * <p>
     * {@code Content} must remain available after {@link #onShown()} is called.
     */
    void onShown();

    /**
     * This {@code Content} is being hidden from the user.
     * <p>
     * This is the time at which this {@code Content} may perform any deinitializations, such as providing
     * an animation to leave the screen.
     * <p>
     * {@code Content} must remain available after {@link #onHidden()} is called.
     */
    void onHidden();

}
