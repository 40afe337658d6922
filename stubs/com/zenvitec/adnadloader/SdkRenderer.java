/*
 * Stand-in for the com.zenvitec ad network renderer (adnadloader's SDK core is not in the tree):
 * the ad network's ad an SDK row shows. No ad network is reachable here, so none is rendered.
 */
package com.zenvitec.adnadloader;

import com.zenvitec.imageloader.ImageLoader;

public class SdkRenderer {
    /**
     * Releases the ad network's ad; an empty renderer holds none.
     */
    public void destroy() {
    }

    /**
     * Fills the row's views with the ad network's ad; an empty renderer has none to show.
     */
    public void render(AdnViewBinder adnViewBinder, ImageLoader imageLoader) {
    }
}
