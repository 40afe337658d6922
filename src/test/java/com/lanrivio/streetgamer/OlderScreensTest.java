/*
 * Opens the app's older screens (a game's page, search, the black list, profile edit, the drawer
 * menu and both video players) from the intents or calls their own code uses, against a
 * BackendStandIn started before each test. Every test begins signed in as user 1001, and some
 * switch to 1004. Player tests register each post's video with ShadowMediaPlayer and read the
 * player from its screen or service by reflection. Each test acts through views, taps and touch
 * events and checks both what the screen shows and, where it writes, what the backend then
 * returns.
 */
package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.app.Notification;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.gson.JsonObject;
import com.lanrivio.streetgamer.data.BbsData;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.data.MenuData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.exoplayer.player.GExoPlayerPopupPlayService;
import com.lanrivio.streetgamer.exoplayer.player.PopupPlayer;
import com.lanrivio.streetgamer.exoplayer.ui.ExoVideoPlayerActivity;
import com.lanrivio.streetgamer.ui.activity.BlackUserManagementActivity;
import com.lanrivio.streetgamer.ui.activity.DiscussionListActivity;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.activity.GameVideoListActivity;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.fragment.NavigationDrawerLeftFragment;
import com.lanrivio.streetgamer.ui.activity.ProfileEditActivity;
import com.lanrivio.streetgamer.ui.activity.SearchListActivity;
import com.lanrivio.streetgamer.util.EmojiController;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The older screens (a game's page, the black list, ...), each opened from the intent its
 * code sends, signed in as the seed user NightOwl (1001), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    private static final String PREF = "tv.streetgamer.preference.";
    /**
     * The query string for user 1001's requests; it matches the session that useBackend signs in
     * with.
     */
    private static final String ME = "user_id=g-7f3a91c2&key=sess-1001-a8d2";

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    /**
     * Runs before every test: backend, providers, then the sign-in as 1001, which tests acting as
     * 1004 overwrite.
     */
    @Before
    public void useBackend() throws Exception {
        backend = BackendStandIn.start();
        backend.use(context);
        Screens.startProviders();
        signedInAs("g-7f3a91c2", "sess-1001-a8d2", "1001");
    }

    /**
     * Writes only the three keys that requests are sent with.
     */
    private void signedInAs(String uniqueId, String sessionKey, String userNo) {
        TrayPreferenceUtils.setString(context, PREF + "KEY_UNIQUE_ID", uniqueId);
        TrayPreferenceUtils.setString(context, PREF + "KEY_SESSION_KEY", sessionKey);
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NO", userNo);
    }

    /**
     * Closes this test's backend and ends the process state, so the next test starts fresh.
     */
    @After
    public void endProcess() throws Exception {
        backend.close();
        Screens.endProcess();
    }

    /** A game's page from a screen other than the main one; its board tab lists the board's posts and opens the board. */
    @Test
    public void gamePageShowsTheGameAndItsBoard() throws Exception {
        // A post written to board 4417 first, so that the board tab has a row to show and to
        // click.
        backend.call("/api/discussion/write", ME + "&bbs_no=4417&subject=Raid+tonight&content=Who+joins");
        GameData game = new GameData();
        game.setGameName("Kingdom Raid");
        game.setPackageName("com.ironleaf.kingdomraid");
        // The chat tab's emoji footer, as the main screen sets it up when the app starts.
        EmojiController.getInstance().setContext(context);
        EmojiController.getInstance().setUI(LayoutInflater.from(new ContextThemeWrapper(context, R.style.AppTheme)).inflate(R.layout.i_chat_footer, null));
        // A plain activity stands as the caller, so the intent checked is the one
        // startGameVideoListActivity sends.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        StGamerUtil.startGameVideoListActivity(other, game);
        Intent sent = Screens.nextStartedActivity(5000);
        assertNotNull("the game's page is started", sent);

        GameVideoListActivity page = Robolectric.buildActivity(GameVideoListActivity.class, sent).setup().get();
        assertTrue("the game's name", Screens.texts(page).contains("Kingdom Raid"));
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertTrue("the board's post is listed", Screens.runUntil(() -> Screens.texts(page).contains("Raid tonight"), 30000));
        Screens.print(page);

        ListView posts = findList(page);
        // Clicks the first row, at position 0 with id 0.
        posts.performItemClick(posts.getChildAt(0), 0, 0);
        Intent board = Screens.nextStartedActivity(5000);
        assertEquals(DiscussionListActivity.class.getName(), board.getComponent().getClassName());
        // The board screen receives the board's data as a parcelable extra, and its item number
        // must be 4417, the board posted to above.
        assertEquals("4417", ((BbsData) board.getParcelableExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BBS_DATA")).getItemNo());
    }

    /** The search's results, on the tabs of its type (videos, games, gamers). */
    @Test
    public void searchListShowsTheResults() throws Exception {
        // The same word is used as title and query, so the texts checked come only from the
        // results.
        SearchListActivity search = Robolectric.buildActivity(SearchListActivity.class, new Intent(context, SearchListActivity.class)
                .putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_TITLE", "farm")
                .putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_SEARCH_QUERY", "farm")).setup().get();
        assertTrue("the found game under the tabs", Screens.runUntil(() -> Screens.texts(search)
                .containsAll(List.of("Pixel Farm", "All videos", "Games", "Find gamers")), 30000));
        // A game that does not match the query must not appear.
        assertFalse("only what matches", Screens.texts(search).contains("Kingdom Raid"));
    }

    /** TurboKim (1004) selects quietviewer on the black list and takes them off it. */
    @Test
    public void blackListedUserIsRemoved() throws Exception {
        // Before the screen opens, user 1004 puts 1005 and 1003 on the black list through the
        // backend.
        for (String userNo : new String[]{"1005", "1003"}) {
            backend.call("/api/user/set_kick_muted_black", "user_id=g-91d4c3e7&key=sess-1004-7d55&black=Y&target_user_no=" + userNo);
        }
        signedInAs("g-91d4c3e7", "sess-1004-7d55", "1004");
        BlackUserManagementActivity screen = Robolectric.buildActivity(BlackUserManagementActivity.class,
                new Intent(context, BlackUserManagementActivity.class)).setup().get();
        assertTrue("the black list", Screens.runUntil(() -> Screens.texts(screen).containsAll(List.of("quietviewer", "GrandmaGamer")), 30000));

        ViewGroup list = (ViewGroup) screen.findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row carries its user's JSON under the tag_info tag, and only the row whose "no"
            // is 1005 is clicked.
            if ("1005".equals(((JsonObject) list.getChildAt(i).getTag(R.string.tag_info)).get("no").getAsString())) {
                list.getChildAt(i).performClick();
            }
        }
        // The delete menu item is looked for once a row is selected; the result is not asserted,
        // but the click on the next line needs the view.
        Screens.runUntil(() -> screen.findViewById(R.id.menu_delete) != null, 5000);
        screen.findViewById(R.id.menu_delete).performClick();
        assertTrue("quietviewer is gone", Screens.runUntil(() -> !Screens.texts(screen).contains("quietviewer")
                && Screens.texts(screen).contains("GrandmaGamer"), 30000));
        // The backend's list keeps one entry, so the removal reached the server, not just the
        // screen.
        assertEquals(1, backend.call("/api/user/black_users", "user_id=g-91d4c3e7&key=sess-1004-7d55")
                .getJSONObject("result").getJSONArray("blacklist").length());
    }

    private static ListView findList(Activity activity) {
        // The fragment manager is searched for the first BbsFragment, whose root view is cast to
        // ListView; with no such fragment, get() throws.
        return (ListView) ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.lanrivio.streetgamer.ui.fragment.BbsFragment).findFirst().get().getView();
    }

    /** The older profile edit screen shows the signed-in user's nickname; a new nickname is kept by the backend. */
    @Test
    public void profileEditShowsAndChangesTheNickname() throws Exception {
        signedInAs("g-91d4c3e7", "sess-1004-7d55", "1004");
        String me = "user_id=g-91d4c3e7&key=sess-1004-7d55";
        // The user data extra is parsed from the backend's own answer for 1004, so the screen
        // starts from the same data it would be given in the app.
        Intent intent = new Intent(context, ProfileEditActivity.class).putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_USER_DATA",
                GHttpClientResponseParser.parseUserData(backend.call("/api/user/info", me + "&user_no=1004").getJSONObject("result")));
        ProfileEditActivity screen = Robolectric.buildActivity(ProfileEditActivity.class, intent).setup().get();
        TextView username = (TextView) screen.findViewById(R.id.txtview_profile_edit_username);
        assertEquals("TurboKim", username.getText().toString());

        username.performClick();
        // Clicking the name opens an AlertDialog; its input field and positive button are driven
        // directly.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittxt_alert_input)).setText("TurboLee");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the new nickname", Screens.runUntil(() -> "TurboLee".equals(username.getText().toString()), 30000));
        // The backend keeps the new nickname, so the change was sent and not only shown.
        assertEquals("TurboLee", backend.call("/api/user/info", me + "&user_no=1004").getJSONObject("result").getString("nickname"));
    }

    /** The drawer menu on the main screen lists its sections under the signed-in user's nickname and level; an entry shows its section. */
    @Test
    public void drawerMenuShowsTheUserAndOpensASection() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationDrawerLeftFragment drawer = new NavigationDrawerLeftFragment();
        // The drawer is added to the activity's content view and committed with commitNow, so it
        // is attached before the texts are read.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, drawer).commitNow();
        assertTrue("the user", Screens.runUntil(() -> Screens.texts(main).containsAll(List.of("NightOwl", "Lv.12")), 30000));
        ListView menu = drawer.getListView();
        assertEquals("the sections under the header", "Ranking", ((MenuData) menu.getItemAtPosition(4)).getTitle());

        // The click passes a null view with position 4 and id 4, the Ranking entry checked above.
        menu.performItemClick(null, 4, 4);
        assertTrue("the ranking section", Screens.runUntil(() -> ((BottomNavigationView) main.findViewById(R.id.activity_main_bottom_navigation))
                .getSelectedItemId() == R.id.navigation_rank, 5000));
    }

    /** A seed post with a video to play; the device's player (ShadowMediaPlayer) knows the video. */
    private VideoData postWithVideo(String postNo) throws Exception {
        // The post is parsed from the backend's answer for postNo, and then given a video path
        // that ShadowMediaPlayer knows, 60000 ms long with no preparation delay.
        VideoData post = GHttpClientResponseParser.parseVideoData(context,
                backend.call("/api/post/info", "post_no=" + postNo).getJSONObject("result").getJSONObject("post"));
        post.setVideoPath("http://videos.example/" + postNo + ".mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(post.getVideoPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        return post;
    }

    /** The screen's (or service's) player, or null. */
    private static PopupPlayer player(Object screen) {
        try {
            // The field is looked up on the object's own class; if it is missing, the
            // ReflectiveOperationException comes back as an IllegalStateException.
            java.lang.reflect.Field field = screen.getClass().getDeclaredField("player");
            field.setAccessible(true);
            return (PopupPlayer) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the screen's (or service's) player plays. */
    private static boolean playing(Object screen) {
        PopupPlayer player = player(screen);
        // A null player counts as not playing.
        return player != null && player.getPlayerControl().isPlaying();
    }

    /** The old player opened with a post plays its video and shows the post's info from the backend. */
    @Test
    public void oldPlayerPlaysThePostAndShowsItsInfo() throws Exception {
        // The popup player the screen binds to (and stops while it plays).
        GExoPlayerPopupPlayService popup = Robolectric.buildService(GExoPlayerPopupPlayService.class).create().get();
        // Any bindService to the popup service gets this service's binder, so the player screen
        // binds to the same instance.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(context, GExoPlayerPopupPlayService.class), popup.onBind(null));
        ActivityController<ExoVideoPlayerActivity> controller = Robolectric.buildActivity(ExoVideoPlayerActivity.class, new Intent(context, ExoVideoPlayerActivity.class)
                .putExtra("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA", postWithVideo("5003"))).setup();
        ExoVideoPlayerActivity screen = controller.get();
        assertTrue("the post's title", Screens.runUntil(() -> Screens.texts(screen).contains("Speed Rush track 7 world record attempt"), 30000));
        assertTrue("its video plays", Screens.runUntil(() -> playing(screen), 5000));

        // Left for a moment and back: the rebuilt player goes on from where the user left it.
        player(screen).getPlayerControl().seekTo(30000);
        // The seek is waited for before the lifecycle round, so the position recorded is at or
        // past 30000 ms.
        assertTrue(Screens.runUntil(() -> player(screen).getCurrentPosition() >= 30000, 5000));
        // A full pause, stop, start and resume rebuilds the player, and it must then play again
        // from at least 30000 ms.
        controller.pause().stop().start().resume();
        assertTrue("it plays again", Screens.runUntil(() -> playing(screen), 5000));
        assertTrue(String.valueOf(player(screen).getCurrentPosition()), player(screen).getCurrentPosition() >= 30000);
    }

    /** The popup player handed a post (as the old player hands it over) plays it and keeps it in its notification. */
    @Test
    public void popupPlayerPlaysThePostItIsHanded() throws Exception {
        GExoPlayerPopupPlayService service = Robolectric.buildService(GExoPlayerPopupPlayService.class).create().get();
        ((GExoPlayerPopupPlayService.LocalBinder) service.onBind(new Intent(context, GExoPlayerPopupPlayService.class))).getService().play(postWithVideo("5001"));
        assertTrue("its video plays", Screens.runUntil(() -> playing(service), 5000));
        Notification notification = org.robolectric.Shadows.shadowOf(service).getLastForegroundNotification();
        // The notification's content intent keeps the post inside a bundle extra, and that post
        // must be 5001, the one played.
        Intent toPlayer = org.robolectric.Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("5001", ((VideoData) toPlayer.getBundleExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE")
                .getParcelable("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA")).getItemNo());
    }

    /** A video the popup player played to its end plays again from its controls. */
    @Test
    public void popupPlayerReplaysAFinishedVideo() throws Exception {
        GExoPlayerPopupPlayService service = Robolectric.buildService(GExoPlayerPopupPlayService.class).create().get();
        service.play(postWithVideo("5001"));
        assertTrue("its video plays", Screens.runUntil(() -> playing(service), 5000));
        PopupPlayer player = player(service);
        // With a 60000 ms video, seeking to 59000 leaves one second; idling the main looper for
        // two seconds runs past the end.
        player.getPlayerControl().seekTo(59000);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse("it ended", playing(service));

        // Starting again from the controls must resume playback after the end.
        player.getPlayerControl().start();
        assertTrue("it plays again", Screens.runUntil(() -> playing(service), 5000));
    }

    /** On the board tab the game's header is hidden; dragging the page down a little brings it back. */
    @Test
    public void gamePageHeaderComesBackWhenThePageIsDraggedDown() throws Exception {
        GameData game = new GameData();
        game.setGameName("Kingdom Raid");
        EmojiController.getInstance().setContext(context);
        EmojiController.getInstance().setUI(LayoutInflater.from(new ContextThemeWrapper(context, R.style.AppTheme)).inflate(R.layout.i_chat_footer, null));
        GameVideoListActivity page = Robolectric.buildActivity(GameVideoListActivity.class, new Intent(context, GameVideoListActivity.class)
                .putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_GAME_DATA", game)).setup().get();
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(2);
        View header = page.findViewById(R.id.header);
        int headerHeight = page.getResources().getDimensionPixelSize(R.dimen.viewpager_header_height);
        // On the board tab the header is moved up by its full height, so hidden means a
        // translation of -headerHeight.
        assertTrue("the header is hidden", Screens.runUntil(() -> header.getTranslationY() == -headerHeight, 5000));

        // Below the header region, 40 px down: the header follows, then snaps open.
        ViewGroup layout = page.findViewById(R.id.layout_touchcallback);
        // Ten pixels below the bottom of the tabs and the header together; with tabs 48 px and a
        // header 200 px tall, y is 258.
        float y = page.getResources().getDimensionPixelSize(R.dimen.tabs_height) + headerHeight + 10;
        long down = SystemClock.uptimeMillis();
        // One gesture, all sharing the same down time: a down, two moves of 20 px each, then an up
        // at the last point.
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, y + 20, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 100, y + 40, 0));
        assertTrue("the header follows", Screens.runUntil(() -> header.getTranslationY() > -headerHeight, 2000));
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 100, y + 40, 0));
        assertTrue("the header is shown", Screens.runUntil(() -> header.getTranslationY() == 0, 5000));
        // Once the header is open again, the expand button is checked as well.
        assertTrue(((CheckedTextView) page.findViewById(R.id.btn_expand)).isChecked());
    }
}
