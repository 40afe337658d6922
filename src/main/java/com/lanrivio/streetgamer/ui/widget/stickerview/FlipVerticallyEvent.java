/*
 * Supplies flip direction 2 to the base handler's release flip.
 */
package com.lanrivio.streetgamer.ui.widget.stickerview;

public class FlipVerticallyEvent extends AbstractFlipEvent {

    @Override protected int getFlipDirection() {
        return 2;
    }
}
