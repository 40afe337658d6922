/*
 * Stand-in for the com.zenvitec reward SDK's feed error view (not in the tree): the type a feed
 * config builds for its error state and hands on by class.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.error;

public interface FeedErrorViewHolder {
}
