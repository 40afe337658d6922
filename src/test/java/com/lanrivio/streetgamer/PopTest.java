/*
 * Tests the reward SDK's pop; context comes from BackendTest. Each test signs in user 1001 and
 * calls BuzzAdBenefit.init with a config naming pop unit "pop-1" before the pop is used. openPop
 * drives the launch path: it grants overlay permission, preloads and shows the feed, picks up the
 * control service the pop started, and runs that service's start command. It then builds the
 * activity the service launched and waits for its FeedFragment. The pedometer test links a feed
 * unit to the pop with the pedometer header adapter and counts 1234 steps first. The last test
 * denies overlay permission and counts permission requests across a pause and resume.
 */
package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop;
import com.zenvitec.buzzad.benefit.pop.DefaultPedometerPopHeaderViewAdapter;
import com.zenvitec.buzzad.benefit.pop.DefaultPopControlService;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.PopContentActivity;
import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.pedometer.BuzzPedometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

/**
 * Reward SDK, pop: a pop unit set up through the SDK's configuration; its feed opens in the
 * pop content screen. In pedometer mode the pop runs with its step icon, and its feed (a feed unit
 * added to the SDK) has the pedometer header: the steps, a tap opening the step history.
 */
@RunWith(RobolectricTestRunner.class)
public class PopTest extends BackendTest {

    @Test
    public void popOpensItsContentScreenWithTheFeed() throws Exception {
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("1001").build());
        // The smallest setup that works here: one pop unit with default settings and no feed unit
        // of its own.
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder("app-1")
                .add(new PopConfig.Builder(context, "pop-1").build())
                .build());
        // All the checks for this case are the assertions inside openPop.
        openPop();
    }

    @Test
    public void pedometerPopShowsTheStepsInItsFeedHeaderAndATapOpensTheHistory() throws Exception {
        PedometerConfig pedometerConfig = new PedometerConfig.Builder(context, "pedometer-unit-1", "pedometer-reward-unit-1").build();
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("1001").build());
        // The feed unit "feed-1" is added to the SDK config alongside the pop, because the pop's
        // feedUnitId refers to it; the header adapter class gives the feed the step count and the
        // steps layout checked below.
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder("app-1")
                .add(new FeedConfig.Builder(context, "feed-1").build())
                .add(new PopConfig.Builder(context, "pop-1").popMode(PopConfig.PopMode.PEDOMETER_POP)
                        .pedometerConfig(pedometerConfig).feedUnitId("feed-1")
                        .feedHeaderViewAdapterClass(DefaultPedometerPopHeaderViewAdapter.class).build())
                .build());
        BuzzAdPopPedometer.init(context, "app-1", "pop-1");
        BuzzAdPopPedometer.activate(null);
        BuzzPedometer.getInstance().onSensorSteps(1234);

        PopContentActivity pop = openPop();
        // Unlike the pedometer screen's "1,234 steps", this header shows the bare number, so 1234
        // reads "1234".
        assertEquals("the feed's header shows the steps", "1234", ((TextView) pop.findViewById(R.id.textStepCount)).getText().toString());
        pop.findViewById(R.id.layoutSteps).performClick();
        // The history is detected by the fragment's simple name among the screen's fragments,
        // polled for up to 10 s after the click.
        assertTrue("a tap opens the step history",
                Screens.runUntil(() -> Screens.fragments(pop).contains("PedometerHistoryFragment"), 10000));
    }

    private PopContentActivity openPop() throws Exception {
        // Overlay permission is granted before the pop starts; the last test shows the content
        // screen asking for it when it is denied.
        ShadowSettings.setCanDrawOverlays(true);
        new BuzzAdPop(context, "pop-1").preloadAndShowFeed();

        ShadowApplication application = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Robolectric only records service starts, so the test reads the recorded intent back and
        // builds the service itself.
        assertTrue("the pop starts its control service",
                Screens.runUntil(() -> application.peekNextStartedService() != null, 10000));
        Intent service = application.getNextStartedService();
        // Flags 0 and start id 1; running the start command is what leads to the content activity
        // being started, and that start is read back next.
        Robolectric.buildService(DefaultPopControlService.class, service).create().startCommand(0, 1);
        // Activity starts are recorded as well; the intent is checked to target PopContentActivity
        // and then used to build the screen, so its extras reach it unchanged.
        Intent intent = Screens.nextStartedActivity(10000);
        assertNotNull("the pop opens a screen", intent);
        assertEquals(PopContentActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; the feed fragment may arrive later, so it is polled
        // for up to 10 s.
        PopContentActivity pop = Robolectric.buildActivity(PopContentActivity.class, intent).setup().get();
        assertTrue("the pop's screen shows the feed",
                Screens.runUntil(() -> Screens.fragments(pop).contains("FeedFragment"), 10000));
        return pop;
    }

    @Test
    public void popScreenAsksForTheOverlayPermissionOnlyOnceWhenTheUserDeclines() {
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("1001").build());
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder("app-1")
                .add(new PopConfig.Builder(context, "pop-1").build())
                .build());
        // With overlay drawing denied, the content screen is opened directly with the unit id,
        // skipping the pop's service.
        ShadowSettings.setCanDrawOverlays(false);
        Intent intent = new Intent(context, PopContentActivity.class).putExtra(PopContentActivity.EXTRA_UNIT_ID, "pop-1");
        ActivityController<PopContentActivity> screen = Robolectric.buildActivity(PopContentActivity.class, intent).setup();
        // Exactly one overlay-permission request is expected from the first create, start and
        // resume.
        assertEquals("the pop's screen asks for the overlay permission", 1, overlayPermissionRequests(screen.get()));

        // Pausing and resuming is what happens when the user returns from the permission page
        // without granting it; the second count sees only requests made after the first count.
        screen.pause().resume();
        assertEquals("back without the permission, it is not asked again", 0, overlayPermissionRequests(screen.get()));
    }

    /**
     * Drains Robolectric's queue of activities started for a result and counts those with the
     * overlay-permission request code. Each call removes the entry it returns, so a second call
     * counts only newer requests: for example, one request at setup and none after resume give 1,
     * then 0.
     */
    private static int overlayPermissionRequests(PopContentActivity pop) {
        int requests = 0;
        // The loop ends when the queue returns null; starts with other request codes are drained
        // but not counted.
        for (ShadowActivity.IntentForResult started; (started = Shadows.shadowOf(pop).getNextStartedActivityForResult()) != null; ) {
            if (started.requestCode == PopContentActivity.REQUEST_CODE_OVERLAY_PERMISSION) {
                requests++;
            }
        }
        return requests;
    }
}
