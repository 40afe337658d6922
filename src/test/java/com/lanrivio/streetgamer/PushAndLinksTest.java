/*
 * Covers the ways into the app from outside: FCM and older GCM pushes that post notifications,
 * streetgamer links through CustomSchemeReceiver, package install and remove broadcasts, and a
 * main screen recreated after a push target. Most paths pass through IntroActivity. startFromIntro
 * builds the intro with a given intent, takes the next started activity, checks that it is
 * MainActivity, and builds that activity from the intent the intro started. Robolectric only
 * records started activities and services, so each test reads the intent back
 * (Screens.nextStartedActivity, getNextStartedService) and builds the next component itself. The
 * context comes from BackendTest.
 */
package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.fcm.MyFirebaseMessagingService;
import com.lanrivio.streetgamer.receiver.CustomSchemeReceiver;
import com.lanrivio.streetgamer.service.GcmIntentService;
import com.lanrivio.streetgamer.ui.activity.IntroActivity;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.activity.LoginActivity;
import com.lanrivio.streetgamer.ui.activity.CommonWebViewActivity;
import com.lanrivio.streetgamer.ui.activity.ProfileActivity;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A push notice's notification and its tap, links into the app (CustomSchemeReceiver), and
 * the device's package broadcasts (DeviceIntentReceiver), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushAndLinksTest extends BackendTest {

    /** The intro runs with intent and opens the main screen, which gets the intro's action. */
    private static MainActivity startFromIntro(Intent intent) throws Exception {
        // setup runs the intro through create, start and resume; it then has up to 30 s to start
        // its next screen.
        Robolectric.buildActivity(IntroActivity.class, intent).setup();
        Intent next = Screens.nextStartedActivity(30000);
        assertNotNull("IntroActivity opened no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building the main screen from the intent the intro started passes on the action and
        // extras that the intro handed over.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static CustomSchemeReceiver openLink(String link) {
        // An ACTION_VIEW intent carrying the link's URI, the form in which the link receiver is
        // opened here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(CustomSchemeReceiver.class, intent).setup().get();
    }

    @Test
    public void aProfilePushPostsANotificationWhoseTapOpensThatProfile() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The action is padded with spaces; the test expects " profile " to still lead to the
        // profile, and the param JSON to supply user number 1004.
        service.onMessageReceived(new RemoteMessage.Builder("streetgamer@fcm.example")
                .addData("action", " profile ")
                .addData("title", "TurboKim")
                .addData("description", "TurboKim is live now")
                .addData("param", "{\"user_no\":\"1004\"}")
                .build());

        // Exactly one notification is posted, and its text is the message's description field.
        List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("TurboKim is live now", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the intent the notification's PendingIntent would send, and that
        // intent is given to the intro as if the user tapped the notification.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();

        startFromIntro(tap);
        // After the main screen is set up, it is expected to start ProfileActivity for the user
        // named in the push.
        Intent profileIntent = Screens.nextStartedActivity(10000);
        assertNotNull("the main screen opened no profile", profileIntent);
        assertEquals(ProfileActivity.class.getName(), profileIntent.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, profileIntent).setup().get();
        assertTrue("TurboKim's profile is shown", Screens.runUntil(() -> Screens.texts(profile).contains("TurboKim"), 30000));
    }

    /** The older GCM path: its receiver hands the message to GcmIntentService. */
    @Test
    public void aGcmPushPostsANotificationThatHandsItsTargetToTheIntro() throws Exception {
        // The GCM receive broadcast carries its fields as top-level extras rather than in a
        // RemoteMessage; it is sent ordered with no receiver permission.
        context.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("action", "profile")
                .putExtra("title", "TurboKim")
                .putExtra("description", "TurboKim is live now")
                .putExtra("param", "{\"user_no\":\"1004\"}"), null);
        // A one-element array lets the lambda keep the intent it found, since a captured local
        // must be effectively final.
        Intent[] started = new Intent[1];
        assertTrue(Screens.runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null, 10000));
        assertEquals(GcmIntentService.class.getName(), started[0].getComponent().getClassName());
        // The recorded service start is built and run by hand, flags 0 and start id 1.
        Robolectric.buildService(GcmIntentService.class, started[0]).create().startCommand(0, 1);

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Screens.runUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1, 10000));
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The tap intent targets the intro with the profile action, and user number 1004 is nested
        // in a bundle extra rather than stored as a plain extra.
        assertEquals(IntroActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("tv.streetgamer.intent.action.ACTION_START_PROFILE_ACTIVITY", tap.getAction());
        assertEquals("1004", tap.getBundleExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE")
                .getString("tv.streetgamer.intent.extra.EXTRA_VALUE_USER_NO"));
    }

    @Test
    public void aPostLinkOpensThePostInThePlayer() throws Exception {
        // The link names the post and its video id; post 5001 is the one expected in the player.
        openLink("streetgamer://open?action=postdetail&post_no=5001&video_yt_id=yt5001aaaa");
        // The link opens the intro with the post, which hands it on to the main screen.
        Intent intro = Screens.nextStartedActivity(10000);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        MainActivity main = startFromIntro(intro);
        assertTrue(Screens.runUntil(() -> main.getSGRDraggablePlayerFragment() != null
                && main.getSGRDraggablePlayerFragment().isAdded(), 30000));
        // The player fragment's currentVideoData field is read by reflection; its item number must
        // equal the link's post_no, 5001.
        Field current = main.getSGRDraggablePlayerFragment().getClass().getDeclaredField("currentVideoData");
        current.setAccessible(true);
        assertEquals("5001", ((VideoData) current.get(main.getSGRDraggablePlayerFragment())).getItemNo());
        assertTrue("the post's info is shown", Screens.runUntil(() -> Screens.fragments(main).contains("VideoInfoPagerFragment"), 30000));
    }

    @Test
    public void aChartLinkShowsTheRankingAndAnUnknownActionDoesNothing() throws Exception {
        // A plain intro intent with no action opens the main screen on its home tab, which the
        // unknown link must leave unchanged.
        MainActivity main = startFromIntro(new Intent(context, IntroActivity.class));
        BottomNavigationView navigation = main.findViewById(R.id.activity_main_bottom_navigation);

        // Broadcasts recorded so far are cleared, so the emptiness check below sees only what the
        // unknown link sends.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        CustomSchemeReceiver unknown = openLink("streetgamer://open?action=jackpot&post_no=5003");
        // For an unknown action the receiver finishes, sends no broadcast and starts no screen
        // within 1 s, and the tab stays home.
        assertTrue(unknown.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertNull(Screens.nextStartedActivity(1000));
        assertEquals(R.id.navigation_home, navigation.getSelectedItemId());

        // A second scheme, taken from a string resource, with the chart action: the main screen
        // switches to its rank tab and shows RankFragment, which is matched anywhere in the
        // fragment list's text.
        openLink(context.getString(R.string.kakao_scheme) + "://kakaolink?action=chart");
        assertTrue(Screens.runUntil(() -> Screens.fragments(main).toString().contains("RankFragment"), 30000));
        assertEquals(R.id.navigation_rank, navigation.getSelectedItemId());
    }

    @Test
    public void aWebPagesLinksAskToLogInAndCloseThePage() throws Exception {
        // A web page is opened first so that the finish_activity link has a page to close.
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class,
                new Intent(context, CommonWebViewActivity.class)).setup().get();
        openLink("streetgamer://open?action=login");
        // Other screens may start before the log-in screen; each is skipped, with up to 5 s per
        // wait, and the test fails if none is left.
        Intent next;
        do {
            next = Screens.nextStartedActivity(5000);
            assertNotNull("no log-in screen", next);
        } while (!LoginActivity.class.getName().equals(next.getComponent().getClassName()));
        openLink("streetgamer://open?action=finish_activity");
        // finish_activity closes the web page that is open.
        assertTrue(Screens.runUntil(page::isFinishing, 5000));
    }

    @Test
    public void aSignInLinkSignsInOnlyFromTheAppsOwnPages() {
        String link = "streetgamer://open?action=signin&status=success&key=sess-1001-a8d2&id=g-7f3a91c2&no=1001";
        openLink(link);
        // Without an application-id extra, the sign-in link counts as coming from outside and does
        // not sign in.
        assertFalse("a link from outside the app", StGamerUtil.isLogin(context));
        // Browser.EXTRA_APPLICATION_ID set to the app's own package marks the same link as coming
        // from the app's web view, and it now signs in.
        Robolectric.buildActivity(CustomSchemeReceiver.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName())).setup();
        assertTrue("a link from the app's web view", StGamerUtil.isLogin(context));
    }

    @Test
    public void anEventGameInstalledOrRemovedIsReported() throws Exception {
        // The intro keeps the service's event games (the stand-in's: com.hexaplay.battlearena).
        startFromIntro(new Intent(context, IntroActivity.class));

        // The reports the app sends, to a recorder in the service's place.
        List<String> reports = new CopyOnWriteArrayList<>();
        // A loopback server on port 0, so the system picks a free port; backlog 0 uses the
        // default.
        HttpServer recorder = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each report body is URL-decoded before it is stored, so the checks can match plain
        // app_id and type pairs; the list is copy-on-write because the server's thread adds to it
        // while the test thread reads its size.
        recorder.createContext("/api/game/event_game_update", exchange -> {
            reports.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            // A minimal success answer with code 200 and an empty result, sent with its exact byte
            // length.
            byte[] answer = "{\"code\":200,\"message\":\"ok\",\"result\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        recorder.start();
        try {
            // The test-server URL preference sends the app's requests to the recorder's port, so
            // the reports arrive there.
            TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_TEST_SERVER_URL",
                    "http://127.0.0.1:" + recorder.getAddress().getPort());

            // Installing a package that is not an event game sends no report, so after both
            // installs exactly one report is expected, the one for the event game.
            context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.bluefin.speedrush")));
            context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.hexaplay.battlearena")));
            assertTrue(Screens.runUntil(() -> reports.size() == 1, 10000));
            context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.hexaplay.battlearena")));
            // Removing the event game adds a second report, making two.
            assertTrue(Screens.runUntil(() -> reports.size() == 2, 10000));
        } finally {
            // Stopping in finally shuts the server even when an assertion fails; a delay of 0
            // means it does not wait for open exchanges.
            recorder.stop(0);
        }
        // The report text is the failure message, so a mismatch shows what was actually sent.
        assertTrue(reports.get(0), reports.get(0).contains("app_id=com.hexaplay.battlearena") && reports.get(0).contains("type=install"));
        assertTrue(reports.get(1), reports.get(1).contains("app_id=com.hexaplay.battlearena") && reports.get(1).contains("type=uninstall"));
    }

    /** A profile push opened the main screen; turning the device does not open the profile again. */
    @Test
    public void turningTheMainScreenDoesNotOpenItsPushTargetAgain() throws Exception {
        // The main screen is built directly with the profile action and the user-number bundle, in
        // the form the intro passes them on.
        Bundle target = new Bundle();
        target.putString("tv.streetgamer.intent.extra.EXTRA_VALUE_USER_NO", "1004");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)
                .setAction("tv.streetgamer.intent.action.ACTION_START_PROFILE_ACTIVITY")
                .putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE", target)).setup();
        // The first setup opens the profile exactly once.
        assertEquals(ProfileActivity.class.getName(), Screens.nextStartedActivity(10000).getComponent().getClassName());

        // recreate rebuilds the activity as turning the device would; no screen may start within
        // the next 2 s.
        main.recreate();
        assertNull("the profile is opened again", Screens.nextStartedActivity(2000));
    }
}
