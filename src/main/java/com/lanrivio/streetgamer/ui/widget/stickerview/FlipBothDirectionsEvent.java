/*
 * Supplies flip direction 3 to the base handler's release flip.
 */
package com.lanrivio.streetgamer.ui.widget.stickerview;

public class FlipBothDirectionsEvent extends AbstractFlipEvent {

    @Override
    protected int getFlipDirection() {
        return 3;
    }
}
