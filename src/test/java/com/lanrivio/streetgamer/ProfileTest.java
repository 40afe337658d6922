/*
 * Runs the profile screens against a fresh BackendStandIn per test, with user 1001's sign-in
 * written to tray preferences before any screen starts. useBackend starts the backend, points the
 * context at it, starts providers, then stores the unique id, session key, user number and name;
 * endProcess closes the backend and ends the process after each test. Tests open ProfileActivity
 * with a user number and page number: 1 for another user's profile, 2 for the signed-in user's
 * edit page. They wait for loaded text, act through tap, and check both the screen and the
 * backend's user records read through user(). The first test drives ManagementAdapter directly,
 * without an activity.
 */
package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanrivio.streetgamer.ui.activity.ProfileActivity;
import com.lanrivio.streetgamer.ui.adapter.ManagementAdapter;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Another user's profile with its counts, follow and unfollow, and editing the nickname,
 * signed in as the seed user NightOwl (1001), against the backend stand-in (a fresh one per test).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Prefix shared by every preference key written and read in this test.
     */
    private static final String PREF = "tv.streetgamer.preference.";
    /**
     * Query parameters that identify the signed-in user on direct backend calls; they match the
     * unique id and session key stored in useBackend.
     */
    private static final String ME = "user_id=g-7f3a91c2&key=sess-1001-a8d2";

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void useBackend() throws Exception {
        backend = BackendStandIn.start();
        backend.use(context);
        Screens.startProviders();
        // These four values make the app treat user 1001 as signed in; they are written before any
        // activity is built so the first screen already sees them.
        TrayPreferenceUtils.setString(context, PREF + "KEY_UNIQUE_ID", "g-7f3a91c2");
        TrayPreferenceUtils.setString(context, PREF + "KEY_SESSION_KEY", "sess-1001-a8d2");
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NO", "1001");
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NAME", "NightOwl");
    }

    @After
    public void endProcess() throws Exception {
        // The backend is closed first, then the process is ended.
        backend.close();
        Screens.endProcess();
    }

    /** A followers list (users2) row labels its button for its own user, on a holder an earlier row used. */
    @Test
    public void aFollowerRowLabelsItsButtonForWhetherTheUserIsFollowed() {
        // Two rows in order: index 0 is user 1002 and not followed, index 1 is user 1004 and
        // followed.
        JsonArray followers = new JsonArray();
        for (boolean followed : new boolean[]{false, true}) {
            JsonObject row = new JsonObject();
            row.addProperty("no", followed ? "1004" : "1002");
            row.addProperty("nickname", followed ? "TurboKim" : "PixelPam");
            row.addProperty("profile_image_url", "");
            row.addProperty("is_follow", followed);
            followers.add(row);
        }
        // The "users2" list type is the one this test treats as a followers list.
        ManagementAdapter adapter = new ManagementAdapter(context, "users2");
        adapter.setList(followers);
        // One holder is made for row 0's view type and reused for row 1, so the second assertion
        // shows that binding relabels the button instead of keeping the earlier row's text.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(0));
        // The button is found once, before any binding; both assertions read this same view.
        TextView button = holder.itemView.findViewById(R.id.i_profile_management_item_btn);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(context.getString(R.string.follow), button.getText().toString());
        adapter.onBindViewHolder(holder, 1);
        // A row whose is_follow is true gets the unfollow label, replacing the follow label left
        // by row 0.
        assertEquals(context.getString(R.string.unfollow_button), button.getText().toString());
    }

    @Test
    public void anotherUsersProfileShowsTheirCountsAndFollowChangesBothSides() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, profileIntent("1004", 1)).setup().get();
        // Both the nickname and the follower-count view must be present, since the header is
        // filled in only after the user's info arrives; the wait is up to 30 s.
        assertTrue("TurboKim's profile is shown", Screens.runUntil(() -> Screens.texts(profile).contains("TurboKim")
                && profile.findViewById(R.id.headerview_profile_user_follow_cnt) != null, 30000));
        Screens.print(profile);
        TextView followers = profile.findViewById(R.id.headerview_profile_user_follow_cnt);
        // User 1004 starts with one follower in the backend's seed data.
        assertEquals("1", followers.getText().toString());

        tap(profile.findViewById(R.id.headerview_profile_user_follow));
        // Following raises the shown count from 1 to 2, and the backend agrees on both sides:
        // 1004's follower_cnt becomes 2 and 1001's following_cnt goes from 2 to 3.
        assertTrue("the follow is counted", Screens.runUntil(() -> "2".equals(followers.getText().toString()), 10000));
        assertEquals(2, user("1004").getInt("follower_cnt"));
        assertEquals(3, user("1001").getInt("following_cnt"));

        // A second tap on the same button unfollows, and both counts drop back: 2 to 1 for 1004,
        // and 3 to 2 for 1001.
        tap(profile.findViewById(R.id.headerview_profile_user_follow));
        assertTrue("the unfollow is counted", Screens.runUntil(() -> "1".equals(followers.getText().toString()), 10000));
        assertEquals(1, user("1004").getInt("follower_cnt"));
        assertEquals(2, user("1001").getInt("following_cnt"));
    }

    /** Turned before the user's info has come, the screen still shows the profile. */
    @Test
    public void aProfileTurnedWhileItLoadsStillShowsIt() throws Exception {
        // recreate runs right after create, before start, which mirrors turning the device while
        // the user's info is still being fetched; the recreated activity must still load it within
        // 30 s.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, profileIntent("1004", 1))
                .create().recreate().start().resume().visible().get();
        assertTrue("TurboKim's profile is shown", Screens.runUntil(() -> Screens.texts(profile).contains("TurboKim"), 30000));
    }

    @Test
    public void nicknameEditRefusesAnEmptyNameAndShowsTheNewOne() throws Exception {
        // Page 2 with the signed-in user's own number opens the edit page.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, profileIntent("1001", 2)).setup().get();
        assertTrue("the edit page is shown", Screens.runUntil(() -> profile.findViewById(R.id.f_profile_edit_nickname) != null
                && Screens.texts(profile).contains("NightOwl"), 30000));

        // An empty name sends nothing, so the backend still holds the old nickname; a real name is
        // then stored on the server.
        assertEquals("nothing is sent for an empty name", "NightOwl", renameTo(profile, "").getString("nickname"));
        assertEquals("OwlKing", renameTo(profile, "OwlKing").getString("nickname"));
        TextView shownName = profile.findViewById(R.id.txtview_profile_edit_username);
        // After the rename, both the edit page's name view and the stored KEY_USER_NAME preference
        // show the new name.
        assertTrue(Screens.runUntil(() -> "OwlKing".equals(shownName.getText().toString()), 10000));
        assertEquals("OwlKing", TrayPreferenceUtils.getString(context, PREF + "KEY_USER_NAME"));
    }

    /** Types name in the nickname dialog, confirms it, and answers the server's user 1001. */
    private JSONObject renameTo(ProfileActivity profile, String name) throws Exception {
        // Tapping the nickname row opens a MaterialDialog, taken as the latest dialog ShadowDialog
        // recorded.
        tap(profile.findViewById(R.id.f_profile_edit_nickname));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittxt_alert_input)).setText(name);
        tap(dialog.getActionButton(DialogAction.POSITIVE));
        // The condition is never true, so this runs for the whole 1500 ms, giving the rename
        // request time to finish before the user is read back; the user is read even when nothing
        // was sent.
        Screens.runUntil(() -> false, 1500);
        return user("1001");
    }

    private Intent profileIntent(String userNo, int pageNo) {
        // The user-number key is exactly the string shown, with no dot between the prefix and the
        // name; the page number chooses profile (1) or edit page (2).
        return new Intent(context, ProfileActivity.class).putExtra("tv.streetgamer.fragmentKEY_VALUE_USER_NO", userNo)
                .putExtra("EXTRA_VALUE_PROFILE_PAGE_NO", pageNo);
    }

    private JSONObject user(String userNo) throws Exception {
        // Asks the backend directly for a user's info as the signed-in user and returns its
        // "result" object, whose counts and nickname the tests compare.
        return backend.call("/api/user/info", ME + "&user_no=" + userNo).getJSONObject("result");
    }

    /**
     * After the click, idling the main looper runs the work the click posted, so the caller sees
     * its effects at once.
     */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingThePhotoOnTheEditPageOpensThePicturePicker() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, profileIntent("1001", 2)).setup().get();
        assertTrue("the edit page is shown", Screens.runUntil(() -> profile.findViewById(R.id.imgview_profile_edit_user_thumb) != null
                && Screens.texts(profile).contains("NightOwl"), 30000));

        tap(profile.findViewById(R.id.imgview_profile_edit_user_thumb));
        // The started intent carries the picker intent in EXTRA_INTENT, as a chooser does, so the
        // inner intent's action is the one checked.
        Intent picker = shadowOf(profile).getNextStartedActivity();
        assertNotNull("no picture picker", picker);
        assertEquals(Intent.ACTION_PICK, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
