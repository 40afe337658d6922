/*
 * Connects a HoverView's touch callbacks to the pop feature. It registers two listener objects on
 * the hover view, one for the floating tab and one for the preview message, and turns their
 * gestures into pop state broadcasts, preview touch broadcasts, BI tracking calls and open or
 * close requests on a ContentActivityInterface. A horizontal swipe on the preview fades it by
 * distance and dismisses it past a threshold. Dragging the tab while a preview shows hides the
 * preview and arms a collapse that runs once the tab docks. Call setHoverView to start receiving
 * events and onDestroy to detach; the hover view is held weakly and checked before each use.
 */
package com.zenvitec.buzzad.benefit.pop.hover;

import android.graphics.Point;
import android.view.View;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession;
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageBIUseCase;
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView;
import com.zenvitec.lib.BuzzLog;

import io.eldavik.hover.HoverView;
import io.eldavik.hover.HoverViewStateType;
import io.eldavik.hover.TabMessageView;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HoverViewInteractor {

    /**
     * States sent to pop listeners: REMOVE_PREVIEW when a preview swipe starts, and IDLE when that
     * swipe is released or cancelled.
     */
    public enum PopState {
        IDLE, REMOVE_PREVIEW, REWARD_READY
    }

    public interface OnPopEventListener {
        void onPopStateChanged(PopState state);
    }

    /**
     * Copy-on-write set: adding the same listener twice keeps one entry, and notifications iterate
     * a snapshot, so a listener may remove itself from inside its callback.
     */
    private final Set<OnPopEventListener> popEventListeners = new CopyOnWriteArraySet<>();

    public interface OnPreviewEventListener {
        void onTouchDown(TabMessageView messageView);
        void onTouchUp(TabMessageView messageView);
    }

    /**
     * Same set rules; PopMessageView implements this interface to pause its countdown while the
     * preview is held.
     */
    private final Set<OnPreviewEventListener> previewEventListeners = new CopyOnWriteArraySet<>();

    /**
     * Handles gestures on the preview message: the view moves only horizontally and fades with its
     * distance from where the drag began.
     */
    protected final class MessageViewDragListener extends HoverView.OnTabMessageViewInteractionListener {

        /**
         * Center of the message view, captured at drag start; both return to 0 after a release or
         * cancel, so they hold only for the drag in progress.
         */
        private float centerX;
        private float centerY;

        protected MessageViewDragListener() {
            resetDragState();
        }

        private void resetDragState() {
            centerX = 0;
            centerY = 0;
        }

        @Override
        public void onDragStart(TabMessageView messageView, float dragPositionX, float dragPositionY) {
            // getWidth() / 2 is integer division, done before adding to the float X.
            centerX = messageView.getX() + messageView.getWidth() / 2;
            centerY = messageView.getY() + messageView.getHeight() / 2;
            // Keeps the vertical center fixed and jumps the horizontal center to the finger.
            messageView.moveCenterTo(new Point((int)dragPositionX, (int)centerY));
            applyAlpha(messageView, dragPositionX);
            notifyPopModeChanged(PopState.REMOVE_PREVIEW);
        }

        @Override public void onTouchDown(TabMessageView messageView) {
            notifyPreviewTouchDown(messageView);
        }

        @Override public void onTouchUp(TabMessageView messageView) {
            notifyPreviewTouchUp(messageView);
        }

        @Override
        public void onDragTo(TabMessageView messageView, float dragToX, float dragToY) {
            // Only the horizontal position follows the drag; dragToY is ignored.
            messageView.moveCenterTo(new Point((int)dragToX, (int)centerY));
            BuzzLog.d(TAG, "onDragTo : " + (Math.abs(dragToX - centerX) / 200f));
            applyAlpha(messageView, dragToX);
        }

        @Override
        public void onDragCancel(TabMessageView messageView) {
            // Snaps back to the start position at full opacity, since the distance from centerX is
            // then zero.
            messageView.moveCenterTo(new Point((int)centerX, (int)centerY));
            applyAlpha(messageView, centerX);
            notifyPopModeChanged(PopState.IDLE);
            resetDragState();
        }

        @Override
        public void onReleasedAt(TabMessageView messageView, float releasePositionX, float releasePositionY) {
            // The view always snaps back first; a far release then hides it from there using the
            // fade computed at the release point.
            messageView.moveCenterTo(new Point((int)centerX, (int)centerY));
            applyAlpha(messageView, centerX);
            // Released far enough from the source: close the preview.
            if (Math.abs(releasePositionX - centerX) > 300) {
                applyAlpha(messageView, centerX);
                // Example: centerX 500, released at 850, so the distance 350 passes the 300
                // threshold and hidePreview gets alpha 1 - 350/400 = 0.125.
                hidePreview(messageView, computeAlpha(releasePositionX));
                trackSwipeToClose(messageView);
            }
            notifyPopModeChanged(PopState.IDLE);
            resetDragState();
        }

        @Override
        public void onTap(TabMessageView messageView) {
            // Tapping the preview asks the content screen to open in the previewed state, if one
            // is attached.
            if (contentActivityInterface != null) {
                contentActivityInterface.open(HoverViewStateType.PREVIEWED);
            }
            handlePreviewTap(messageView);
        }

        private void applyAlpha(final View view, final float currentX) {
            view.setAlpha(computeAlpha(currentX));
        }

        private float computeAlpha(final float currentX) {
            // Alpha falls linearly from 1 at centerX to 0 at 400 units away and stays 0 beyond.
            // Example: centerX 500 and currentX 700 give 1 - 0.5 = 0.5; currentX 1000 clamps to 0.
            return 1 - Math.max(0, Math.min(1f, Math.abs(currentX - centerX) / 400f));
        }
    }

    /**
     * Handles gestures on the floating tab; onDragStart and onDocked cooperate through the
     * collapseOnDocked flag.
     */
    protected final class FloatingTabListener implements HoverView.OnFloatingTabInteractionListener {
        @Override public void onDocked(final HoverViewStateType floatingTabStateType) {
            // Runs the collapse armed by onDragStart once, then disarms it so later dockings leave
            // the hover view as it is.
            if (HoverViewStateType.PREVIEWED.equals(floatingTabStateType) && collapseOnDocked) {
                final HoverView hoverView = HoverViewInteractor.this.hoverView.get();
                if (hoverView != null) {
                    hoverView.collapse();
                }
                setCollapseOnDocked(false);
            }
        }

        @Override
        public void onDragStart(HoverViewStateType currentFloatingTabStateType) {
            // Dragging the tab while a preview is showing hides the preview, arms the collapse for
            // the next docking and tracks the close as an icon-touch event.
            if (HoverViewStateType.PREVIEWED.equals(currentFloatingTabStateType)) {
                final HoverView hoverView = HoverViewInteractor.this.hoverView.get();
                if (hoverView == null) return;
                final TabMessageView view = hoverView.getTabMessageView();
                if (view == null) return;
                view.disappear(true);
                setCollapseOnDocked(true);
                trackCloseOnIconTouch(view);
            }
        }

        @Override
        public void onTap(final HoverViewStateType currentFloatingTabStateType) {
            if (contentActivityInterface == null) {
                return;
            }
            // COLLAPSED and PREVIEWED open the content in that state, HIDDEN closes it, and any
            // other state does nothing.
            switch (currentFloatingTabStateType) {
                case COLLAPSED:
                case PREVIEWED:
                    contentActivityInterface.open(currentFloatingTabStateType);
                    break;
                case HIDDEN:
                    contentActivityInterface.close();
                    break;
            }
        }
    }

    private static final String TAG = "HoverViewInteractor";

    /**
     * Set through setContentActivityInterface and cleared by onDestroy; taps are ignored while it
     * is null.
     */
    private ContentActivityInterface contentActivityInterface;
    private boolean collapseOnDocked = false;
    private CustomPreviewMessageBIUseCase previewMessageBIUseCase;
    private PopEventSession popEventSession;

    /** For directly manipulating the hover view as a view. */
    private WeakReference<HoverView> hoverView = new WeakReference<>(null);

    /**
     * Kept as single instances so onDestroy removes the same floating-tab listener that
     * setHoverView added.
     */
    private final FloatingTabListener floatingTabListener = new FloatingTabListener();
    private final MessageViewDragListener messageViewDragListener = new MessageViewDragListener();

    public HoverViewInteractor(CustomPreviewMessageBIUseCase previewMessageBIUseCase, PopEventSession popEventSession) {
        this.previewMessageBIUseCase = previewMessageBIUseCase;
        this.popEventSession = popEventSession;
    }

    public void addOnPopInteractionListener(OnPopEventListener listener) {
        popEventListeners.add(listener);
    }

    public void addOnPreviewInteractionListener(OnPreviewEventListener listener) {
        previewEventListeners.add(listener);
    }

    private void handlePreviewTap(TabMessageView messageView) {
    }

    /**
     * Makes the message disappear starting from the given alpha, then collapses the hover view if
     * it is still referenced.
     */
    protected void hidePreview(TabMessageView messageView, float alpha) {
        messageView.disappear(false, alpha);
        HoverView hoverView = this.hoverView.get();
        if (hoverView != null) {
            hoverView.collapse();
        }
    }

    public void notifyPopModeChanged(PopState popState) {
        for (OnPopEventListener listener : popEventListeners) {
            listener.onPopStateChanged(popState);
        }
    }

    /**
     * Drops all listeners, removes both listeners from the hover view and clears the references,
     * so later gestures on that hover view are no longer routed here.
     */
    public void onDestroy() {
        popEventListeners.clear();
        previewEventListeners.clear();
        HoverView hoverView = this.hoverView.get();
        if (hoverView != null) {
            hoverView.removeOnFloatingTabInteractionListener(floatingTabListener);
            hoverView.setTabMessageViewInteractionListener(null);
        }
        contentActivityInterface = null;
        this.hoverView = new WeakReference<>(null);
    }

    public void removeOnPopInteractionListener(OnPopEventListener listener) {
        popEventListeners.remove(listener);
    }

    public void removeOnPreviewInteractionListener(OnPreviewEventListener listener) {
        previewEventListeners.remove(listener);
    }

    public void setCollapseOnDocked(boolean collapseOnDocked) {
        this.collapseOnDocked = collapseOnDocked;
    }

    public void setContentActivityInterface(ContentActivityInterface contentActivityInterface) {
        this.contentActivityInterface = contentActivityInterface;
    }

    /**
     * hoverView must be non-null, since it is dereferenced right after wrapping; this registers
     * the listener pair behind every gesture this class handles.
     */
    public void setHoverView(HoverView hoverView) {
        this.hoverView = new WeakReference<>(hoverView);
        hoverView.addOnFloatingTabInteractionListener(floatingTabListener);
        hoverView.setTabMessageViewInteractionListener(messageViewDragListener);
    }

    /**
     * Replaces the session passed to later BI tracking calls.
     */
    public void setPopEventSession(PopEventSession popEventSession) {
        this.popEventSession = popEventSession;
    }

    /**
     * Tracks only when the shown content is a PopMessageView; other content is skipped without
     * tracking.
     */
    private void trackCloseOnIconTouch(TabMessageView messageView) {
        View view = messageView.getMessageView();
        if (view instanceof PopMessageView) {
            previewMessageBIUseCase.trackPreviewCloseOnIconTouchEvent((PopMessageView) view, popEventSession);
        }
    }

    private void trackSwipeToClose(TabMessageView messageView) {
        View view = messageView.getMessageView();
        if (view instanceof PopMessageView) {
            previewMessageBIUseCase.trackPreviewSwipeToCloseEvent((PopMessageView) view, popEventSession);
        }
    }

    /**
     * Called by the drag listener on touch down, and notifyPreviewTouchUp on touch up, so each
     * preview listener sees every press and release.
     */
    void notifyPreviewTouchDown(TabMessageView messageView) {
        for (OnPreviewEventListener listener : previewEventListeners) {
            listener.onTouchDown(messageView);
        }
    }

    void notifyPreviewTouchUp(TabMessageView messageView) {
        for (OnPreviewEventListener listener : previewEventListeners) {
            listener.onTouchUp(messageView);
        }
    }

    public interface ContentActivityInterface {
        void open(final HoverViewStateType type);
        void close();
    }
}
