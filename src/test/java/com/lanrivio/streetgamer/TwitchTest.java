package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lab.ggoma.chat.twitch.GGomaTwitchChatBot;
import lab.ggoma.config.GGomaAudioConfig;
import lab.ggoma.config.GGomaConfig;
import lab.ggoma.config.GGomaVideoConfig;
import lab.ggoma.screencast.caster.GGomaCaster;
import lab.ggoma.screencast.caster.GGomaTwitchCaster;

/**
 * J13 (Twitch): the Twitch caster's chat bot against the Twitch chat stand-in (stubs/twitch), which
 * the app reaches through the system property lab.ggoma.twitch.server.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitchTest {

    private static final String LISTENING = "twitch stand-in listening on ";

    private static Process twitch;
    private static String address;

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startTwitch() throws IOException {
        twitch = new ProcessBuilder("node", "stubs/twitch/server.js", "--port", "0")
                .redirectError(new File("target/twitch-stand-in.log")).start();
        String line = new BufferedReader(new InputStreamReader(twitch.getInputStream(), StandardCharsets.UTF_8)).readLine();
        assertTrue("twitch stand-in did not start: " + line, line != null && line.startsWith(LISTENING));
        address = line.substring(LISTENING.length()).trim();
        System.setProperty("lab.ggoma.twitch.server", address);
    }

    @AfterClass
    public static void stopTwitch() {
        System.clearProperty("lab.ggoma.twitch.server");
        twitch.destroy();
    }

    @Before
    public void startProviders() {
        Screens.startProviders();
    }

    @After
    public void endProcess() throws Exception {
        Screens.endProcess();
    }

    /**
     * Once the broadcast goes on air, the caster's bot logs in with the streamer's stored Twitch
     * account and joins the streamer's channel; a viewer's message there is relayed as a Twitch
     * chat message.
     */
    @Test
    public void viewersMessageInTheStreamersChannelReachesTheBroadcastChat() throws Exception {
        TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_TWITCH_INFO", new JSONObject()
                .put("name", "GrandmaGamer").put("id", "41150932").put("token", "tw-41150932-3kd9")
                .put("stream_key", "live_41150932_k7Qw2").put("stream_url", "rtmp://live.twitch.example/app").toString());

        BlockingQueue<JSONObject> relayed = new LinkedBlockingQueue<>();
        GGomaTwitchCaster caster = new GGomaTwitchCaster(context);
        caster.setInterface((type, source, params) -> {
            if (type == GGomaCaster.CasterEventType.CASTER_EVENT_CHAT_REALY) relayed.add((JSONObject) params[0]);
        });
        caster.standby(new GGomaConfig(true, new GGomaVideoConfig(1280, 720, 30, 2, 2500000), new GGomaAudioConfig(2, 44100, 1024, 128000)));
        // Without going on air through the engine, the caster's standby timer starts it (action()).
        assertTrue(Screens.runUntil(caster::getIsOnAir, 25000));

        try (Socket viewer = new Socket("127.0.0.1", Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)))) {
            BufferedReader in = new BufferedReader(new InputStreamReader(viewer.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = viewer.getOutputStream();
            out.write("PASS oauth:tw-52290117-x8p1\r\nNICK pixelviewer\r\nJOIN #grandmagamer\r\n".getBytes(StandardCharsets.UTF_8));
            while (!in.readLine().contains(" JOIN ")) {
                // the welcome, then the join
            }
            JSONObject message = null;
            for (int i = 0; i < 20 && message == null; i++) {
                out.write("PRIVMSG #grandmagamer :gg grandma\r\n".getBytes(StandardCharsets.UTF_8));
                message = relayed.poll(500, TimeUnit.MILLISECONDS);
            }
            if (message == null) fail("no Twitch chat message relayed");
            assertEquals("twitch", message.getString("type"));
            assertEquals("pixelviewer", message.getString("usernick"));
            assertEquals("gg grandma", message.getString("msg"));
        } finally {
            caster.cut();
        }
    }

    /** A key Twitch refuses: connecting fails, and the caster (catching it) never joins. */
    @Test
    public void refusedOAuthKeyFailsTheConnect() {
        GGomaTwitchChatBot bot = new GGomaTwitchChatBot("GrandmaGamer", "oauth:expired-token", "client", (nick, message) -> { });
        try {
            bot.connect();
            fail("a refused key connected");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Login authentication failed"));
        }
        assertFalse(bot.joinChannel("#grandmagamer") != null);
    }
}
