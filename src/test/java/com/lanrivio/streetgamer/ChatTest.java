package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanrivio.streetgamer.data.LiveChatData;

import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.activity.ProfileActivity;
import com.lanrivio.streetgamer.ui.activity.WideModeActivity;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import lab.ggoma.chat.GGomaChatClient;
import lab.ggoma.chat.GGomaChatStatusStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A live post's chat beside the player (LiveChatFragment) with the streamer in
 * the room (the app's own chat client, lab.ggoma.chat.GGomaChatClient), against the backend and
 * chat stand-ins: messages both ways, a candy gift, a mute and a kick.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends BackendTest {

    private static final String PREF = "tv.streetgamer.preference.";

    private GGomaChatClient streamer;

    /** The live post being watched. */
    private VideoData chat;

    /** The chat packets the streamer's client received, as "TYPE payload". */
    private final List<String> streamerSaw = new CopyOnWriteArrayList<>();

    /** The viewer's main screen; its chat disconnects when it pauses. */
    private ActivityController<MainActivity> viewer;

    /**
     * Both sides leave the room before the test ends, so no chat packet reaches a screen (and lays
     * it out) after Robolectric has let go of the application.
     */
    @After
    public void disconnectStreamer() {
        if (viewer != null) {
            viewer.pause().stop().destroy();
        }
        if (streamer != null) {
            streamer.disconnect();
        }
    }

    /** A live post opened by PixelQueen (1002), its streamer (given by id, session, number) in the room. */
    private MainActivity watchLivePost(String postNo, String ownerId, String ownerKey, String ownerNo) throws Exception {
        TrayPreferenceUtils.setString(context, PREF + "KEY_UNIQUE_ID", "g-2b81e0d4");
        TrayPreferenceUtils.setString(context, PREF + "KEY_SESSION_KEY", "sess-1002-f41c");
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NO", "1002");
        VideoData post = chat = GHttpClientResponseParser.parseVideoData(context,
                backend.call("/api/post/info", "post_no=" + postNo).getJSONObject("result").getJSONObject("post"));

        streamer = new GGomaChatClient();
        streamer.setMyInfo(ownerNo, ownerId, ownerKey, "streamer-device");
        assertTrue(streamer.connect(post.getChatServerHost(), post.getChatServerPort(), post.getItemNo()));
        streamer.setInterface(new GGomaChatClient.IGGomaChatClient() {
            @Override
            public void onChatEvent(GGomaChatClient client, GGomaChatStatusStore store, GGomaChatClient.GGomaEvent event) {
                if (event.type == GGomaChatClient.EventType.CONT) {
                    client.sendEvent(GGomaChatClient.EventType.JOIN);
                } else {
                    streamerSaw.add(event.type + " " + event.payload);
                }
            }

            @Override
            public void onChatError(GGomaChatClient client, GGomaChatStatusStore store, GGomaChatClient.GGomaEvent event) {
            }
        });
        assertTrue(Screens.runUntil(() -> streamer.getChatStatusStore().isExistUser(ownerNo), 20000));

        viewer = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = viewer.get();
        // Opened as a list row's tap opens it.
        main.loadPlayer(post);
        assertTrue(Screens.runUntil(() -> streamer.getChatStatusStore().isExistUser("1002"), 30000));
        return main;
    }

    private static boolean shows(MainActivity main, String text) {
        return Screens.texts(main).stream().anyMatch(t -> t.contains(text));
    }

    private static void send(MainActivity main, String text) {
        EditText input = main.findViewById(R.id.edittxt_video_live_chat_input);
        input.setText(text);
        main.findViewById(R.id.btn_video_live_chat_send).performClick();
    }

    private boolean streamerSawMessage(String text) {
        return streamerSaw.stream().anyMatch(p -> p.startsWith("MESG ") && p.contains("\"msg\":\"" + text + "\""));
    }

    /**
     * The streamer's message shows in the viewer's chat, the viewer's reaches the room with its
     * swear word masked; a blank one is not sent.
     */
    @Test
    public void aViewerAndTheStreamerSeeEachOthersMessages() throws Exception {
        MainActivity main = watchLivePost("5010", "g-7f3a91c2", "sess-1001-a8d2", "1001");
        streamer.sendEvent(GGomaChatClient.EventType.MESG, "welcome to the raid");
        assertTrue(Screens.runUntil(() -> shows(main, "welcome to the raid"), 20000));

        send(main, "   ");
        send(main, "hello from PixelQueen, shit happens");
        assertTrue(Screens.runUntil(() -> streamerSawMessage("hello from PixelQueen, **** happens"), 20000));
        assertTrue(Screens.runUntil(() -> shows(main, "hello from PixelQueen, **** happens"), 20000));
        // The blank message was not sent: the filtered one is the viewer's only message in the room.
        assertEquals(1, streamerSaw.stream().filter(p -> p.startsWith("MESG ") && p.contains("\"userno\":\"1002\"")).count());
    }

    /**
     * A pause leaves the room, also when the user check it asked for on resuming answers after it;
     * the chat's receiver (follow and like answers) goes with the screen that showed it.
     */
    @Test
    public void theChatStopsListeningWhenItsScreenCloses() throws Exception {
        watchLivePost("5010", "g-7f3a91c2", "sess-1001-a8d2", "1001");
        leavesTheRoomOnPause(viewer);
        viewer.stop().destroy();
        viewer = null;
        for (ShadowApplication.Wrapper receiver : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction("tv.streetgamer.intent.action.ACTION_POST_FOLLOW_FAILED"));
        }

        // Wide mode's chat, the same way.
        Bundle bundle = new Bundle();
        bundle.putParcelable("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA", chat);
        ActivityController<WideModeActivity> wide = Robolectric.buildActivity(WideModeActivity.class,
                new Intent(context, WideModeActivity.class).putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE", bundle)).setup();
        assertTrue(Screens.runUntil(() -> streamer.getChatStatusStore().isExistUser("1002"), 20000));
        leavesTheRoomOnPause(wide);
        wide.stop().destroy();
    }

    /** Pauses the screen in the room, then resumes and pauses it again before its user check answers. */
    private void leavesTheRoomOnPause(ActivityController<?> screen) throws Exception {
        screen.pause();
        assertTrue(Screens.runUntil(() -> !streamer.getChatStatusStore().isExistUser("1002"), 20000));
        screen.resume().pause();
        assertFalse("the late answer joins no paused screen to the room",
                Screens.runUntil(() -> streamer.getChatStatusStore().isExistUser("1002"), 5000));
    }

    /** The emoji button shows the packs in the panel; a tapped emoji reaches the room. */
    @Test
    public void aTappedEmojiReachesTheRoom() throws Exception {
        MainActivity main = watchLivePost("5010", "g-7f3a91c2", "sess-1001-a8d2", "1001");
        main.findViewById(R.id.view_live_chat_input_emoji).performClick();
        PopupWindow[] panel = new PopupWindow[1];
        assertTrue(Screens.runUntil(() -> (panel[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && panel[0].isShowing(), 20000));
        RecyclerView packs = panel[0].getContentView().findViewById(R.id.i_chat_footer_select_list);
        GridView emojis = panel[0].getContentView().findViewById(R.id.i_chat_footer_grid);
        // The recent tab and the Basic pack; the Basic pack's emojis in the grid.
        assertTrue(Screens.runUntil(() -> packs.getChildCount() == 2 && emojis.getChildCount() == 3, 20000));
        emojis.getChildAt(0).performClick();
        assertTrue(Screens.runUntil(() -> streamerSawMessage("(smile)"), 20000));
    }

    /** A candy gift from the chat's candy footer leaves the viewer's balance for the streamer's and shows in the room. */
    @Test
    public void aCandyGiftMovesTheBalanceAndShowsInTheRoom() throws Exception {
        MainActivity main = watchLivePost("5010", "g-7f3a91c2", "sess-1001-a8d2", "1001");
        main.findViewById(R.id.view_live_chat_input_candy_shop).performClick();
        RecyclerView candies = main.findViewById(R.id.footer_chat_live_candy_list);
        assertTrue(Screens.runUntil(() -> candies.isShown() && candies.getChildCount() > 0, 20000));
        candies.getChildAt(0).performClick();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittxt_alert_input_point)).setText("200");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(Screens.runUntil(() -> streamerSaw.stream().anyMatch(p -> p.startsWith("ITEM ") && p.contains("\"count\":200")), 20000));
        assertTrue(Screens.runUntil(() -> shows(main, "200"), 20000));
        assertEquals(100, candy("g-2b81e0d4", "sess-1002-f41c").getInt("purchased_amt"));
        assertEquals(5600, candy("g-7f3a91c2", "sess-1001-a8d2").getInt("received_amt"));
    }

    private static JSONObject candy(String id, String key) throws Exception {
        return backend.call("/api/candy/info", "user_id=" + id + "&key=" + key).getJSONObject("result").getJSONObject("candy");
    }

    /** PixelQueen, a manager of TurboKim's (seed), kicks a viewer from the chat's row menu; the viewer leaves the room. */
    @Test
    public void aManagerKicksAViewerFromTheRoom() throws Exception {
        GGomaChatClient viewer = new GGomaChatClient();
        MainActivity main = watchLivePost("5008", "g-91d4c3e7", "sess-1004-7d55", "1004");
        try {
            viewer.setMyInfo("1005", "g-0e66b2f8", "sess-1005-c3a0", "viewer-device");
            viewer.connect(chat.getChatServerHost(), chat.getChatServerPort(), "5008");
            viewer.setInterface(new GGomaChatClient.IGGomaChatClient() {
                @Override
                public void onChatEvent(GGomaChatClient client, GGomaChatStatusStore store, GGomaChatClient.GGomaEvent event) {
                    if (event.type == GGomaChatClient.EventType.CONT) {
                        client.sendEvent(GGomaChatClient.EventType.JOIN);
                    } else if (event.type == GGomaChatClient.EventType.HELO) {
                        client.sendEvent(GGomaChatClient.EventType.MESG, "spam spam spam");
                    }
                }

                @Override
                public void onChatError(GGomaChatClient client, GGomaChatStatusStore store, GGomaChatClient.GGomaEvent event) {
                }
            });
            View[] row = new View[1];
            assertTrue(Screens.runUntil(() -> (row[0] = chatRow(main.getWindow().getDecorView(), "1005")) != null, 20000));
            row[0].performClick();
            // The row's menu (kick, mute): kick.
            View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ListView items = menu instanceof ListView ? (ListView) menu : (ListView) ((ViewGroup) menu).getChildAt(0);
            items.performItemClick(null, 0, 0);
            assertTrue(Screens.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog, 5000));
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

            assertTrue(Screens.runUntil(() -> streamerSaw.contains("QUIT {\"userno\":\"1005\"}"), 20000));
            assertFalse(streamer.getChatStatusStore().isExistUser("1005"));
            assertTrue(backend.call("/api/user/get_kick_muted_black", "post_no=5008&target_user_no=1005")
                    .getJSONObject("result").getBoolean("kick"));
        } finally {
            viewer.disconnect();
        }
    }

    /** The chat row (cardview_live_chat_root) of a message by userNo, or null. */
    private static View chatRow(View root, String userNo) {
        if (root.getId() == R.id.cardview_live_chat_root && root.isShown() && root.getTag(R.string.tag_info) instanceof LiveChatData
                && userNo.equals(((LiveChatData) root.getTag(R.string.tag_info)).getUserNo())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = chatRow(((ViewGroup) root).getChildAt(i), userNo);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A muted viewer can't type until the mute ends; a kicked one is shown out of the player. */
    @Test
    public void aMutedViewerCannotTypeAndAKickedOneLeavesThePlayer() throws Exception {
        MainActivity main = watchLivePost("5007", "t-5c07aa19", "sess-1003-09be", "1003");
        backend.call("/api/user/set_kick_muted_black", "user_id=t-5c07aa19&key=sess-1003-09be&post_no=5007&target_user_no=1002&muted=Y");
        EditText input = main.findViewById(R.id.edittxt_video_live_chat_input);
        assertTrue(Screens.runUntil(() -> !input.isEnabled(), 20000));
        assertEquals(context.getString(R.string.msg_chat_shutup_user), input.getText().toString());
        assertFalse(main.findViewById(R.id.btn_video_live_chat_send).isEnabled());

        backend.call("/api/user/set_kick_muted_black", "user_id=t-5c07aa19&key=sess-1003-09be&post_no=5007&target_user_no=1002&kick=Y");
        assertTrue(Screens.runUntil(() -> main.getSGRDraggablePlayerFragment() == null
                || !main.getSGRDraggablePlayerFragment().isAdded(), 20000));
        assertEquals(context.getString(R.string.msg_chat_kick_user), ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.runUntil(() -> !streamer.getChatStatusStore().isExistUser("1002"), 20000));
    }

    /** A streamer takes a user off the black list from the profile's management page. */
    @Test
    public void aStreamerTakesAUserOffTheBlackList() throws Exception {
        String me = "user_id=g-91d4c3e7&key=sess-1004-7d55";
        backend.call("/api/user/set_kick_muted_black", me + "&target_user_no=1005&black=Y");
        TrayPreferenceUtils.setString(context, PREF + "KEY_UNIQUE_ID", "g-91d4c3e7");
        TrayPreferenceUtils.setString(context, PREF + "KEY_SESSION_KEY", "sess-1004-7d55");
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NO", "1004");
        Intent intent = new Intent(context, ProfileActivity.class).putExtra("tv.streetgamer.fragmentKEY_VALUE_USER_NO", "1004")
                .putExtra("EXTRA_VALUE_PROFILE_PAGE_NO", 6);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        String remove = context.getString(R.string.remove_black_list);
        assertTrue(Screens.runUntil(() -> Screens.texts(profile).contains("quietviewer") && Screens.texts(profile).contains(remove), 20000));

        ArrayList<View> found = new ArrayList<>();
        profile.getWindow().getDecorView().findViewsWithText(found, remove, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertTrue(Screens.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog, 5000));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertTrue(Screens.runUntil(() -> !Screens.texts(profile).contains("quietviewer"), 20000));
        assertEquals(0, backend.call("/api/user/black_users", me).getJSONObject("result").getJSONArray("blacklist").length());
    }

    /** A capital dotted I (\u0130, longer in lower case) before a swear word: the message is sent, only the word masked. */
    @Test
    public void aSwearWordAfterACapitalDottedIIsMasked() throws Exception {
        MainActivity main = watchLivePost("5010", "g-7f3a91c2", "sess-1001-a8d2", "1001");
        send(main, "\u0130stanbul shit");
        assertTrue(Screens.runUntil(() -> shows(main, "\u0130stanbul ****"), 20000));
    }
}
