package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.lanrivio.streetgamer.common.StGamerConstants;
import com.lanrivio.streetgamer.record.aot.AotLivePopupView;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import lab.ggoma.config.GGomaConfig;
import lab.ggoma.service.GGomaMediaService;
import lab.ggoma.utils.GGomaYouTubeHelper;

/**
 * YouTube: a live broadcast started as the live panel's confirm starts it (the media
 * service's broadCastCreateEvent with YouTube on), against the YouTube stand-in (on the backend
 * stand-in's port, reached through the test-server setting) and the backend stand-in; the Google
 * token comes from GoogleAuthHost, the screen capture from ScreenCaptureHost (both set for all tests
 * in robolectric.properties: a second sandbox could not load the engine's native library again).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest extends BackendTest {

    private static final String PREF = "tv.streetgamer.preference.";
    private static final String EMAIL = "grandma.gamer@gmail.example";
    private static final String TOKEN = "ya29.stand-in-1001";

    @Before
    public void signedInWithGoogle() {
        TrayPreferenceUtils.setString(context, PREF + "KEY_UNIQUE_ID", "g-7f3a91c2");
        TrayPreferenceUtils.setString(context, PREF + "KEY_SESSION_KEY", "sess-1001-a8d2");
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NO", "1001");
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_ACCOUNT_SERVICE_TYPE", "google");
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_EMAIL_ADDRESS", EMAIL);
        Account account = new Account(EMAIL, "com.google");
        AccountManager accounts = AccountManager.get(context);
        ((ShadowAccountManager) org.robolectric.shadow.api.Shadow.extract(accounts)).addAccount(account);
        // The token the device holds for the scope the app's credential asks for.
        accounts.setAuthToken(account, GoogleAccountCredential.usingOAuth2(context,
                Arrays.asList(StGamerConstants.GGOMA.YOUTUBE_SCOPES)).getScope(), TOKEN);
    }

    /** A YouTube API call of the signed-in account, as another client of the channel would make it. */
    private JSONObject youtube(String method, String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url + pathAndQuery).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Authorization", "Bearer " + TOKEN);
        if (connection.getResponseCode() == 204) {
            return new JSONObject();
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private JSONObject broadcastTitled(String title) throws Exception {
        JSONArray items = youtube("GET", "/youtube/v3/liveBroadcasts?part=snippet,status,contentDetails&mine=true").getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getJSONObject("snippet").getString("title").contains(title)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject livePost(String broadcastId) throws Exception {
        JSONArray posts = backend.call("/api/post/list", "type=live&user_no=1001").getJSONObject("result").getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            if (broadcastId.equals(posts.getJSONObject(i).optString("video_yt_id", posts.getJSONObject(i).optString("broad_yt_id")))) {
                return posts.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean poll(Check check) throws InterruptedException {
        return Screens.runUntil(() -> {
            try {
                return check.ok();
            } catch (Exception e) {
                return false;
            }
        }, 40000);
    }

    private interface Check {
        boolean ok() throws Exception;
    }

    /** The live started from the panel's confirm; returns the YouTube broadcast once on air. */
    private JSONObject goLive(GGomaMediaService service, String title) throws Exception {
        // The screen-share consent granted, as GGomaScreenShareActivity hands it to the service.
        service.setScreenShareEnable(true);
        service.createMediaProjection(null, Activity.RESULT_OK, new Intent());
        GGomaConfig config = service.getCurrentConfig();
        config.mBroadTitle = title;
        config.mBroadCategory = "com.ironleaf.kingdomraid";
        config.mEnableYouTubeCast = true;
        config.mIsEnableYouTube = true;
        service.broadCastCreateEvent();

        JSONObject[] created = new JSONObject[1];
        assertTrue("the broadcast on YouTube", poll(() -> (created[0] = broadcastTitled(title)) != null
                && created[0].getJSONObject("contentDetails").has("boundStreamId")));
        String streamId = created[0].getJSONObject("contentDetails").getString("boundStreamId");
        JSONObject stream = youtube("GET", "/youtube/v3/liveStreams?part=cdn,status&id=" + streamId).getJSONArray("items").getJSONObject(0);
        // The encoder's output reaches YouTube's ingestion address.
        youtube("POST", "/youtube/test/publish?streamName=" + stream.getJSONObject("cdn").getJSONObject("ingestionInfo").getString("streamName"));
        String id = created[0].getString("id");
        assertTrue("the live post", poll(() -> livePost(id) != null));
        return created[0];
    }

    @Test
    public void aYouTubeLiveMakesTheEventAndTheLivePostAndStoppingEndsBoth() throws Exception {
        GGomaMediaService service = Robolectric.buildService(GGomaMediaService.class).create().get();
        JSONObject broadcast = goLive(service, "Guild boss night");
        String id = broadcast.getString("id");
        assertEquals("live", broadcastTitled("Guild boss night").getJSONObject("status").getString("lifeCycleStatus"));
        assertEquals(broadcast.getJSONObject("snippet").getString("liveChatId"), service.getCurrentConfig().mYouTubeChatId);
        assertTrue("in the post's chat room", poll(() -> service.getChatServiceConnector().getUserList().containsKey("1001")));

        service.broadCastStopEvent();
        assertTrue("the broadcast completed", poll(() -> "complete".equals(
                broadcastTitled("Guild boss night").getJSONObject("status").getString("lifeCycleStatus"))));
        assertTrue("the post ended", poll(() -> livePost(id) == null));
    }

    @Test
    public void aKeepaliveAnsweredEndedStopsTheBroadcast() throws Exception {
        GGomaMediaService service = Robolectric.buildService(GGomaMediaService.class).create().get();
        String id = goLive(service, "Raid practice").getString("id");
        assertTrue(service.getScreenCast().isRun());
        // The post ended elsewhere (another device of the streamer): the next keepalive is answered 801.
        String postNo = livePost(id).getString("no");
        backend.call("/api/post/end_send", "user_id=g-7f3a91c2&key=sess-1001-a8d2&post_no=" + postNo);
        // The engine's keepalive tick (it comes with the encoded frames, which no device makes here).
        service.getServiceMessageHandler().sendEmptyMessage(3102);

        assertTrue("the broadcast stopped", poll(() -> !service.getScreenCast().isRun()));
        assertTrue("the YouTube event completed", poll(() -> "complete".equals(
                broadcastTitled("Raid practice").getJSONObject("status").getString("lifeCycleStatus"))));
    }

    /** A screen turned off, on and off again within five seconds stops the live only five seconds after the last off. */
    @Test
    public void aLiveStopsOnlyWhenTheScreenStaysOffFiveSeconds() throws Exception {
        GGomaMediaService service = Robolectric.buildService(GGomaMediaService.class).create().get();
        goLive(service, "Night shift");
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue("still live three seconds after the last off", service.getScreenCast().isRun());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue("the broadcast stopped", poll(() -> !service.getScreenCast().isRun()));
    }

    /** A YouTube token no longer on the device ends the live's start with an accident, not a wait. */
    @Test
    public void aLiveWithoutTheYouTubeTokenEndsItsStart() throws Exception {
        AccountManager.get(context).invalidateAuthToken("com.google", TOKEN);
        GGomaMediaService service = Robolectric.buildService(GGomaMediaService.class).create().get();
        service.setScreenShareEnable(true);
        service.createMediaProjection(null, Activity.RESULT_OK, new Intent());
        service.getCurrentConfig().mBroadTitle = "Token gone";
        service.getCurrentConfig().mEnableYouTubeCast = true;
        service.getCurrentConfig().mIsEnableYouTube = true;
        service.broadCastCreateEvent();

        assertTrue("the start ended", poll(() -> !service.isRun()));
    }

    /** A live title with a capital F keeps it on YouTube. */
    @Test
    public void aLiveTitleKeepsItsCapitalF() {
        assertTrue(GGomaYouTubeHelper.adjustTitleforYoutube(context, "Friday Fight club").endsWith(" Friday Fight club"));
    }

    /** The service ends (a full stop) within three seconds of the live with the floating menu going on air. */
    @Test
    public void aFullStopJustAfterTheLiveStartsKeepsTheAppRunning() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        GGomaMediaService service = Robolectric.buildService(GGomaMediaService.class).create().get();
        // The game's record button opens the game with the floating menu.
        service.startRecordTargetGame("Kingdom Raid", "com.ironleaf.kingdomraid", true);
        ShadowLooper.idleMainLooper();
        goLive(service, "Quick raid");
        assertTrue("the live post written", poll(() -> service.getCurrentVideoData() != null));

        service.onDestroy();
        // Past the overlay's rocket, three seconds after the start.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    /** The YouTube privacy saved in the live panel (no advanced setting) shows when it opens again. */
    @Test
    public void theLivePanelKeepsThePrivacySaved() throws Exception {
        GGomaMediaService service = Robolectric.buildService(GGomaMediaService.class).create().get();
        AotLivePopupView panel = new AotLivePopupView(service, v -> { }, (button, checked) -> { });
        CompoundButton privacy = panel.findViewById(R.id.v_streaming_setting_switch_youtube_privacy);
        boolean chosen = !privacy.isChecked();
        privacy.performClick();
        // As the panel's confirm saves it (AotManager).
        panel.save();

        panel = new AotLivePopupView(service, v -> { }, (button, checked) -> { });
        assertEquals(chosen, ((CompoundButton) panel.findViewById(R.id.v_streaming_setting_switch_youtube_privacy)).isChecked());
    }
}
