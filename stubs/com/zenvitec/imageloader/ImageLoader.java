/*
 * Stand-in for the com.zenvitec SDK's image loader module (not in the tree): what loads an image
 * address into an image view, handed to the ad network renderers.
 */
package com.zenvitec.imageloader;

import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(String url, ImageView imageView);
}
