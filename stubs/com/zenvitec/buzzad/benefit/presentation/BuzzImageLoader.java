/*
 * Stand-in for the com.zenvitec reward SDK's image loader (the SDK's core is not in the tree): it
 * loads an image address into an image view through Glide.
 */
package com.zenvitec.buzzad.benefit.presentation;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvitec.imageloader.ImageLoader;

public class BuzzImageLoader implements ImageLoader {

    private final Context mContext;

    public BuzzImageLoader(Context context) {
        mContext = context;
    }

    public void displayImage(String url, ImageView imageView) {
        Glide.with(mContext).load(url).into(imageView);
    }
}
