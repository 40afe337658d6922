package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop;
import com.zenvitec.buzzad.benefit.pop.DefaultPopControlService;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.PopContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

/**
 * J32 (reward SDK, pop): a pop unit set up through the SDK's configuration; its feed opens in the
 * pop content screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PopTest extends BackendTest {

    @Test
    public void popOpensItsContentScreenWithTheFeed() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("1001").build());
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder("app-1")
                .add(new PopConfig.Builder(context, "pop-1").build())
                .build());
        new BuzzAdPop(context, "pop-1").preloadAndShowFeed();

        ShadowApplication application = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        assertTrue("the pop starts its control service",
                Screens.runUntil(() -> application.peekNextStartedService() != null, 10000));
        Intent service = application.getNextStartedService();
        Robolectric.buildService(DefaultPopControlService.class, service).create().startCommand(0, 1);
        Intent intent = Screens.nextStartedActivity(10000);
        assertNotNull("the pop opens a screen", intent);
        assertEquals(PopContentActivity.class.getName(), intent.getComponent().getClassName());
        PopContentActivity pop = Robolectric.buildActivity(PopContentActivity.class, intent).setup().get();
        assertTrue("the pop's screen shows the feed",
                Screens.runUntil(() -> Screens.fragments(pop).contains("FeedFragment"), 10000));
    }
}
