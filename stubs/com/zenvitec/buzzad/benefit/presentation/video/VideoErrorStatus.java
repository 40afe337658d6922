/*
 * Stand-in for the com.zenvitec reward SDK's video error kinds (the SDK's core is not in the tree);
 * the stand-in's MediaView plays no video, so it reports none.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

public enum VideoErrorStatus {
}
