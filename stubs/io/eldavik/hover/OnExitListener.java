/*
 * Stand-in for the io.eldavik.hover floating-menu library the reward SDK's pop uses (not in the tree
 * and not served; only its Content interface is in the tree): told when the user drags the floating view away.
 */
package io.eldavik.hover;

public interface OnExitListener {
    void onExit();
}
