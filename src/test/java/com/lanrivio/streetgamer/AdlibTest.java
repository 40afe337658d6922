/*
 * Builds an intent for Adlib's dialog activity that carries an RTB interstitial's ad as a JSON
 * string, and starts the activity through Robolectric. It then waits for the ad's title to appear
 * among the screen's texts, taps the interstitial's last child, and waits for the activity to
 * finish. The test needs no server: the ad's image names one of the app's own drawables.
 */
package com.lanrivio.streetgamer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentanix.adlib.AdlibDialogActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Adlib's ad screen opens from its intent: an RTB interstitial (adMode 41) shows the ad it is
 * handed once its image is in, and its close button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdlibTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rtbInterstitialShowsItsAdAndClosesOnItsCloseButton() throws Exception {
        JSONObject ad = new JSONObject()
                .put("title", "Street Racer")
                .put("imageUrl", "drawable://" + R.drawable.banner_studio_en)
                .put("imageWidth", 600)
                .put("imageHeight", 300);
        Intent intent = new Intent(context, AdlibDialogActivity.class)
                .putExtra("type", "interstitial")
                .putExtra("adMode", 41)
                .putExtra("mediaKey", "zone-1")
                .putExtra("data", ad.toString());
        AdlibDialogActivity activity = Robolectric.buildActivity(AdlibDialogActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        assertTrue("the ad's title is shown", Screens.runUntil(() -> Screens.texts(activity).contains("Street Racer"), 10000));

        ViewGroup interstitial = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The close button is found by position, as the interstitial's last child. A view added
        // after it in the layout would break this cast or the tap.
        ImageView close = (ImageView) interstitial.getChildAt(interstitial.getChildCount() - 1);
        // Only an ACTION_UP at (0, 0) is sent, with no DOWN before it, so the close view has to
        // react to the up event alone.
        close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue("the close button closes the ad", Screens.runUntil(activity::isFinishing, 2000));
    }
}
