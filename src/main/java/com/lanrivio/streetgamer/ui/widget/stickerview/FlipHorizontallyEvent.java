/*
 * Supplies flip direction 1 to the base handler's release flip.
 */
package com.lanrivio.streetgamer.ui.widget.stickerview;

public class FlipHorizontallyEvent extends AbstractFlipEvent {

    @Override
    protected int getFlipDirection() {
        return 1;
    }
}
