/*
 * Scales and fades ViewPager pages by their offset from the centre, using a minimum scale fixed at
 * construction: 0.85 when the flag is true, otherwise 1, which leaves pages unscaled and fully
 * opaque.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    /**
     * This scale is set per instance by the constructor.
     */
    private float MIN_SCALE = 1f;
    private static final float MIN_ALPHA = 0.8f;

    public ZoomOutPageTransformer(boolean flag) {

        if (flag)
            MIN_SCALE = 0.85f;
        else
            MIN_SCALE = 1f;
    }

    @Override
    public void transformPage(View view, float position) {
        float screenWidth = view.getWidth();
        float screenHeight = view.getHeight();

        // Margins for a page held at MIN_SCALE, used to shift pages that are more than one page
        // away toward the centre.
        float scaleYOffset = screenHeight * (1 - MIN_SCALE) / 2;
        float scaleXOffset = screenWidth * (1 - MIN_SCALE) / 2;

        view.setScaleX(MIN_SCALE);
        view.setScaleY(MIN_SCALE);

        // position is the page's offset from the current page in page widths; below -1 or above 1
        // the page is off screen and is kept at minimum scale and alpha.
        if (position < -1) {
            view.setAlpha(MIN_ALPHA);
            view.setTranslationX(scaleXOffset - (scaleYOffset / 2));
        } else if (position <= 1) {

            // When MIN_SCALE is 1 this is always 1, and the alpha below is then full opacity.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

            float vertMargin = screenHeight * (1 - scaleFactor) / 2;
            float horzMargin = screenWidth * (1 - scaleFactor) / 2;

            // Example: width 1080, height 1920 and scaleFactor 0.9 give margins 54 and 96, so a
            // page on the left moves 54 - 48 = 6 pixels to the right.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);


            // Alpha rises linearly from MIN_ALPHA at MIN_SCALE to 1 at full size; with 0.85 and
            // position 0.1, scaleFactor 0.9 gives 0.8 + (0.05 / 0.15) * 0.2 ≈ 0.867. The MIN_SCALE
            // < 1 test avoids dividing by zero.
            view.setAlpha(MIN_SCALE < 1 ? MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA) : 1f);
        } else {
            view.setAlpha(MIN_ALPHA);
            view.setTranslationX(-scaleXOffset + (scaleYOffset / 2));
        }
    }
}
