/*
 * Stand-in for the io.eldavik.hover floating-menu library the reward SDK's pop uses (not in the tree
 * and not served; only its Content interface is in the tree): the side of the screen the floating icon docks to.
 */
package io.eldavik.hover;

public class SideDock {

    public static class SidePosition {

        public static final int LEFT = 0;

        public static final int RIGHT = 1;

        private final int mSide;

        private final float mVerticalDockPositionPercentage;

        public SidePosition(int side, float verticalDockPositionPercentage) {
            mSide = side;
            mVerticalDockPositionPercentage = verticalDockPositionPercentage;
        }

        public int getSide() {
            return mSide;
        }

        public float getVerticalDockPositionPercentage() {
            return mVerticalDockPositionPercentage;
        }
    }
}
