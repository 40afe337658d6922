/*
 * Adds to the feed toolbar contract a way to toggle a menu item's notification dot.
 */
package com.zenvitec.buzzad.benefit.pop.toolbar

import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedToolbarHolder

interface PopToolbarHolder: FeedToolbarHolder {
    fun setNotificationDotVisibility(popMenuItemType: PopMenuItemType, show: Boolean)
}
