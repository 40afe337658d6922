/*
 * Drives the app's launch path under Robolectric. Each test builds IntroActivity or MainActivity
 * and then polls with Screens.runUntil until the expected texts, fragments, dialog or started
 * intent appear, because the screens fill from HTTP requests that finish later. Most tests use the
 * backend and context inherited from BackendTest. The Live tab and update-dialog tests start their
 * own seeded BackendStandIn, point the app at it with use(context), and close it through
 * try-with-resources. The unreachable-server test writes a dead URL into the server preference
 * directly.
 */
package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.activity.IntroActivity;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The app's start, from the launcher's IntroActivity through the intro request and the home
 * lists to MainActivity's home, against the backend stand-in. Prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

    @Test
    public void startReachesHomeWithPostsAndGames() throws Exception {
        // setup() runs create, start and resume, so the intro's request is already under way when
        // this returns.
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
        Screens.print(intro.get());

        // Waits up to 30 s for the intro to launch something. The returned intent is then used to
        // build MainActivity, so the main screen gets whatever extras the intro put in it.
        Intent next = Screens.nextStartedActivity(30000);
        assertNotNull("IntroActivity opened no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The intro finishes itself once it has handed over to the main screen.
        assertTrue(intro.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Both a post subject and a game name must appear, so both home lists have loaded.
        // runUntil returns false on timeout instead of throwing, which lets the screen be printed
        // before the assertion fails.
        boolean shown = Screens.runUntil(() -> {
            List<String> texts = Screens.texts(main);
            return texts.contains("Kingdom Raid: new season day 1") && texts.contains("Pixel Farm");
        }, 30000);
        Screens.print(main);
        assertTrue("home shows the stand-in's live posts and games", shown);
        // The entry is checked in the form Screens.fragments reports it, naming the home fragment
        // under the pager fragment.
        assertTrue(Screens.fragments(main).contains("MainPagerFragment/HomeFragment"));
    }

    /** The Live tab pages through 50 live posts (a page holds 40) and lists each once. */
    @Test
    public void theLiveTabListsFiftyLivePostsOnceEach() throws Exception {
        // Adds 46 copies of the post at index 6, numbered 6001 to 6046, each with its own subject
        // and video id. Together with the seed's live posts they make the 50 the test counts.
        // Parsing the copy from toString() gives a new JSONObject, so the put calls leave the
        // original post unchanged.
        try (BackendStandIn liveBackend = BackendStandIn.start("live", seed -> {
            JSONArray posts = seed.getJSONArray("posts");
            for (int i = 1; i <= 46; i++) {
                posts.put(new JSONObject(posts.getJSONObject(6).toString()).put("no", String.valueOf(6000 + i))
                        .put("subject", "Street walk " + i).put("video_yt_id", "yt" + (6000 + i)));
            }
        })) {
            // Points the app at this server only; the try block closes it afterwards.
            liveBackend.use(context);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
            // A one-element array, so the polling lambda can store the list it finds.
            RecyclerView[] list = new RecyclerView[1];
            // The list exists and has laid out more than one child, so the first page has arrived.
            assertTrue(Screens.runUntil(() -> (list[0] = liveList(main)) != null && list[0].getChildCount() > 1, 30000));

            // Scrolled to the end until the end stays put for a second: no page is on its way.
            long[] stable = {0, 0};
            assertTrue(Screens.runUntil(() -> {
                int count = list[0].getAdapter().getItemCount();
                list[0].scrollToPosition(count - 1);
                if (count != stable[0]) {
                    stable[0] = count;
                    stable[1] = System.currentTimeMillis();
                }
                return System.currentTimeMillis() - stable[1] > 1000;
            }, 60000));
            // Then walked from the top, row by row. The fourth post row is the list's ad slot, which
            // shows no post (VideoListRecyclerViewAdapter).
            int rows = 0;
            List<String> shown = new ArrayList<>();
            // The item count is read again on each pass, but after the wait above it no longer
            // grows.
            for (int i = 0; i < list[0].getAdapter().getItemCount(); i++) {
                int position = i;
                list[0].scrollToPosition(position);
                // scrollToPosition only requests a layout, so the holder for this position may not
                // be bound yet; this waits for it.
                assertTrue(Screens.runUntil(() -> list[0].findViewHolderForAdapterPosition(position) != null, 5000));
                View row = list[0].findViewHolderForAdapterPosition(position).itemView;
                // Rows without this view are other item types and are not counted as post rows.
                if (row.findViewById(R.id.row_video_list_main) != null) {
                    rows++;
                    // The ad slot has the main view but hides it, so it counts toward rows but
                    // adds nothing to shown.
                    if (row.findViewById(R.id.row_video_list_main).getVisibility() == View.VISIBLE) {
                        // The post number comes from the VideoData the adapter tagged on the row.
                        shown.add(((VideoData) row.getTag(R.string.tag_holder_video_info)).getItemNo());
                    }
                }
            }
            Screens.print(main);
            // Expects 50 post rows, of which 49 are visible posts because one row is the ad slot.
            // If the HashSet has the same size as the list, no post was repeated across pages.
            assertEquals(50, rows);
            assertEquals(49, shown.size());
            assertEquals(49, new HashSet<>(shown).size());
        }
    }

    /** The Live tab's list (the VideoListFragment the live pager shows). */
    private static RecyclerView liveList(MainActivity main) {
        // Walks three levels of fragments: those of the activity, their children, then the
        // children of a visible LiveVideoPagerFragment. It returns the recyclerview of the first
        // visible child. Until all of these exist it returns null, which is why callers poll it.
        for (Fragment pager : main.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : pager.getChildFragmentManager().getFragments()) {
                if (tab.getClass().getSimpleName().equals("LiveVideoPagerFragment") && tab.isVisible()) {
                    for (Fragment list : tab.getChildFragmentManager().getFragments()) {
                        if (list.isVisible()) {
                            return list.getView().findViewById(R.id.recyclerview);
                        }
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void versionBelowTheMinimumStopsAtTheUpdateDialog() throws Exception {
        // The seed's minimum update code is raised to 999. The app's version is then below the
        // minimum, so the intro must stop at the update dialog.
        try (BackendStandIn updateBackend = BackendStandIn.start("min-update",
                seed -> seed.getJSONObject("intro").getJSONObject("version").put("min_update_code", 999))) {
            updateBackend.use(context);
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

            // The dialog appears asynchronously after the intro request returns.
            assertTrue(Screens.runUntil(() -> ShadowDialog.getLatestDialog() != null, 30000));
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertTrue(message.getText().toString().startsWith("A new version (3.5.6)"));
            // No screen opens within 3 s and the intro stays open behind the dialog.
            assertNull(Screens.nextStartedActivity(3000));
            assertFalse(intro.isFinishing());
        }
    }

    @Test
    public void unreachableServerIsRetriedThenTheIntroCloses() throws Exception {
        String closedServer;
        // The server is started only to get a URL and is closed at once, so nothing listens at
        // that address.
        try (BackendStandIn gone = BackendStandIn.start()) {
            closedServer = gone.url;
        }
        // Writes the server preference directly instead of calling use(context), because the
        // closed server can no longer be used.
        TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_TEST_SERVER_URL", closedServer);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();

        // The intro retries and then finishes on its own; the 60 s bound leaves time for its
        // retries.
        assertTrue(Screens.runUntil(intro::isFinishing, 60000));
        // A zero timeout only checks activities that were already started.
        assertNull(Screens.nextStartedActivity(0));
    }
}
