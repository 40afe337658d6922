/*
 * Runs the app's Twitch chat bot, its Twitch caster and the floating-menu live flow against a
 * local Node server started once per class from stubs/twitch/server.js. startTwitch reads the
 * server's first stdout line to learn its host:port and publishes it in the
 * lab.ggoma.twitch.server system property, so the app's Twitch code connects there. The same
 * address is used two more ways: its port for a raw IRC viewer socket, and the whole value as the
 * HTTP base for reading the channel back. Each test first writes the Twitch account JSON into tray
 * preferences, then drives the caster or media service and polls with Screens.runUntil until the
 * effect shows.
 */
package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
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
import lab.ggoma.service.GGomaMediaService;

/**
 * Twitch: the Twitch caster's chat bot against the Twitch chat stand-in (stubs/twitch), which
 * the app reaches through the system property lab.ggoma.twitch.server, and the channel status a
 * Twitch live's title sets there.
 */
@RunWith(RobolectricTestRunner.class)
public class TwitchTest {

    /**
     * Prefix of the first line the server prints on stdout; whatever follows it on that line is
     * the address.
     */
    private static final String LISTENING = "twitch stand-in listening on ";

    /**
     * The server process, shared by every test in the class and destroyed in stopTwitch.
     */
    private static Process twitch;
    /**
     * host:port cut from the server's first line; the part after the last colon is the viewer
     * socket's port, and the whole value is the host of the channelStatus URL.
     */
    private static String address;

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startTwitch() throws IOException {
        // The port is passed as 0, so the address the server actually uses is read back from its
        // output below; stderr goes to a log file instead of the pipe that is read.
        twitch = new ProcessBuilder("node", "stubs/twitch/server.js", "--port", "0")
                .redirectError(new File("target/twitch-stand-in.log")).start();
        // readLine blocks until the server prints its first line, or returns null if stdout closes
        // first.
        String line = new BufferedReader(new InputStreamReader(twitch.getInputStream(), StandardCharsets.UTF_8)).readLine();
        // A null or unexpected first line fails the class setup, so no test runs against a server
        // that is not up.
        assertTrue("twitch stand-in did not start: " + line, line != null && line.startsWith(LISTENING));
        address = line.substring(LISTENING.length()).trim();
        // Set before any test runs, so every Twitch connection the app opens during the class goes
        // to this server.
        System.setProperty("lab.ggoma.twitch.server", address);
    }

    @AfterClass
    public static void stopTwitch() {
        // Cleared so later test classes in the same JVM do not inherit the address of a server
        // that is about to stop.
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
        // The stored streamer account: name, id, token, stream key and RTMP URL, read by the
        // caster when it goes on air and its bot logs in.
        TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_TWITCH_INFO", new JSONObject()
                .put("name", "GrandmaGamer").put("id", "41150932").put("token", "tw-41150932-3kd9")
                .put("stream_key", "live_41150932_k7Qw2").put("stream_url", "rtmp://live.twitch.example/app").toString());

        // The caster's callback may fire on another thread; the blocking queue hands each relayed
        // message to the poll below.
        BlockingQueue<JSONObject> relayed = new LinkedBlockingQueue<>();
        GGomaTwitchCaster caster = new GGomaTwitchCaster(context);
        // Only CASTER_EVENT_CHAT_REALY events are kept, and their first parameter is the relayed
        // chat JSON.
        caster.setInterface((type, source, params) -> {
            if (type == GGomaCaster.CasterEventType.CASTER_EVENT_CHAT_REALY) relayed.add((JSONObject) params[0]);
        });
        caster.standby(new GGomaConfig(true, new GGomaVideoConfig(1280, 720, 30, 2, 2500000), new GGomaAudioConfig(2, 44100, 1024, 128000)));
        // Without going on air through the engine, the caster's standby timer starts it (action()).
        assertTrue(Screens.runUntil(caster::getIsOnAir, 25000));

