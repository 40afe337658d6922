/*
 * Adds a full-size bottom sheet to a CoordinatorLayout and fills it with a BbsFragment the first
 * time it is opened. The constructor builds the sheet and starts it hidden. setType and
 * setGameData must be called before the first toggle, since that is when the board data is read.
 * Later toggles only expand or hide the sheet, and the fragment added the first time stays.
 */
package com.lanrivio.streetgamer.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanrivio.streetgamer.data.BbsData;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.ui.fragment.BbsFragment;

/**
 * The board panel of a screen: a sheet at the bottom of the screen's CoordinatorLayout that
 * slides up over it with the board of its type (a game's board for GAME).
 */
public class GameBbsWidget {

    public enum WidgetType {GAME}

    /** The sheet: hidden until expanded. */
    public static class Panel {
        private final BottomSheetBehavior<View> behavior;

        Panel(View view) {
            // BottomSheetBehavior.from finds the behavior set on the view's CoordinatorLayout
            // params, so the view must already be in the layout with those params.
            behavior = BottomSheetBehavior.from(view);
            behavior.setHideable(true);
            // Hidden is also the state collapse returns to; without setHideable(true) the sheet
            // could not be put in that state.
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }

        public boolean isExpanded() {
            return behavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
        }

        public void expand() {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        public void collapse() {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    private final FragmentActivity activity;
    private final FrameLayout panelView;
    private final Panel panel;
    private WidgetType type;
    private GameData gameData;
    private boolean filled = false;

    public GameBbsWidget(FragmentActivity activity, CoordinatorLayout root) {
        this.activity = activity;
        panelView = new FrameLayout(activity);
        // A generated id lets the fragment transaction target this container, which gets no id
        // from a layout.
        panelView.setId(View.generateViewId());
        panelView.setBackgroundColor(0xffffffff);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setBehavior(new BottomSheetBehavior<View>());
        root.addView(panelView, params);
        panel = new Panel(panelView);
    }

    public void setType(WidgetType type) {
        this.type = type;
    }

    public void setGameData(GameData gameData) {
        this.gameData = gameData;
    }

    public Panel getPanel() {
        return panel;
    }

    /** Opens the panel (its board the first time) or closes it. */
    public void toggle() {
        if (panel.isExpanded()) {
            panel.collapse();
            return;
        }
        // With any type other than GAME, or none set, the sheet opens empty.
        if (!filled && type == WidgetType.GAME) {
            BbsData data = new BbsData();
            data.setGameData(gameData);
            data.setItemNo("4417");
            data.setType("common");
            // commit runs asynchronously; filled is set at once, so a quick second toggle does not
            // add a second board.
            activity.getSupportFragmentManager().beginTransaction().add(panelView.getId(), BbsFragment.newInstance(data)).commit();
            filled = true;
        }
        panel.expand();
    }
}
