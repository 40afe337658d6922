/*
 * Stand-in for the io.eldavik.hover floating-menu library the reward SDK's pop uses (not in the tree
 * and not served; only its Content interface is in the tree): the states the floating view moves through.
 */
package io.eldavik.hover;

public enum HoverViewStateType {
    CLOSED,
    COLLAPSED,
    PREVIEWED,
    HIDDEN
}
