/*
 * Checks the community timeline under Robolectric. Each test writes posts and replies directly to
 * the backend as two seeded users, then opens MainActivity, switches the bottom navigation to the
 * community tab and polls for rows. Before each test a fresh BackendStandIn is started and the
 * sign-in preferences are written; After closes both. entry finds a laid-out row by its
 * description text, which lets the reload test check one row's reply field after a newer entry
 * arrives.
 */
package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A timeline post with a reply is listed on the community tab's timeline, signed in as the
 * seed user NightOwl (1001), against the backend stand-in (a fresh one per test).
 */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    private static final String PREF = "tv.streetgamer.preference.";

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void useBackend() throws Exception {
        // A new server per test, so posts written by one test never appear in another.
        backend = BackendStandIn.start();
        backend.use(context);
        Screens.startProviders();
        // These preferences match the credentials the reply call uses below, so the app reads the
        // timeline as that user.
        TrayPreferenceUtils.setString(context, PREF + "KEY_UNIQUE_ID", "g-7f3a91c2");
        TrayPreferenceUtils.setString(context, PREF + "KEY_SESSION_KEY", "sess-1001-a8d2");
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NO", "1001");
    }

    @After
    public void endProcess() throws Exception {
        backend.close();
        Screens.endProcess();
    }

    @Test
    public void timelinePostWithAReplyIsListed() throws Exception {
        // The post is written with the other user's credentials. The discussion number it returns
        // is needed to reply to it.
        String discussionNo = backend.call("/api/discussion/write",
                "user_id=g-2b81e0d4&key=sess-1002-f41c&subject=Raid+tonight&content=Who+joins+the+raid+at+nine")
                .getJSONObject("result").getString("discussion_no");
        // The reply comes from the signed-in user; the test expects code 200.
        assertEquals(200, backend.call("/api/discussion/do_reply",
                "user_id=g-7f3a91c2&key=sess-1001-a8d2&discussion_no=" + discussionNo + "&reply=Count+me+in").getInt("code"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.activity_main_bottom_navigation)).setSelectedItemId(R.id.navigation_comm);
        // Both the post text and the reply text must be on screen.
        boolean listed = Screens.runUntil(() -> Screens.texts(main).contains("Who joins the raid at nine")
                && Screens.texts(main).contains("Count me in"), 30000);
        Screens.print(main);
        assertTrue("the post and its reply are listed", listed);
    }

    /** The timeline row showing the entry with this text, or null. */
    private static View entry(MainActivity main, String text) {
        // Only rows currently laid out are children, so an entry scrolled out of view is not
        // found. The null check covers the time before the timeline is inflated.
        RecyclerView list = main.findViewById(R.id.fragment_timeline_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView desc = list.getChildAt(i).findViewById(R.id.txtview_timeline_text_desc);
            // contentEquals compares the text with any CharSequence, such as the Spanned a
            // TextView may hold.
            if (desc != null && text.contentEquals(desc.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A reply typed under an entry does not move to a newer entry when the timeline reloads. */
    @Test
    public void aTypedReplyDoesNotMoveToANewerEntryOnReload() throws Exception {
        backend.call("/api/discussion/write", "user_id=g-2b81e0d4&key=sess-1002-f41c&subject=Raid+tonight&content=Who+joins+the+raid+at+nine");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.activity_main_bottom_navigation)).setSelectedItemId(R.id.navigation_comm);
        assertTrue(Screens.runUntil(() -> entry(main, "Who joins the raid at nine") != null, 30000));
        ((EditText) entry(main, "Who joins the raid at nine").findViewById(R.id.edittxt_timeline_reply_input)).setText("See you there");

        // A newer post written after the reply was typed, so that the reloaded list holds an entry
        // newer than the one replied to.
        backend.call("/api/discussion/write", "user_id=g-2b81e0d4&key=sess-1002-f41c&subject=Farm&content=Harvest+at+ten");
        // Sends the refresh action the timeline is expected to reload on.
        context.sendBroadcast(new Intent("tv.streetgamer.intent.action.ACTION_TIMELINE_REFRESH"));
        assertTrue(Screens.runUntil(() -> entry(main, "Harvest at ten") != null, 30000));
        // The newer entry's input is empty, so the typed text stayed with the entry it was typed
        // under rather than passing to the newer entry.
        assertEquals("", ((EditText) entry(main, "Harvest at ten").findViewById(R.id.edittxt_timeline_reply_input)).getText().toString());
    }
}
