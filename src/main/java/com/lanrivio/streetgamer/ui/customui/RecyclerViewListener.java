/*
 * Shows or hides a PopupBubble as a RecyclerView scrolls. Scrolling toward the top hides the
 * bubble and deactivates it once the first item is visible, while any other scroll makes it
 * visible.
 */
package com.lanrivio.streetgamer.ui.customui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewListener extends RecyclerView.OnScrollListener {
    private PopupBubble popupBubble;

    public RecyclerViewListener(PopupBubble popupBubble) {
        this.popupBubble = popupBubble;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A negative dy means the list moved toward its start, and a zero dy falls to the else
        // branch, which shows the bubble.
        if (dy < 0) {
            if (popupBubble != null) {
                popupBubble.setVisibility(View.INVISIBLE);
            }
            if (popupBubble != null && isTopVisible(recyclerView)) {
                popupBubble.deactivate();
            }
        } else {
            // down
            if (popupBubble != null) {
                popupBubble.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isTopVisible(@NonNull RecyclerView recyclerView) {
        // This requires a LinearLayoutManager, or the cast throws ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        return (layoutManager.findFirstVisibleItemPosition() == 0);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
