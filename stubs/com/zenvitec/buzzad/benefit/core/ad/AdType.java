/*
 * Stand-in for the com.zenvitec reward SDK's ad types (the SDK's core is not in the tree): the
 * types the feed asks its loaders for.
 */
package com.zenvitec.buzzad.benefit.core.ad;

public enum AdType {
    NATIVE,
    SDK,
    SDK_BANNER,
    SDK_BANNER_LARGE,
    HTML,
    VAST,
    IMAGE
}
