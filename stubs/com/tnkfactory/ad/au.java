/*
 * Stand-in for TNK's image loader (com.tnkfactory.ad.au, an obfuscated class of TNK's SDK core,
 * not served here): loads an ad's image from its address; null when it can't be had.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

class au {

    static Bitmap c(Context context, String url, long updateMillis) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
