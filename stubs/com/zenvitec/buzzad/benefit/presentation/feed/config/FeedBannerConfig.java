/*
 * Stand-in for the com.zenvitec reward SDK's feed banner setting (the SDK's core is not in the
 * tree): where the feed places its banner, read from the remote config; none by default.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.config;

public class FeedBannerConfig {

    public enum Placement {
        NONE,
        HEADER,
        OVERLAY
    }

    private Placement placement = Placement.NONE;

    public Placement getPlacement() {
        return placement;
    }
}
