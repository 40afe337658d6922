/*
 * The menu items whose notification dot can be switched through setNotificationDotVisibility.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar;

public enum PopMenuItemType {
    Potto,
    Pedometer,
}
