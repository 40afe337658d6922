package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanrivio.streetgamer.data.BbsData;
import com.lanrivio.streetgamer.data.DiscussionData;
import com.lanrivio.streetgamer.ui.activity.DiscussionDetailActivity;
import com.lanrivio.streetgamer.ui.activity.DiscussionListActivity;
import com.lanrivio.streetgamer.ui.activity.WriteDiscussionActivity;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * A board's posts, a post with its picture and replies, writing and deleting posts, signed in
 * as the seed user NightOwl (1001) on a board of user 1002, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * This prefix is joined to the key names of the tray preferences the tests write.
     */
    private static final String PREF = "tv.streetgamer.preference.";
    /**
     * These are user 1002's credentials as form fields; further fields are appended with "&".
     */
    private static final String OTHER = "user_id=g-2b81e0d4&key=sess-1002-f41c";

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    private BbsData board;

    @Before
    public void useBackend() throws Exception {
        backend = BackendStandIn.start();
        backend.use(context);
        Screens.startProviders();
        TrayPreferenceUtils.setString(context, PREF + "KEY_UNIQUE_ID", "g-7f3a91c2");
        TrayPreferenceUtils.setString(context, PREF + "KEY_SESSION_KEY", "sess-1001-a8d2");
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NO", "1001");

        // The board is created as user 1002, so the signed-in user 1001 is not its owner. Its
        // answer's result.bbs fields are copied into the BbsData.
        JSONObject bbs = backend.call("/api/bbs/create", OTHER + "&name=Raiders").getJSONObject("result").getJSONObject("bbs");
        board = new BbsData();
        board.setItemNo(bbs.getString("no"));
        board.setType(bbs.getString("type"));
        board.setName(bbs.getString("name"));
        board.setUserNo(bbs.getString("user_no"));
    }

    @After
    public void endProcess() throws Exception {
        backend.close();
        Screens.endProcess();
    }

    @Test
    public void boardPostOpensWithItsPictureAndKeepsAReply() throws Exception {
        backend.call("/api/discussion/write", OTHER + "&bbs_no=" + board.getItemNo()
                + "&subject=Raid+tonight&content=Who+joins+at+nine&discussion_file=raid.png");

        DiscussionListActivity list = openBoard();
        assertTrue("the board's post is listed", Screens.runUntil(() -> Screens.texts(list).contains("Raid tonight"), 30000));
        Screens.print(list);

        // rowOf matches the title on the row's tag, and it looks only among rows currently laid
        // out in the list.
        View row = rowOf(list.findViewById(R.id.recyclerview), "Raid tonight");
        row.performClick();
        // Robolectric records a started activity rather than launching it. The test therefore
        // takes the intent and builds the detail screen from it itself.
        Intent opened = Screens.nextStartedActivity(5000);
        assertEquals(DiscussionDetailActivity.class.getName(), opened.getComponent().getClassName());

        DiscussionDetailActivity detail = Robolectric.buildActivity(DiscussionDetailActivity.class, opened).setup().get();
        assertTrue("the post opens with its picture", Screens.runUntil(() -> Screens.texts(detail).contains("Who joins at nine")
                && Screens.texts(detail).contains("http://images.service.example/discussion/raid.png"), 30000));

        detail.findViewById(R.id.layout_attachdata_root).performClick();
        assertTrue("the picture opens", Screens.runUntil(() -> Screens.fragments(detail).contains("AttachPictureFragment"), 5000));
        // Back pops the picture fragment; the next wait checks that no fragment is left.
        detail.onBackPressed();
        assertTrue(Screens.runUntil(() -> Screens.fragments(detail).isEmpty(), 5000));

        EditText input = detail.findViewById(R.id.edittxt_video_comment_input);
        input.setText("Count me in");
        detail.findViewById(R.id.btn_video_comment_send).performClick();
        // Sent, the input is emptied; the reply is then listed under the post (the list scrolled
        // to its end, below the post's picture).
        ListView rows = detail.findViewById(R.id.recyclerview);
        assertTrue("the reply shows under the post", Screens.runUntil(() -> {
            // ListView only creates views for rows on screen. Each poll therefore scrolls to the
            // last row, so the reply's row exists when its text is looked for.
            rows.setSelection(rows.getCount() - 1);
            return input.length() == 0 && Screens.texts(detail).contains("Count me in");
        }, 30000));
        Screens.print(detail);
        // The discussion number is read back from the opened intent's parcelable extra.
        JSONArray replies = replies(opened);
        assertEquals(1, replies.length());
        assertEquals("Count me in", replies.getJSONObject(0).getString("reply"));
    }

    @Test
    public void aPostNeedsItsTitleAndKeepsItsPicture() throws Exception {
        // performClick returns false when no listener handled the tap. write is then null, and the
        // next line fails with a NullPointerException.
        Intent write = Robolectric.buildActivity(DiscussionListActivity.class, boardIntent()).setup().get().findViewById(R.id.fab)
                .performClick() ? Screens.nextStartedActivity(5000) : null;
        assertEquals(WriteDiscussionActivity.class.getName(), write.getComponent().getClassName());
        WriteDiscussionActivity writer = Robolectric.buildActivity(WriteDiscussionActivity.class, write).setup().get();

        File picture = new File(context.getCacheDir(), "screenshot.png");
        // A four-byte file named screenshot.png in the cache dir is the picture the writer picks.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        writer.findViewById(R.id.btn_discussion_attach).performClick();
        Intent pick = shadowOf(writer).getNextStartedActivityForResult().intent;
        // The attach button's activity-for-result is answered with the file's URI, as a picker's
        // OK result would answer it.
        shadowOf(writer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ((EditText) writer.findViewById(R.id.edittxt_discussion_content)).setText("Anyone for a run?");
        writer.findViewById(R.id.btn_discussion_send).performClick();
        // The condition is never true, so this only lets 1000 pass for any request to go out; its
        // result is ignored.
        Screens.runUntil(() -> false, 1000);
        assertFalse("no title, not sent", writer.isFinishing());
        assertEquals(0, posts().length());

        ((EditText) writer.findViewById(R.id.edittxt_discussion_title)).setText("Speed run");
        writer.findViewById(R.id.btn_discussion_send).performClick();
        assertTrue("the post is written", Screens.runUntil(writer::isFinishing, 30000));
        JSONObject post = posts().getJSONObject(0);
        assertEquals("Speed run", post.getString("subject"));
        assertEquals("http://images.service.example/discussion/screenshot.png",
                post.getJSONArray("attachments").getJSONObject(0).getString("file_url"));
    }

    @Test
    public void onlyTheWriterDeletesAPostAndBlankRepliesAreNotSent() throws Exception {
        backend.call("/api/discussion/write", OTHER + "&bbs_no=" + board.getItemNo() + "&subject=Theirs&content=Their+post");
        backend.call("/api/discussion/write", "user_id=g-7f3a91c2&key=sess-1001-a8d2&bbs_no=" + board.getItemNo()
                + "&subject=Mine&content=My+post");
        // The tests treat index 0 as "Mine", written last, and index 1 as "Theirs", so they rely
        // on the list returning newest first.
        JSONArray posts = posts();

        DiscussionDetailActivity theirs = openPost(posts.getJSONObject(1));
        // The options menu is inflated into a fresh MenuBuilder so the delete item's visibility
        // can be read directly.
        Menu menu = new MenuBuilder(theirs);
        theirs.onCreateOptionsMenu(menu);
        assertFalse("no delete on another's post", menu.findItem(R.id.action_delete).isVisible());
        // The test waits until the comment input exists before typing into it.
        assertTrue(Screens.runUntil(() -> theirs.findViewById(R.id.edittxt_video_comment_input) != null, 30000));
        ((EditText) theirs.findViewById(R.id.edittxt_video_comment_input)).setText("   ");
        theirs.findViewById(R.id.btn_video_comment_send).performClick();
        Screens.runUntil(() -> false, 1000);
        assertEquals(0, replies(posts.getJSONObject(1).getString("no")).length());

        DiscussionDetailActivity mine = openPost(posts.getJSONObject(0));
        menu = new MenuBuilder(mine);
        mine.onCreateOptionsMenu(menu);
        assertTrue("delete on one's own post", menu.findItem(R.id.action_delete).isVisible());
        // Choosing delete opens a confirmation dialog; its positive button carries the deletion
        // out.
        mine.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue("the post is deleted", Screens.runUntil(mine::isFinishing, 30000));
        // The deleted post's screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
        posts = posts();
        assertEquals(1, posts.length());
        assertEquals("Theirs", posts.getJSONObject(0).getString("subject"));
    }

    /**
     * The board travels as a parcelable extra under the list screen's key.
     */
    private Intent boardIntent() {
        return new Intent(context, DiscussionListActivity.class).putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BBS_DATA", board);
    }

    /** The board's screen, as a board's host opens it (GameVideoListActivity's board tab). */
    private DiscussionListActivity openBoard() {
        return Robolectric.buildActivity(DiscussionListActivity.class, boardIntent()).setup().get();
    }

    /**
     * Only the number, writer and title are filled in. The writer's number is what the delete
     * checks compare against the signed-in user.
     */
    private DiscussionDetailActivity openPost(JSONObject post) throws Exception {
        DiscussionData data = new DiscussionData();
        data.setItemNo(post.getString("no"));
        data.setUserNo(post.getString("user_no"));
        data.setTitle(post.getString("subject"));
        return Robolectric.buildActivity(DiscussionDetailActivity.class, new Intent(context, DiscussionDetailActivity.class)
                .putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_DISCUSSION_DATA", data)).setup().get();
    }

    /**
     * Only direct children are scanned. A title with no matching row fails the test with an
     * AssertionError instead of returning null.
     */
    private static View rowOf(View list, String title) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            Object tag = group.getChildAt(i).getTag(R.string.tag_info);
            if (tag instanceof DiscussionData && title.equals(((DiscussionData) tag).getTitle())) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private JSONArray posts() throws Exception {
        return backend.call("/api/discussion/list", "bbs_no=" + board.getItemNo()).getJSONObject("result").getJSONArray("discussions");
    }

    private JSONArray replies(Intent opened) throws Exception {
        DiscussionData data = opened.getParcelableExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_DISCUSSION_DATA");
        return replies(data.getItemNo());
    }

    private JSONArray replies(String discussionNo) throws Exception {
        return backend.call("/api/discussion/reply_list", "discussion_no=" + discussionNo).getJSONObject("result").getJSONArray("replies");
    }
}
