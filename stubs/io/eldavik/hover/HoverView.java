/*
 * Stand-in for the io.eldavik.hover library's floating view (not in the tree and not served): a frame
 * that shows its menu's tab icon and message, moves between the closed, collapsed, previewed and
 * hidden states on request, tells its listeners, and for an overlay adds itself to the window.
 * Dragging, docking animations and idle timers are not rebuilt.
 */
package io.eldavik.hover;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import io.eldavik.hover.window.WindowViewController;

import java.util.ArrayList;
import java.util.List;

public class HoverView extends FrameLayout {

    public static final long INFINITE_IDLE = -1L;

    public interface HoverViewIdleAction {
        void changeState(View iconView);

        void restoreState(View iconView);
    }

    public interface OnStateChangeListener {
        void onCollapsed();

        void onPreviewed();

        void onHidden();

        void onClosed();
    }

    public static class DefaultOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onCollapsed() {
        }

        @Override
        public void onPreviewed() {
        }

        @Override
        public void onHidden() {
        }

        @Override
        public void onClosed() {
        }
    }

    public interface OnFloatingTabInteractionListener {
        void onDocked(HoverViewStateType floatingTabStateType);

        void onDragStart(HoverViewStateType currentFloatingTabStateType);

        void onTap(HoverViewStateType currentFloatingTabStateType);
    }

    public abstract static class OnTabMessageViewInteractionListener {
        public void onDragStart(TabMessageView messageView, float dragPositionX, float dragPositionY) {
        }

        public void onTouchDown(TabMessageView messageView) {
        }

        public void onTouchUp(TabMessageView messageView) {
        }

        public void onDragTo(TabMessageView messageView, float dragToX, float dragToY) {
        }

        public void onDragCancel(TabMessageView messageView) {
        }

        public void onReleasedAt(TabMessageView messageView, float releasePositionX, float releasePositionY) {
        }

        public void onTap(TabMessageView messageView) {
        }
    }

    public static class State {

        private final HoverViewStateType mStateType;

        State(HoverViewStateType stateType) {
            mStateType = stateType;
        }

        public HoverViewStateType getStateType() {
            return mStateType;
        }
    }

    public static HoverView createForView(Context context) {
        return new HoverView(context, null, null);
    }

    public static HoverView createForWindow(Context context, WindowViewController windowViewController,
                                            SideDock.SidePosition initialSidePosition) {
        return new HoverView(context, windowViewController, initialSidePosition);
    }

    private final WindowViewController mWindowViewController;

    private final SideDock.SidePosition mSidePosition;

    private final TabMessageView mTabMessageView;

    private final List<OnStateChangeListener> mStateChangeListeners = new ArrayList<>();

    private final List<OnFloatingTabInteractionListener> mFloatingTabListeners = new ArrayList<>();

    private OnTabMessageViewInteractionListener mTabMessageViewInteractionListener;

    private HoverViewIdleAction mIdleAction;

    private long mIdleTimeInMillis = INFINITE_IDLE;

    private OnExitListener mOnExitListener;

    private HoverMenu mMenu;

    private Point mPositionToHide;

    private boolean mAddedToWindow;

    private State mState = new State(HoverViewStateType.CLOSED);

    private HoverView(Context context, WindowViewController windowViewController, SideDock.SidePosition sidePosition) {
        super(context);
        mWindowViewController = windowViewController;
        mSidePosition = sidePosition;
        mTabMessageView = new TabMessageView(context);
    }

    public void setMenu(HoverMenu menu) {
        mMenu = menu;
        removeAllViews();
        if (menu != null && menu.getSectionCount() > 0) {
            HoverMenu.Section section = menu.getSection(0);
            View tabView = section.getTabView();
            if (tabView != null) {
                if (tabView.getParent() != null) {
                    ((android.view.ViewGroup) tabView.getParent()).removeView(tabView);
                }
                addView(tabView);
                tabView.setOnClickListener(v -> {
                    for (OnFloatingTabInteractionListener listener : new ArrayList<>(mFloatingTabListeners)) {
                        listener.onTap(mState.getStateType());
                    }
                });
            }
            mTabMessageView.setMessageView(section.getMessageView());
            addView(mTabMessageView);
        }
    }

    public HoverMenu getMenu() {
        return mMenu;
    }

    public State getState() {
        return mState;
    }

    public TabMessageView getTabMessageView() {
        return mTabMessageView;
    }

    public void setIdleAction(HoverViewIdleAction idleAction) {
        mIdleAction = idleAction;
    }

    public void setIdleTimeInMillis(long idleTimeInMillis) {
        mIdleTimeInMillis = idleTimeInMillis;
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        mOnExitListener = onExitListener;
    }

    public void setPositionToHide(Point positionToHide) {
        mPositionToHide = positionToHide;
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mStateChangeListeners.add(listener);
    }

    public void addOnFloatingTabInteractionListener(OnFloatingTabInteractionListener listener) {
        mFloatingTabListeners.add(listener);
    }

    public void removeOnFloatingTabInteractionListener(OnFloatingTabInteractionListener listener) {
        mFloatingTabListeners.remove(listener);
    }

    public void setTabMessageViewInteractionListener(OnTabMessageViewInteractionListener listener) {
        mTabMessageViewInteractionListener = listener;
        mTabMessageView.setOnClickListener(listener == null ? null : v -> listener.onTap(mTabMessageView));
    }

    public void addToWindow() {
        if (mWindowViewController != null && !mAddedToWindow) {
            mWindowViewController.addView(this);
            mAddedToWindow = true;
        }
    }

    public void removeFromWindow() {
        if (mWindowViewController != null && mAddedToWindow) {
            mWindowViewController.removeView(this);
            mAddedToWindow = false;
        }
    }

    public void collapse() {
        setVisibility(VISIBLE);
        mTabMessageView.setVisibility(GONE);
        changeState(HoverViewStateType.COLLAPSED);
    }

    public void preview() {
        setVisibility(VISIBLE);
        mTabMessageView.setVisibility(VISIBLE);
        changeState(HoverViewStateType.PREVIEWED);
    }

    public void hide() {
        setVisibility(INVISIBLE);
        changeState(HoverViewStateType.HIDDEN);
    }

    public void close() {
        setVisibility(GONE);
        changeState(HoverViewStateType.CLOSED);
    }

    private void changeState(HoverViewStateType stateType) {
        mState = new State(stateType);
        for (OnStateChangeListener listener : new ArrayList<>(mStateChangeListeners)) {
            switch (stateType) {
                case COLLAPSED:
                    listener.onCollapsed();
                    break;
                case PREVIEWED:
                    listener.onPreviewed();
                    break;
                case HIDDEN:
                    listener.onHidden();
                    break;
                default:
                    listener.onClosed();
                    break;
            }
        }
        for (OnFloatingTabInteractionListener listener : new ArrayList<>(mFloatingTabListeners)) {
            listener.onDocked(stateType);
        }
    }
}
