package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.lanrivio.streetgamer.ui.activity.IntroActivity;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import java.util.List;

/**
 * J1: the app's start, from the launcher's IntroActivity through the intro request and the home
 * lists to MainActivity's home, against the backend stand-in. Prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

    @Test
    public void startReachesHomeWithPostsAndGames() throws Exception {
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        Screens.print(intro.get());

        Intent next = Screens.nextStartedActivity(30000);
        assertNotNull("IntroActivity opened no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        boolean shown = Screens.runUntil(() -> {
            List<String> texts = Screens.texts(main);
            return texts.contains("Kingdom Raid: new season day 1") && texts.contains("Pixel Farm");
        }, 30000);
        Screens.print(main);
        assertTrue("home shows the stand-in's live posts and games", shown);
        assertTrue(Screens.fragments(main).contains("MainPagerFragment/HomeFragment"));
    }

    @Test
    public void versionBelowTheMinimumStopsAtTheUpdateDialog() throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        seed.getJSONObject("intro").getJSONObject("version").put("min_update_code", 999);
        Path seedFile = Paths.get("target/seed-min-update.json");
        Files.write(seedFile, seed.toString().getBytes(StandardCharsets.UTF_8));
        try (BackendStandIn updateBackend = BackendStandIn.start(seedFile.toString())) {
            updateBackend.use(context);
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

            assertTrue(Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null, 30000));
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertTrue(message.getText().toString().startsWith("A new version (3.5.6)"));
            assertNull(Screens.nextStartedActivity(3000));
            assertFalse(intro.isFinishing());
        }
    }

    @Test
    public void unreachableServerIsRetriedThenTheIntroCloses() throws Exception {
        String closedServer;
        try (BackendStandIn gone = BackendStandIn.start()) {
            closedServer = gone.url;
        }
        TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_TEST_SERVER_URL", closedServer);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        assertTrue(Screens.runUntil(intro::isFinishing, 60000));
        assertNull(Screens.nextStartedActivity(0));
    }
}
