/*
 * Stand-in for the com.zenvitec reward SDK's feed container kinds (not in the tree): the feed opens
 * inside the pop's own screen or as the full-screen feed.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.container

enum class FeedContainerType {
    Pop,
    FullScreen,
}
