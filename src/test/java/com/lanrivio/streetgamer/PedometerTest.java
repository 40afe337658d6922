/*
 * Sets up the reward SDK with a pop unit that carries a pedometer config and signs in a user. It
 * then initializes and activates the pop pedometer and feeds it 1234 sensor steps before opening
 * the pop content screen for that unit. Publishing a navigate-to-pedometer event and idling the
 * main looper brings up the pedometer fragment. The test checks the step label, feeds 766 more
 * steps, and checks that the same label now shows the total. tearDown ends the process through
 * Screens after each test, so SDK state set up here is not left for the next test.
 */
package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.PopContentActivity;
import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopNavigateToPedometer;
import com.zenvitec.buzzad.benefit.pop.eventbus.RxBus;
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerFragment;
import com.zenvitec.pedometer.BuzzPedometer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reward SDK, pedometer: the pop's pedometer screen, opened in the pop content screen as the
 * pop's menu opens it, shows the steps the pedometer stand-in counted, and keeps up as more come.
 */
@RunWith(RobolectricTestRunner.class)
public class PedometerTest {

    private static final String POP_UNIT = "pop-unit-1";

    /**
     * Robolectric's application context, passed to every config builder and SDK call in this test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws ReflectiveOperationException {
        Screens.endProcess();
    }

    @Test
    public void pedometerScreenShowsTheCountedSteps() {
        PedometerConfig pedometerConfig = new PedometerConfig.Builder(context, "pedometer-unit-1", "pedometer-reward-unit-1").build();
        PopConfig popConfig = new PopConfig.Builder(context, POP_UNIT).pedometerConfig(pedometerConfig).build();
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("1001").build());
        // The user profile is set before init, and the pop unit is registered in the config given
        // to init; the pop and pedometer calls below name the same unit id.
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder("app-1").add(popConfig).build());
        new BuzzAdPop(context, POP_UNIT);
        BuzzAdPopPedometer.init(context, "app-1", POP_UNIT);
        BuzzAdPopPedometer.activate(null);
        // Steps are fed straight to the pedometer singleton before any screen exists, so the first
        // reading must come from the already counted total.
        BuzzPedometer.getInstance().onSensorSteps(1234);

        Intent intent = new Intent(context, PopContentActivity.class).putExtra(PopContentActivity.EXTRA_UNIT_ID, POP_UNIT);
        PopContentActivity activity = Robolectric.buildActivity(PopContentActivity.class, intent).setup().get();
        // The pedometer fragment is expected only after this event is published and the main
        // looper has run the work it queued.
        RxBus.INSTANCE.publish(new PopNavigateToPedometer());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Screens.fragments(activity).contains(PedometerFragment.class.getSimpleName()));
        TextView stepCount = activity.findViewById(R.id.textStepCount);
        // The count is shown with a thousands separator and a unit, so 1234 becomes "1,234 steps".
        assertEquals("1,234 steps", stepCount.getText().toString());

        // Steps add up: 1234 + 766 = 2000, shown as "2,000 steps" on the same TextView after
        // another idle, so the label updates in place without reopening the screen.
        BuzzPedometer.getInstance().onSensorSteps(766);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2,000 steps", stepCount.getText().toString());
    }
}
