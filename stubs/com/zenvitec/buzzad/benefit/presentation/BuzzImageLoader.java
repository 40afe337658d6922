/*
 * Stand-in for the com.zenvitec reward SDK's image loader (the SDK's core is not in the tree): it
 * loads an image address into an image view through Glide.
 */
package com.zenvitec.buzzad.benefit.presentation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenvitec.imageloader.ImageLoader;
import com.zenvitec.imageloader.Options;

public class BuzzImageLoader implements ImageLoader {

    private final Context mContext;

    public BuzzImageLoader(Context context) {
        mContext = context;
    }

    public void displayImage(String url, ImageView imageView) {
        Glide.with(mContext).load(url).into(imageView);
    }

    /**
     * Loads as above and tells the options' listener when the load starts, ends or fails.
     */
    public void displayImage(String url, ImageView imageView, Options options) {
        final Options.ImageLoaderListener listener = options == null ? null : options.getImageLoaderListener();
        if (listener == null) {
            displayImage(url, imageView);
            return;
        }
        listener.onStart();
        Glide.with(mContext).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                listener.onError(e != null ? e : new Exception("Image load failed: " + url));
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                listener.onSuccess();
                return false;
            }
        }).into(imageView);
    }
}
