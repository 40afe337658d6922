package com.lanrivio.streetgamer.ui.widget.draggablepanel;

/**
 * Told where a DraggableView settled after a drag, a tap or a call: back at full size, shrunk into
 * its corner, or thrown off the screen to one side (the panel is then done).
 */
public interface DraggableListener {
    void onMaximized();

    void onMinimized();

    void onClosedToLeft();

    void onClosedToRight();
}
