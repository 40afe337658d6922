package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetActivity;
import com.zenvitec.buzzad.benefit.presentation.feed.toolbar.FeedActivityToolbar;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Home's native ad: its reward ad slot shows the reward SDK stand-in's ad, and a click on it runs
 * the app's participation callback; a failed ad load leaves the slot hidden. The feed: the slot's
 * "More" opens the SDK's feed with the app's toolbar and header, listing the SDK's ad in the app's
 * row (a click takes part), with no opt-in button while the app adds no pop unit. Signed in as the
 * seed user NightOwl (1001), whose ad profile is complete.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdTest extends BackendTest {

    private static final String PREF = "tv.streetgamer.preference.";

    @Before
    public void signedIn() {
        TrayPreferenceUtils.setString(context, PREF + "KEY_UNIQUE_ID", "g-7f3a91c2");
        TrayPreferenceUtils.setString(context, PREF + "KEY_SESSION_KEY", "sess-1001-a8d2");
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NO", "1001");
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
    public void moreOpensTheFeedWithTheAppsToolbarAndHeader() throws Exception {
        // the profile IntroActivity hands the reward SDK for a signed-in user
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("1001").gender(UserProfile.Gender.MALE).birthYear(1994).build());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Screens.runUntil(() -> Screens.texts(main).contains("Reward ad"), 30000));
        // home acts on one tap a second (measured from boot here)
        Screens.runUntil(() -> false, 1500);
        main.findViewById(R.id.more_text).performClick();
        Intent started;
        do {
            started = Screens.nextStartedActivity(10000);
        } while (started != null && !FeedBottomSheetActivity.class.getName().equals(started.getComponent().getClassName()));
        assertTrue("the feed screen is started", started != null);

        FeedBottomSheetActivity feed = Robolectric.buildActivity(FeedBottomSheetActivity.class, started).setup().get();
        Screens.runUntil(() -> false, 2000);
        Screens.print(feed);
        assertTrue(Screens.fragments(feed).toString(), Screens.fragments(feed).contains("FeedBottomSheetFragment/FeedFragment"));
        ViewGroup toolbarLayout = feed.findViewById(R.id.toolbarLayout);
        assertEquals(View.VISIBLE, toolbarLayout.getVisibility());
        assertTrue("the app's toolbar holder", toolbarLayout.getChildAt(0) instanceof FeedActivityToolbar);
        assertTrue(Screens.texts(feed).contains("광고보고 사탕받기!!"));
        View header = feed.findViewById(R.id.rewardLayout);
        assertTrue("the app's header adapter", header != null);
        assertEquals(R.id.feedFirstHeaderLayout, ((View) header.getParent().getParent()).getId());
        assertEquals("no reward yet: the reward row is hidden", View.GONE, header.getVisibility());
        assertFalse("no pop unit: no opt-in button", feed.findViewById(R.id.optInAndShowPopButton).isShown());

        // the SDK's ad, listed in the app's row layout (i_feed_ad: the NativeAdView around the title)
        TextView title = feed.findViewById(R.id.textTitle);
        assertEquals("Reward ad", title.getText().toString());
        NativeAdView row = (NativeAdView) title.getParent().getParent().getParent().getParent();
        title.performClick();
        assertTrue("a click takes part, as home's does", row.getNativeAd().isParticipated());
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
