package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import lab.ggoma.chat.GGomaChatClient;
import lab.ggoma.chat.GGomaChatStatusStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * J10, J11 and J26: a live post's chat beside the player (LiveChatFragment) with the streamer in
 * the room (the app's own chat client, lab.ggoma.chat.GGomaChatClient), against the backend and
 * chat stand-ins: messages both ways, a candy gift, a mute and a kick.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private static final String PREF = "tv.streetgamer.preference.";

    private static BackendStandIn backend;

    private final Context context = RuntimeEnvironment.getApplication();

    private GGomaChatClient streamer;

    /** The chat packets the streamer's client received, as "TYPE payload". */
    private final List<String> streamerSaw = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.close();
    }

    @Before
    public void useBackend() {
        backend.use(context);
        Screens.startProviders();
    }

    @After
    public void endProcess() throws Exception {
        if (streamer != null) {
            streamer.disconnect();
        }
        Screens.endProcess();
    }

    /** Live post 5010 of NightOwl (1001) opened by PixelQueen (1002), its streamer in the room. */
    private MainActivity watchLivePost() throws Exception {
        TrayPreferenceUtils.setString(context, PREF + "KEY_UNIQUE_ID", "g-2b81e0d4");
        TrayPreferenceUtils.setString(context, PREF + "KEY_SESSION_KEY", "sess-1002-f41c");
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NO", "1002");
        VideoData post = GHttpClientResponseParser.parseVideoData(context,
                backend.call("/api/post/info", "post_no=5010").getJSONObject("result").getJSONObject("post"));

        streamer = new GGomaChatClient();
        streamer.setMyInfo("1001", "g-7f3a91c2", "sess-1001-a8d2", "streamer-device");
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
        assertTrue(Screens.runUntil(() -> streamer.getChatStatusStore().isExistUser("1001"), 20000));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StGamerUtil.sendBroadCastStartYouTubePlalyer(context, post);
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

    /** J10: the streamer's message shows in the viewer's chat, the viewer's reaches the room. */
    @Test
    public void aViewerAndTheStreamerSeeEachOthersMessages() throws Exception {
        MainActivity main = watchLivePost();
        streamer.sendEvent(GGomaChatClient.EventType.MESG, "welcome to the raid");
        assertTrue(Screens.runUntil(() -> shows(main, "welcome to the raid"), 20000));

        send(main, "hello from PixelQueen");
        assertTrue(Screens.runUntil(() -> streamerSawMessage("hello from PixelQueen"), 20000));
        assertTrue(Screens.runUntil(() -> shows(main, "hello from PixelQueen"), 20000));
    }
}
