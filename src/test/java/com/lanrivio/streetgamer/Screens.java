package com.lanrivio.streetgamer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.request.target.ViewTarget;
import androidx.startup.InitializationProvider;
import androidx.work.WorkManager;

import com.squareup.picasso.PicassoProvider;
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal;
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer;
import com.zenvitec.pedometer.BuzzPedometer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's main thread while its network answers come in, and reads what a screen shows:
 * the activity, its visible fragments and its visible texts.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Runs the main looper (its clock moving on, so delayed steps run) until condition holds.
     */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The next activity the app started, waiting for it up to timeoutMillis; null when none. */
    public static Intent nextStartedActivity(long timeoutMillis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        runUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMillis);
        return started[0];
    }

    /** The texts of the visible TextViews of the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** The visible fragments, nested ones as parent/child. */
    public static List<String> fragments(Activity activity) {
        List<String> names = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            collectFragments(((FragmentActivity) activity).getSupportFragmentManager(), "", names);
        }
        return names;
    }

    private static void collectFragments(FragmentManager manager, String prefix, List<String> names) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isVisible()) {
                String name = prefix + fragment.getClass().getSimpleName();
                names.add(name);
                collectFragments(fragment.getChildFragmentManager(), name + "/", names);
            }
        }
    }

    /**
     * Android starts the app in a fresh process each time; Robolectric starts the next test's
     * application in this one, where Glide still remembers that its view tag was used (the
     * application sets it once per process), and the reward SDK's pedometer its count and its
     * component.
     */
    public static void endProcess() throws ReflectiveOperationException {
        reset(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        reset(BuzzPedometer.class, "sInstance", null);
        reset(BuzzAdPopPedometer.class, "initialized", false);
        reset(BuzzAdPopInternal.class, "pedometerComponent", null);
    }

    private static void reset(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Android creates the app's content providers when it starts; Robolectric creates them when
     * asked. Picasso's gives Picasso the application context; androidx.startup's starts WorkManager
     * (once a process, as on a device).
     */
    public static void startProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.lanrivio.streetgamer.com.squareup.picasso");
        if (!WorkManager.isInitialized()) {
            Robolectric.setupContentProvider(InitializationProvider.class, "com.lanrivio.streetgamer.androidx-startup");
        }
    }

    /** Prints what the screen shows. */
    public static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        System.out.println("   fragments: " + fragments(activity));
        System.out.println("   texts: " + texts(activity));
    }
}
