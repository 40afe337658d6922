/*
 * Drives the app's watching flows: opening a home post in the draggable player, handing it to the
 * popup and viewer-mode services and back, wide mode, the post info screen's comments, and likes.
 * It extends BackendTest and uses its backend field directly, to seed or read server data, and its
 * context for preferences. Activities and services are built with Robolectric, then
 * Screens.runUntil polls until an asynchronous effect shows up. Private fields of the player and
 * services, such as the current post or the bound service, are read by reflection through field().
 */
package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.player.SGRDraggablePlayerFragment;
import com.lanrivio.streetgamer.player.SGRPopupPlayerService;
import com.lanrivio.streetgamer.ui.fragment.VideoInfoFragment;
import com.lanrivio.streetgamer.ui.activity.IntroActivity;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.activity.WideModeActivity;
import com.lanrivio.streetgamer.ui.service.ViewerModeService;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A post opened from home's list loads in the draggable player, which hands it to the
 * popup player service; the post's info with its title and comments, writing a comment, likes;
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchingTest extends BackendTest {

    /**
     * Prefix of the tray preference keys; signedInAs appends KEY_UNIQUE_ID, KEY_SESSION_KEY and
     * KEY_USER_NO.
     */
    private static final String PREF = "tv.streetgamer.preference.";

    /** The row of home's lists that shows the post titled subject, or null. */
    private static View homeRow(View root, String subject) {
        // Depth-first search of the view tree; only home's video list RecyclerView is checked row
        // by row, by the VideoData each row holds under tag_holder_video_info.
        if (root instanceof RecyclerView && root.getId() == R.id.headerview_home_video_list_recyclerview) {
            RecyclerView list = (RecyclerView) root;
            // Only rows currently laid out are children, so a post scrolled off screen is not
            // found.
            for (int i = 0; i < list.getChildCount(); i++) {
                VideoData data = (VideoData) list.getChildAt(i).getTag(R.string.tag_holder_video_info);
                if (data != null && subject.equals(data.getTitle())) {
                    return list.getChildAt(i);
                }
            }
        }
        // Other groups, and the list itself when no row matched, are searched child by child; the
        // first match in tree order wins.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = homeRow(group.getChildAt(i), subject);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Writes the unique id, session key and user number into tray preferences, the way these tests
     * sign a user in.
     */
    private void signedInAs(String uniqueId, String sessionKey, String userNo) {
        TrayPreferenceUtils.setString(context, PREF + "KEY_UNIQUE_ID", uniqueId);
        TrayPreferenceUtils.setString(context, PREF + "KEY_SESSION_KEY", sessionKey);
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NO", userNo);
    }

    private static Object field(Object object, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** The texts of the comments post_no holds on the stand-in. */
    private static List<String> storedComments(String postNo) throws Exception {
        // Reads the first page of up to 50 comments from the backend, independent of what the
        // screen shows.
        JSONArray comments = backend.call("/api/post/comment_list", "post_no=" + postNo + "&page_no=1&row_count=50")
                .getJSONObject("result").getJSONArray("comments");
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < comments.length(); i++) {
            texts.add(comments.getJSONObject(i).getString("comment"));
        }
        return texts;
    }

    /**
     * Builds and sets up the main activity, waits up to 30 seconds for the row with that title,
     * taps it and waits until the draggable player fragment is added.
     */
    private static MainActivity tapHomePost(String subject) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] row = new View[1];
        assertTrue(Screens.runUntil(() -> (row[0] = homeRow(main.getWindow().getDecorView(), subject)) != null, 30000));
        row[0].performClick();
        assertTrue(Screens.runUntil(() -> main.getSGRDraggablePlayerFragment() != null
                && main.getSGRDraggablePlayerFragment().isAdded(), 30000));
        return main;
    }

    @Test
    public void aPostTappedOnHomeLoadsInTheDraggablePlayer() throws Exception {
        MainActivity main = tapHomePost("Kingdom Raid: guild boss full clear");
        Screens.print(main);
        SGRDraggablePlayerFragment player = main.getSGRDraggablePlayerFragment();
        // The player's current post must be item 5001, the one listed with that title.
        assertEquals("5001", ((VideoData) field(player, "currentVideoData")).getItemNo());
        // The info pager is expected once the player has the post.
        assertTrue(Screens.runUntil(() -> Screens.fragments(main).contains("VideoInfoPagerFragment"), 10000));
    }

    /** Robolectric binds a started service only to the binder it is handed: the service's own. */
    private <T extends Service> T bindable(Class<T> type) {
        // create() runs only onCreate; the shadow application then maps bind requests for this
        // type to this instance's own binder.
        T service = Robolectric.buildService(type).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(context, type), new ComponentName(context, type), service.onBind(null));
        return service;
    }

    /** "Go to player" opened the intro with the post; run, it opens a main screen whose player shows postNo. */
    private static MainActivity introOpensThePlayerOn(String postNo) throws Exception {
        // Waits up to 10 seconds for the activity the back button started.
        Intent intro = Screens.nextStartedActivity(10000);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("tv.streetgamer.intent.action.ACTION_START_VIDEOPLAYER_ACTIVITY", intro.getAction());
        // Setting up the intro with that intent makes it start the next activity, read from the
        // queue below.
        Robolectric.buildActivity(IntroActivity.class, intro).setup();
        Intent next = Screens.nextStartedActivity(30000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(Screens.runUntil(() -> main.getSGRDraggablePlayerFragment() != null
                && main.getSGRDraggablePlayerFragment().isAdded(), 30000));
        // The new main screen's player must show the same post.
        assertEquals(postNo, ((VideoData) field(main.getSGRDraggablePlayerFragment(), "currentVideoData")).getItemNo());
        return main;
    }

    /** Waits until the player is bound to its popup service. */
    private static void assertBound(SGRDraggablePlayerFragment player) throws InterruptedException {
        // mService is set once binding completes; a reflection error counts as not bound yet, so
        // polling goes on.
        assertTrue("bound", Screens.runUntil(() -> {
            try {
                return field(player, "mService") != null;
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }, 10000));
    }

    /** The mini player and viewer mode close the main screen; their "go to player" opens the post in a new one. */
    @Test
    public void goToPlayerFromTheMiniPlayerAndViewerModeOpensThePostInTheMainPlayer() throws Exception {
        // Overlay drawing is allowed before the popup and viewer services show their floating
        // players.
        ShadowSettings.setCanDrawOverlays(true);
        // Both services are registered before the main screen opens, so its bind calls reach these
        // instances.
        SGRPopupPlayerService popup = bindable(SGRPopupPlayerService.class);
        ViewerModeService viewer = bindable(ViewerModeService.class);
        MainActivity main = tapHomePost("Kingdom Raid: guild boss full clear");
        SGRDraggablePlayerFragment player = main.getSGRDraggablePlayerFragment();
        assertBound(player);
        // The more menu's mini player: the popup takes the post and the main screen closes.
        player.showAotPlayer(false);
        main.finish();
        // Earlier started activities are cleared so the next one read is the intro the back button
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((View) field(popup, "mAotYoutubePlayerView")).findViewById(R.id.btnPlayerBack).performClick();
        // Same post, 5001, after the round trip through the popup.
        SGRDraggablePlayerFragment again = introOpensThePlayerOn("5001").getSGRDraggablePlayerFragment();

        // The more menu's viewer mode: the service shows the post and the main screen closes itself.
        again.showViewerMode(false);
        // Viewer mode finishes the activity itself; this waits until isFinishing is true.
        assertTrue(Screens.runUntil(again.getActivity()::isFinishing, 10000));
        ((View) field(viewer, "mAotYoutubePlayerView")).findViewById(R.id.btnPlayerBack).performClick();
        // The viewer's back button must open the same post again.
        introOpensThePlayerOn("5001");
    }

    /** Wide mode plays the live post's page beside its chat. */
    @Test
    public void wideModePlaysThePostsPage() throws Exception {
        // Post 5007 is fetched from the backend and parsed as the app parses it, then put in the
        // bundle under the extras WideModeActivity reads.
        VideoData post = GHttpClientResponseParser.parseVideoData(context,
                backend.call("/api/post/info", "post_no=5007").getJSONObject("result").getJSONObject("post"));
        Bundle bundle = new Bundle();
        bundle.putParcelable("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA", post);
        Intent intent = new Intent(context, WideModeActivity.class)
                .putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE", bundle);
        WideModeActivity wide = Robolectric.buildActivity(WideModeActivity.class, intent).setup().get();
        WebView web = wide.findViewById(R.id.mWideWebView);
        // The web view's last loaded URL must be the player page for post 5007.
        assertEquals("http://www.service.example/player/5007", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void thePopupServiceShowsThePostThePlayerHandsIt() throws Exception {
        // Robolectric binds a started service only to the binder it is handed: the service's own.
        SGRPopupPlayerService popup = Robolectric.buildService(SGRPopupPlayerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(context, SGRPopupPlayerService.class),
                new ComponentName(context, SGRPopupPlayerService.class), popup.onBind(null));
        MainActivity main = tapHomePost("Kingdom Raid: guild boss full clear");
        SGRDraggablePlayerFragment player = main.getSGRDraggablePlayerFragment();
        Intent started;
        // Started services are read until the popup's intent appears; others may come first, and
        // an empty queue fails the test.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("popup service started", started);
        } while (!SGRPopupPlayerService.class.getName().equals(started.getComponent().getClassName()));
        assertBound(player);

        player.showAotPlayer(false);
        SGRPopupPlayerService service = (SGRPopupPlayerService) field(player, "mService");
        // The player's bound service must be the very instance registered above.
        assertSame(popup, service);
        assertEquals("5001", ((VideoData) field(service, "mCurrentVideoData")).getItemNo());
        // The popup must show the post as video: mIsRadioMode is false.
        assertEquals(Boolean.FALSE, field(service, "mIsRadioMode"));
    }

    /**
     * The post's info and comments: VideoInfoFragment given the post (as ExoVideoPlayerActivity
     * hosts it), signed in as PixelQueen.
     */
    private MainActivity openVideoInfo(String postNo) throws Exception {
        // Signs in as user 1002 before the fragment is built, so the screen runs signed in.
        signedInAs("g-2b81e0d4", "sess-1002-f41c", "1002");
        VideoData post = GHttpClientResponseParser.parseVideoData(context,
                backend.call("/api/post/info", "post_no=" + postNo).getJSONObject("result").getJSONObject("post"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow adds the fragment at once under tag VIDEO_INFO, which the tests look up.
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VideoInfoFragment.newInstance(post), "VIDEO_INFO").commitNow();
        return main;
    }

    @Test
    public void theInfoShowsTheTitleAndCommentsAndAddsAComment() throws Exception {
        // A comment is seeded as another user through the backend before the screen opens, so the
        // list must show it.
        backend.call("/api/post/do_comment", "user_id=g-7f3a91c2&key=sess-1001-a8d2&post_no=5002&comment=What a raid");
        MainActivity main = openVideoInfo("5002");
        assertTrue(Screens.runUntil(() -> Screens.texts(main).contains("What a raid"), 30000));
        Screens.print(main);
        View info = main.getSupportFragmentManager().findFragmentByTag("VIDEO_INFO").getView();
        // Post 5002's title as the info fragment shows it.
        assertEquals("Pixel Farm: 100 days speed build", ((TextView) info.findViewById(R.id.txtview_video_info_title)).getText().toString());

        ((EditText) info.findViewById(R.id.edittxt_video_comment_input)).setText("Nice run");
        info.findViewById(R.id.btn_video_comment_send).performClick();
        // Polls the backend for up to 30 seconds until the new comment is stored.
        assertTrue("kept", Screens.runUntil(() -> {
            try {
                return storedComments("5002").contains("Nice run");
            } catch (Exception e) {
                return false;
            }
        }, 30000));
        // The input is cleared once the comment is written, so the text then shown is the new row's.
        EditText input = info.findViewById(R.id.edittxt_video_comment_input);
        // The result is kept and the screen printed before asserting, so the printout appears even
        // on failure.
        boolean shown = Screens.runUntil(() -> input.getText().length() == 0 && Screens.texts(main).contains("Nice run"), 30000);
        Screens.print(main);
        assertTrue("shown", shown);
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        MainActivity main = openVideoInfo("5003");
        // Waits until the fragment has a view before touching its fields.
        assertTrue(Screens.runUntil(() -> main.getSupportFragmentManager().findFragmentByTag("VIDEO_INFO").getView() != null, 10000));
        View info = main.getSupportFragmentManager().findFragmentByTag("VIDEO_INFO").getView();
        ((EditText) info.findViewById(R.id.edittxt_video_comment_input)).setText("   ");
        info.findViewById(R.id.btn_video_comment_send).performClick();
        // The condition is never true, so this just runs the loop for 2 seconds, giving any send
        // time to reach the backend.
        Screens.runUntil(() -> false, 2000);
        // Post 5003 must still hold no comments.
        assertEquals(0, storedComments("5003").size());
    }

    @Test
    public void aLikeThenAnUnlikeGivesTheCountBack() throws Exception {
        signedInAs("g-2b81e0d4", "sess-1002-f41c", "1002");
        // One-element arrays let the anonymous listener store the answer or failure for the test
        // to read.
        JSONObject[] answer = new JSONObject[1];
        ErrorInfo[] failure = new ErrorInfo[1];
        VHttpClientListener listener = new VHttpClientListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(JSONObject response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                failure[0] = errorInfo;
            }
        };
        // Baseline like count, read from the backend before any like.
        int before = backend.call("/api/post/info", "post_no=5004").getJSONObject("result").getJSONObject("post").getInt("like_cnt");

        VHttpClientUsage.postLike(context, true, "5004", 10000L, listener);
        assertTrue(Screens.runUntil(() -> answer[0] != null, 10000));
        // The like's answer carries the new count, one above the baseline.
        assertEquals(before + 1, answer[0].getInt("like_cnt"));

        VHttpClientUsage.postLike(context, true, "5004", 10000L, listener);
        // Liking the same post again fails with error code 301.
        assertTrue("already liked", Screens.runUntil(() -> failure[0] != null, 10000));
        assertEquals(301, failure[0].getErrorCode());

        // Reset so the wait below sees the unlike's answer, not the first like's.
        answer[0] = null;
        // false unlikes; the count must return to the baseline.
        VHttpClientUsage.postLike(context, false, "5004", 0L, listener);
        assertTrue(Screens.runUntil(() -> answer[0] != null, 10000));
        assertEquals(before, answer[0].getInt("like_cnt"));
    }
}
