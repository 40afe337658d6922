/*
 * Stand-in for the com.zenvitec ad network click listener (adnadloader's SDK core is not in the
 * tree): told when the user clicks an ad an ad network's SDK shows.
 */
package com.zenvitec.adnadloader;

public interface SdkAdClickListener {
    void onClick();
}
