package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J3's native ad: home's reward ad slot shows the reward SDK stand-in's ad, and a click on it runs
 * the app's participation callback; a failed ad load leaves the slot hidden. Signed in as the seed
 * user NightOwl (1001), whose ad profile is complete.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {

    private static final String PREF = "tv.streetgamer.preference.";

    private static BackendStandIn backend;

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    @Before
    public void useBackend() {
        backend.use(context);
        Screens.startProviders();
        TrayPreferenceUtils.setString(context, PREF + "KEY_UNIQUE_ID", "g-7f3a91c2");
        TrayPreferenceUtils.setString(context, PREF + "KEY_SESSION_KEY", "sess-1001-a8d2");
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NO", "1001");
    }

    @After
    public void endProcess() throws Exception {
        Screens.endProcess();
    }

    @Test
    public void homeShowsTheNativeAdAndAClickIsRewarded() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("home's ad slot shows the ad", Screens.runUntil(() -> Screens.texts(main).contains("Reward ad"), 30000));
        Screens.print(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.event_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.header_text).getVisibility());

        TextView title = main.findViewById(R.id.textTitle);
        assertTrue("the ad's views take clicks once the ad profile is checked",
                Screens.runUntil(title::hasOnClickListeners, 10000));
        title.performClick();
        assertTrue("the participation callback tells of the reward",
                Screens.runUntil(() -> "사탕이 지급되었습니다.".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aFailedAdLoadLeavesTheSlotHidden() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.runUntil(() -> false, 3000);
        assertFalse(Screens.texts(main).contains("Reward ad"));
        assertEquals(View.GONE, main.findViewById(R.id.event_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.header_text).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ad_text).getVisibility());
    }
}
