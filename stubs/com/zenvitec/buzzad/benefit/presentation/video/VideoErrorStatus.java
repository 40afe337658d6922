/*
 * Stand-in for the com.zenvitec reward SDK's video failure kinds (the SDK's core is not in the
 * tree): no video plays here, so no kind is named.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

public enum VideoErrorStatus {
}
