package com.zenvitec.buzzad.benefit.pop.eventbus

/**
 * The icon states the control service is asked to show (missing from the tree; named by
 * PopControlServicePopIconState and its senders).
 */
enum class PopIconState {
    COLLAPSE,
    HIDE,
    CLOSE
}
