/*
 * Immutable value pairing a screen side with a vertical position given as a float percentage. No
 * range is checked. toString prints both, for example "side = LEFT, verticalPercentage = 50.0" for
 * LEFT and 50f.
 */
package com.zenvitec.buzzad.benefit.pop;

public class SidePosition {
    private final Side side;
    private final float verticalPercentage;

    public SidePosition(Side side, float verticalPercentage) {
        this.side = side;
        this.verticalPercentage = verticalPercentage;
    }

    public Side getSide() {
        return side;
    }

    public float getVerticalPercentage() {
        return verticalPercentage;
    }

    @Override
    public String toString() {
        return "side = " + side.name() + ", verticalPercentage = " + verticalPercentage;
    }

    public enum Side {
        LEFT,
        RIGHT
    }

}
