/*
 * Stand-in for the com.zenvitec reward SDK's device check (the SDK's core is not in the tree): the
 * stand-in plays no video ads, so it reports video as unavailable.
 */
package com.zenvitec.buzzad.benefit.presentation.common;

public class CompatibilityChecker {

    public boolean isVideoAvailable() {
        return false;
    }
}