        try (Socket viewer = new Socket("127.0.0.1", Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)))) {
            BufferedReader in = new BufferedReader(new InputStreamReader(viewer.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = viewer.getOutputStream();
            // IRC login as a second user, with its own token and nick, joining the streamer's
            // channel in lower case.
            out.write("PASS oauth:tw-52290117-x8p1\r\nNICK pixelviewer\r\nJOIN #grandmagamer\r\n".getBytes(StandardCharsets.UTF_8));
            // Lines are skipped until the server echoes the JOIN, so the PRIVMSG below is sent
            // only once the viewer is in the channel.
            while (!in.readLine().contains(" JOIN ")) {
                // the welcome, then the join
            }
            // The message is resent each round because the bot may not have joined yet when the
            // first one is sent; 20 rounds of 500 ms allow about 10 seconds.
            JSONObject message = null;
            for (int i = 0; i < 20 && message == null; i++) {
                out.write("PRIVMSG #grandmagamer :gg grandma\r\n".getBytes(StandardCharsets.UTF_8));
                message = relayed.poll(500, TimeUnit.MILLISECONDS);
            }
            if (message == null) fail("no Twitch chat message relayed");
            // Type, sender nick and text of the relayed JSON all come from the viewer's PRIVMSG
            // line.
            assertEquals("twitch", message.getString("type"));
            assertEquals("pixelviewer", message.getString("usernick"));
            assertEquals("gg grandma", message.getString("msg"));
        } finally {
            // In finally, so the caster is cut even when an assertion above fails.
            caster.cut();
        }
    }

    /**
     * A Twitch live started from the floating menu's live panel with a title sets the streamer's
     * channel status on Twitch (AotManager's title change), against the backend stand-in too.
     */
    @Test
    public void aTwitchLiveStartedWithATitleSetsTheChannelStatus() throws Exception {
        // try-with-resources closes the backend server when the test ends, pass or fail.
        try (BackendStandIn backend = BackendStandIn.start()) {
            backend.use(context);
            // A signed-in session whose account service type is twitch, plus the Twitch account
            // below, so the live panel can offer Twitch.
            TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_UNIQUE_ID", "t-5c07aa19");
            TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_SESSION_KEY", "sess-1003-09be");
            TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_USER_NO", "1003");
            TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE", "twitch");
            TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_TWITCH_INFO", new JSONObject()
                    .put("name", "GrandmaGamer").put("id", "41150932").put("token", "tw-41150932-3kd9").toString());
            TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_POST_CATEGORYS", "[\"RPG\"]");
            // Overlay drawing and camera and audio permissions are granted up front, before the
            // service is created.
            ShadowSettings.setCanDrawOverlays(true);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
            GGomaMediaService service = Robolectric.buildService(GGomaMediaService.class).create().get();
            // The screen-share consent granted, as GGomaScreenShareActivity hands it to the service.
            service.setScreenShareEnable(true);
            service.createMediaProjection(null, Activity.RESULT_OK, new Intent());
            // The game's record button opens the game with the floating menu.
            service.startRecordTargetGame("Kingdom Raid", "com.ironleaf.kingdomraid", true);
            // One-element array so the lambda can hand the found row out; the condition both
            // searches and stores it.
            View[] live = new View[1];
            assertTrue("the menu's live entry", Screens.runUntil(() -> (live[0] = menuRow(service,
                    context.getString(R.string.menu_record_live_start))) != null, 10000));
            live[0].performClick();

            // The confirm button's presence marks the live panel as open.
            assertTrue("the live panel", Screens.runUntil(() -> windowView(service, R.id.v_streaming_setting_confirm) != null, 10000));
            ((EditText) windowView(service, R.id.v_streaming_setting_title_input)).setText("Grandma raids at dawn");
            ((Spinner) windowView(service, R.id.v_streaming_setting_category_selector)).setSelection(1);
            windowView(service, R.id.v_streaming_setting_switch_twitch).performClick();
            // Waits for mEnableTwitchCast after the Twitch switch, so the confirm below runs with
            // Twitch casting enabled.
            assertTrue("the stream key checked", Screens.runUntil(() -> service.getCurrentConfig().mEnableTwitchCast, 10000));
            windowView(service, R.id.v_streaming_setting_confirm).performClick();

            // Expected status: the prefix_youtube_live string, a space, then the title typed
            // above.
            String status = context.getString(R.string.prefix_youtube_live) + " Grandma raids at dawn";
            // channelStatus returns null on any failure, so equals stays false and polling goes on
            // until the status appears or 20 seconds pass.
            assertTrue("the channel status on Twitch", Screens.runUntil(() -> status.equals(channelStatus()), 20000));
            // Stopped inside the try, so the broadcast ends before the backend closes.
            service.broadCastStopEvent();
        }
    }

    /** A view of the floating windows the app put on screen. */
    private static View windowView(GGomaMediaService service, int id) {
        // Looks through every root view the shadow window manager holds and returns the first view
        // with the id; null when no window has it.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(service.getWindowManager())).getViews()) {
            View view = root.findViewById(id);
            if (view != null) return view;
        }
        return null;
    }

    /** The floating menu's row titled title. */
    private static View menuRow(GGomaMediaService service, String title) {
        // Null while the menu list is not on screen; the loop then does not run and null is
        // returned, so runUntil keeps trying.
        ViewGroup list = (ViewGroup) windowView(service, R.id.recyclerview);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.chktxtview_aot_menu);
            // Rows are matched by their text, so the result does not depend on row order.
            if (text != null && title.equals(text.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** The streamer's channel status as Twitch's API reads it back. */
    private static String channelStatus() {
        try {
            // GET of channel 41150932, the id stored in the account JSON, on the server's v5
            // channels path.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address + "/v5/channels/41150932").openConnection();
            // optString gives "" when the answer has no status field.
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).optString("status");
        } catch (Exception e) {
            // Any failure, including a connection error, reads as "not set yet" to the caller.
            return null;
        }
    }

    /** A key Twitch refuses: connecting fails, and the caster (catching it) never joins. */
    @Test
    public void refusedOAuthKeyFailsTheConnect() {
        // Built directly, without a caster, with a token the server refuses and a callback that
        // ignores messages.
        GGomaTwitchChatBot bot = new GGomaTwitchChatBot("GrandmaGamer", "oauth:expired-token", "client", (nick, message) -> { });
        try {
            bot.connect();
            fail("a refused key connected");
        } catch (IOException e) {
            // The IOException must carry the server's login failure text.
            assertTrue(e.getMessage(), e.getMessage().contains("Login authentication failed"));
        }
        // After the failed connect, joinChannel must return null.
        assertFalse(bot.joinChannel("#grandmagamer") != null);
    }
}
