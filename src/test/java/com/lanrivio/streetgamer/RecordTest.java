/*
 * Drives the app's recording features under Robolectric: asking to record from a post, the
 * screen-share consent and game launch, the floating menu's overlays, listing finished recordings,
 * uploading, and trimming. Every test gets a running MediaStoreHost before it and a released
 * MediaScannerManager after it. Services are built directly and their binders are registered on
 * the shadow application, so the app's own bind calls reach the instances the test holds. The
 * record-flow helpers are called in a fixed order: installGame, startMediaService,
 * tapRecordOnAPostOfTheGame, askedConsent, then delivering the consent result. Video files come
 * from an ffmpeg process and are measured with ffprobe, so both tools must be on the path.
 */
package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.record.aot.AotMenuPopupView;
import com.lanrivio.streetgamer.record.aot.AotMenuView;
import com.lanrivio.streetgamer.service.UploadService;
import com.lanrivio.streetgamer.trimmer.service.VideoTrimmingService;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.fragment.VideoInfoFragment;
import com.lanrivio.streetgamer.ui.widget.stickerview.DrawableSticker;
import com.lanrivio.streetgamer.ui.widget.stickerview.StickerView;
import com.lanrivio.streetgamer.ui.widget.stickerview.TextSticker;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.FileUtils;
import com.lanrivio.streetgamer.util.MediaScannerManager;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import lab.ggoma.core.GGomaScreenShareActivity;
import lab.ggoma.service.GGomaMediaService;
import lab.ggoma.utils.GGomaImagePickerActivity;
import lab.ggoma.utils.GGomaRecordHelper;

/**
 * A recording asked for from a game's button (the media service, the screen-share
 * consent, the game opened with the record menu, its overlays), a finished recording listed in My recordings
 * through the media scanner and the record-complete notification, its upload to the backend
 * stand-in, and the trimmer. Screen capture and the encoders are the
 * device's: the recorded file is made by ffmpeg, the media store is MediaStoreHost.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTest extends BackendTest {

    /**
     * Prefix of every preference key these tests write; each key is PREF plus a KEY_ name, for
     * example PREF + "KEY_USER_NO".
     */
    private static final String PREF = "tv.streetgamer.preference.";
    /**
     * Package installed by installGame and expected to be launched after consent. It is also
     * passed to createRecordFileFullName and compared with the uploaded post's game_id.
     */
    private static final String GAME = "com.ironleaf.kingdomraid";

    @Before
    public void startMediaStore() {
        // Started before each test, because the scans and My recordings lists below go through the
        // media store it serves.
        MediaStoreHost.start();
    }

    @After
    public void releaseMediaScanner() {
        // Runs after every test, including failed ones, which pairs it with the scanFile and
        // record-complete paths the tests trigger.
        MediaScannerManager.release();
    }

    /**
     * Tests call this before building any service or screen, so the sign-in values are already
     * stored when the upload client reads them.
     */
    private void signedInAs(String uniqueId, String sessionKey, String userNo) {
        TrayPreferenceUtils.setString(context, PREF + "KEY_UNIQUE_ID", uniqueId);
        TrayPreferenceUtils.setString(context, PREF + "KEY_SESSION_KEY", sessionKey);
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NO", userNo);
    }

    /** The media service running, as the screen-share consent starts it, and bound to its binder. */
    private GGomaMediaService startMediaService() {
        // create() only runs onCreate, so no start command is delivered; the service's state is
        // then read straight from this instance.
        GGomaMediaService service = Robolectric.buildService(GGomaMediaService.class).create().get();
        // Any bindService with an explicit GGomaMediaService intent now connects to this same
        // binder. That is why the test can later check getScreenShareEnable and its windows on the
        // object it holds.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(context, GGomaMediaService.class), new ComponentName(context, GGomaMediaService.class),
                service.onBind(null));
        return service;
    }

    /** A game installed on the device, with its launcher screen. */
    private void installGame(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        // The launcher class is the package name plus ".MainActivity", for example GAME +
        // ".MainActivity". The MAIN/LAUNCHER filter added below lets a lookup of the package's
        // launch activity resolve to it.
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** The next started activity whose class name starts with className (others are passed over). */
    private static Intent nextStarted(String className) throws InterruptedException {
        Intent started;
        // Each wait lasts up to 10 s, and a null result fails at once. Intents with no component,
        // or for another class, are consumed and skipped, so the intent returned is the first
        // match after them.
        do {
            started = Screens.nextStartedActivity(10000);
            assertNotNull(className + " started", started);
        } while (started.getComponent() == null || !started.getComponent().getClassName().startsWith(className));
        return started;
    }

    /** Clicks the game button of post 5001's info (Kingdom Raid's, installed: "Record"). */
    private MainActivity tapRecordOnAPostOfTheGame() throws Exception {
        // The post is parsed with the app's own parser, so the fragment receives the same
        // VideoData fields it would get from the network.
        VideoData post = GHttpClientResponseParser.parseVideoData(context,
                backend.call("/api/post/info", "post_no=5001").getJSONObject("result").getJSONObject("post"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so the polling below starts with the
        // fragment already added.
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, VideoInfoFragment.newInstance(post), "VIDEO_INFO").commitNow();
        assertTrue(Screens.runUntil(() -> main.findViewById(R.id.txtview_video_game_install_btn) != null, 10000));
        TextView record = main.findViewById(R.id.txtview_video_game_install_btn);
        // The label is only the record one when installGame has run for the post's game first.
        assertEquals(context.getString(R.string.menu_record), record.getText().toString());
        record.performClick();
        return main;
    }

    /** The screen-share consent screen started by the service, its system dialog asked. */
    private ShadowActivity.IntentForResult askedConsent(GGomaScreenShareActivity[] share) throws Exception {
        // Takes the next consent screen started by the service; the boolean extra must be set for
        // the game to be opened after consent.
        Intent consent = nextStarted(GGomaScreenShareActivity.class.getName());
        assertTrue(consent.getBooleanExtra("selectGameSendBroadCast", false));
        // Registering the system capture intent's component makes the consent screen's
        // startActivityForResult resolve under Robolectric.
        Intent capture = context.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(capture.getComponent());
        // share is an out-parameter, so the caller can deliver the consent result on the same
        // activity instance.
        share[0] = Robolectric.buildActivity(GGomaScreenShareActivity.class, consent).setup().get();
        // The first activity the consent screen starts for result must be the system capture
        // dialog.
        ShadowActivity.IntentForResult asked = shadowOf(share[0]).getNextStartedActivityForResult();
        assertEquals(capture.getComponent(), asked.intent.getComponent());
        return asked;
    }

    @Test
    public void aRecordRequestAsksTheScreenShareConsentThenOpensTheGame() throws Exception {
        installGame(GAME);
        // Overlay drawing is allowed here, unlike in the refusal test, so the service may put its
        // windows up once consent is given.
        ShadowSettings.setCanDrawOverlays(true);
        GGomaMediaService service = startMediaService();
        tapRecordOnAPostOfTheGame();

        GGomaScreenShareActivity[] share = new GGomaScreenShareActivity[1];
        ShadowActivity.IntentForResult asked = askedConsent(share);
        // Delivering RESULT_OK with an empty intent finishes the consent screen and sets the
        // service's screen-share flag.
        shadowOf(share[0]).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        assertTrue(share[0].isFinishing());
        assertTrue(service.getScreenShareEnable());

        // After consent, an ACTION_MAIN intent for the game package is expected, which passes over
        // the other intents started in between.
        Intent game = nextStarted(GAME);
        assertEquals(Intent.ACTION_MAIN, game.getAction());
    }

    @Test
    public void aRefusedScreenShareOpensNoGame() throws Exception {
        installGame(GAME);
        GGomaMediaService service = startMediaService();
        tapRecordOnAPostOfTheGame();

        GGomaScreenShareActivity[] share = new GGomaScreenShareActivity[1];
        ShadowActivity.IntentForResult asked = askedConsent(share);
        // A canceled result with null data still finishes the consent screen but leaves screen
        // sharing off.
        shadowOf(share[0]).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(share[0].isFinishing());
        assertFalse(service.getScreenShareEnable());
        // The predicate is never true, so this only runs the loopers for 500 ms and lets any
        // delayed launch get queued before the check.
        Screens.runUntil(() -> false, 500);
        Intent started;
        // Drains every activity started so far. None may target GAME, judged by the component's
        // package or, when the intent has no component, by the intent's package.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(started.toString(), GAME.equals(started.getComponent() == null ? started.getPackage()
                    : started.getComponent().getPackageName()));
        }
    }

    /** The windows on the screen (the service's overlays, menus, ...) that match. */
    private static List<View> windows(GGomaMediaService service, Predicate<View> match) {
        // The shadow window manager records every view the service added through its window
        // manager, so overlays and the floating menu can be found there.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(service.getWindowManager())).getViews();
        return views.stream().filter(match).collect(Collectors.toList());
    }

    private static boolean sticker(View view, Class<?> type) {
        // True only for a StickerView whose current sticker is an instance of type; any other view
        // is false.
        return view instanceof StickerView && type.isInstance(((StickerView) view).getCurrentSticker());
    }

    /** The entries of the popup menu on screen. */
    private static ListView shownPopupMenu() {
        // The popup content is either the ListView itself or a group whose first child is that
        // list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View menu = popup.getContentView();
        return menu instanceof ListView ? (ListView) menu : (ListView) ((ViewGroup) menu).getChildAt(0);
    }

    /** The position of the menu entry itemId in the popup menu's entries, or -1. */
    private static int entry(ListView items, int itemId) {
        // Linear scan over adapter items, which are MenuItems. It returns -1 when the id is
        // absent, and performItemClick then gets -1.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * While recording, the floating menu's Overlays adds each overlay (text sticker, image from
     * the picker, web page, camera, roulette); the web overlay's address button opens its menu.
     */
    @Test
    public void theFloatingMenusOverlaysAddEachOverlay() throws Exception {
        installGame(GAME);
        ShadowSettings.setCanDrawOverlays(true);
        // Camera and audio permissions are granted so the camera overlay can open its preview.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        // The roulette entry shows when the config's audit flag is N, and adds while the roulette is on.
        TrayPreferenceUtils.setString(context, PREF + "KEY_AUDIT_YN", "N");
        TrayPreferenceUtils.setString(context, PREF + "KEY_ROULLET_STATUS", "Y");
        GGomaMediaService service = startMediaService();
        tapRecordOnAPostOfTheGame();
        GGomaScreenShareActivity[] share = new GGomaScreenShareActivity[1];
        ShadowActivity.IntentForResult asked = askedConsent(share);
        shadowOf(share[0]).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        nextStarted(GAME);
        // The floating menu view must be on screen before any overlay entry can be reached.
        assertTrue(Screens.runUntil(() -> !windows(service, v -> v instanceof AotMenuView).isEmpty(), 10000));
        File picture = new File(context.getCacheDir(), "sticker.png");
        // A 16x16 all-black PNG in the cache directory; the image picker's result points to this
        // file.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", picture);

        // Each row pairs a menu item id with a predicate for the window that entry should add. Row
        // 2, the web overlay, is reused after the loop.
        Object[][] entries = {
                {R.id.menu_action_overlay_text, (Predicate<View>) v -> sticker(v, TextSticker.class)},
                {R.id.menu_action_overlay_image, (Predicate<View>) v -> sticker(v, DrawableSticker.class)},
                {R.id.menu_action_overlay_webview, (Predicate<View>) v -> v.findViewById(R.id.btnOverlayWebviewEditUrl) != null && v.findViewById(R.id.container) != null},
                {R.id.menu_action_overlay_camera, (Predicate<View>) v -> v.findViewById(R.id.overlay_camera_preview) != null},
                {R.id.menu_action_overlay_roulette, (Predicate<View>) v -> v.findViewById(R.id.btnOverlayRoulletWebviewClose) != null}};
        for (Object[] entry : entries) {
            // Every round reopens the floating menu by clicking it, because each menu choice
            // closes the popup.
            windows(service, v -> v instanceof AotMenuView).get(0).performClick();
            ArrayList<View> overlays = new ArrayList<>();
            // findViewsWithText appends to overlays on every poll, so the list may hold
            // duplicates; only the first match is used.
            assertTrue(Screens.runUntil(() -> windows(service, v -> v instanceof AotMenuPopupView).stream().anyMatch(v -> {
                v.findViewsWithText(overlays, context.getString(R.string.menu_overlay_manage), View.FIND_VIEWS_WITH_TEXT);
                return !overlays.isEmpty();
            }), 10000));
            ((View) overlays.get(0).getParent()).performClick();
            ListView items = shownPopupMenu();
            items.performItemClick(null, entry(items, (int) entry[0]), 0);
            // The text overlay is added through a MaterialDialog: setting "GG" and sending
            // IME_ACTION_DONE submits it.
            if ((int) entry[0] == R.id.menu_action_overlay_text) {
                assertTrue(Screens.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog, 10000));
                EditText text = ShadowDialog.getLatestDialog().findViewById(R.id.edittxt_overlay_text);
                text.setText("GG");
                text.onEditorAction(EditorInfo.IME_ACTION_DONE);
            } else if ((int) entry[0] == R.id.menu_action_overlay_image) {
                // The image overlay starts the picker activity. The picker's own for-result
                // request is then answered with the PNG's file URI.
                GGomaImagePickerActivity picker = Robolectric.buildActivity(GGomaImagePickerActivity.class,
                        nextStarted(GGomaImagePickerActivity.class.getName())).setup().get();
                shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                        Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            }
            // The failure message names the resource entry of the menu item, so a failing round
            // shows which overlay did not appear.
            assertTrue("overlay " + context.getResources().getResourceEntryName((int) entry[0]),
                    Screens.runUntil(() -> !windows(service, (Predicate<View>) entry[1]).isEmpty(), 10000));
        }

        // entries[2][1] matches the web overlay window; its address button must open a menu that
        // holds the input-URL entry.
        View web = windows(service, (Predicate<View>) entries[2][1]).get(0);
        web.findViewById(R.id.btnOverlayWebviewEditUrl).performClick();
        assertTrue(entry(shownPopupMenu(), R.id.menu_action_overlay_input_url) >= 0);
    }

    /** A seconds-long video recorded in the app's folder (made by ffmpeg), one key frame a second. */
    private static String recordVideo(int seconds) throws Exception {
        // The file name and folder come from the app's record helper for GAME, so the recordings
        // list and uploads see it like a real recording.
        String path = GGomaRecordHelper.createRecordFileFullName(GAME);
        // testsrc draws a pattern at 160x120 and 10 frames per second. With -g 10, seconds=2 gives
        // 20 frames and a key frame at frames 0 and 10.
        ffmpeg("-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
                "-c:v", "mpeg4", "-g", "10", path);
        return path;
    }

    private static void ffmpeg(String... args) throws IOException, InterruptedException {
        // The command is "ffmpeg -nostdin" followed by args, so the array is two longer than args.
        // -nostdin keeps ffmpeg from reading the test's standard input.
        String[] command = new String[args.length + 2];
        command[0] = "ffmpeg";
        command[1] = "-nostdin";
        System.arraycopy(args, 0, command, 2, args.length);
        // Output and errors go to target/ffmpeg.log, relative to the working directory. A nonzero
        // exit code fails the test.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("target/ffmpeg.log")).start();
        assertEquals("ffmpeg", 0, process.waitFor());
    }

    private static double duration(String path) throws IOException, InterruptedException {
        // With csv=p=0, ffprobe prints the duration alone, for example "2.000000" for a 2 s video,
        // which parses to 2.0.
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", path).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(0, process.waitFor());
        return Double.parseDouble(out);
    }

    /** My recordings, as the record-complete notification opens it. */
    private MainActivity openMyRecordings() {
        // This is the action the record-complete notification uses to open My recordings.
        Intent intent = new Intent(context, MainActivity.class).setAction("GO_TO_RECORD_LIST");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static View recordingRow(MainActivity main, String fileName) {
        // Only rows that are laid out as children are searched, and each row carries its VideoData
        // as a tag keyed by tag_holder_video_info. A missing list gives null.
        ListView list = main.findViewById(android.R.id.list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            VideoData data = (VideoData) list.getChildAt(i).getTag(R.string.tag_holder_video_info);
            if (data != null && fileName.equals(data.getVideoFileName())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aFinishedRecordingIsListedInMyRecordings() throws Exception {
        startMediaService();
        String path = recordVideo(2);
        String fileName = new File(path).getName();
        // The broadcast carries the finished file's path, the same way a finished recording
        // reports it.
        context.sendBroadcast(new Intent("tv.streetgamer.intent.action.ACTION_RECORD_COMPLETE")
                .putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_FILE_PATH", path));

        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Waits for the notification posted with id 1002.
        assertTrue(Screens.runUntil(() -> shadowOf(notifications).getNotification(1002) != null, 10000));
        Notification complete = shadowOf(notifications).getNotification(1002);
        // The first action's PendingIntent is followed, so the list is opened through the
        // notification's own intent, not a hand-built one.
        Intent toList = shadowOf(complete.actions[0].actionIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toList).setup().get();

        assertTrue(Screens.runUntil(() -> recordingRow(main, fileName) != null, 10000));
        Screens.print(main);
        assertTrue(Screens.texts(main).contains(fileName));
    }

    @Test
    public void aRecordingWhoseFileIsGoneLeavesTheMediaStoreWhenTouched() throws Exception {
        String path = recordVideo(1);
        String fileName = new File(path).getName();
        // The file is scanned into the media store before the list opens, so it appears as a row.
        MediaScannerManager.scanFile(context, path);
        MainActivity main = openMyRecordings();
        assertTrue(Screens.runUntil(() -> recordingRow(main, fileName) != null, 10000));

        // The file is deleted only after its row is listed, so the row still points to a path that
        // no longer exists.
        assertTrue(new File(path).delete());
        recordingRow(main, fileName).findViewById(R.id.imgview_row_video_list_popup_menu).performClick();
        assertTrue(Screens.runUntil(() -> context.getString(R.string.msg_select_video_list_exist_file_delete)
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The entry counts as gone from the media store once no URI resolves for the path.
        assertTrue(Screens.runUntil(() -> FileUtils.getVideoUriFromPath(context, path) == null, 10000));
    }

    @Test
    public void anUploadFromMyRecordingsMakesAVodPostWithTheFile() throws Exception {
        signedInAs("g-7f3a91c2", "sess-1001-a8d2", "1001");
        // No YouTube host answers here: the upload screen's channel lookup stays pending.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        UploadService upload = Robolectric.buildService(UploadService.class).create().get();
        // Registered the same way as the media service, so the upload screen's bind reaches this
        // UploadService instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(context, UploadService.class), new ComponentName(context, UploadService.class),
                upload.onBind(null));
        String path = recordVideo(2);
        String fileName = new File(path).getName();
        MediaScannerManager.scanFile(context, path);
        MainActivity main = openMyRecordings();
        assertTrue(Screens.runUntil(() -> recordingRow(main, fileName) != null, 10000));

        recordingRow(main, fileName).findViewById(R.id.txtview_row_video_list_upload_stgamer).performClick();
        assertTrue(Screens.runUntil(() -> Screens.fragments(main).contains("UploadVideoFragment"), 10000));
        Screens.print(main);
        // Without a title the upload is refused.
        main.findViewById(R.id.f_upload_video_upload).performClick();
        assertTrue(Screens.runUntil(() -> context.getString(R.string.msg_upload_empty_title).equals(ShadowToast.getTextOfLatestToast()), 10000));
        ((EditText) main.findViewById(R.id.edittxt_upload_video_title)).setText("Guild boss, my run");
        main.findViewById(R.id.f_upload_video_upload).performClick();

        // Up to 20 s is allowed for the upload to the backend to finish.
        assertTrue(Screens.runUntil(() -> context.getString(R.string.msg_upload_complete).equals(ShadowToast.getTextOfLatestToast()), 20000));
        JSONArray posts = backend.call("/api/post/list", "type=vod&user_no=1001").getJSONObject("result").getJSONArray("posts");
        JSONObject post = null;
        // If several posts share the subject, the last one in the list is kept.
        for (int i = 0; i < posts.length(); i++) {
            if ("Guild boss, my run".equals(posts.getJSONObject(i).getString("subject"))) {
                post = posts.getJSONObject(i);
            }
        }
        assertNotNull("the VOD post", post);
        assertEquals(GAME, post.getString("game_id"));
        assertEquals(fileName, post.getString("video_file"));
        // The stored size must equal the file's length in bytes, so the whole file was sent.
        assertEquals(new File(path).length(), post.getLong("video_size"));
    }

    @Test
    public void trimmingGivesTheShorterPartAsked() throws Exception {
        String input = recordVideo(4);
        String output = input.replace(".mp4", "_trim.mp4");
        String[] reply = new String[1];
        // The handler runs on the main looper and keeps the outFileName the service sends back
        // through the Messenger.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            reply[0] = msg.getData().getString("outFileName");
            return true;
        });
        Intent intent = new Intent(context, VideoTrimmingService.class)
                .putExtra("inputFileName", input).putExtra("outputFileName", output)
                .putExtra("start", 1).putExtra("duration", 2).putExtra("messenger", new Messenger(handler));
        // handleIntent calls onHandleIntent on the test thread. The reply still comes through the
        // Messenger and the main looper, hence the wait below.
        Robolectric.buildIntentService(VideoTrimmingService.class, intent).create().handleIntent();

        assertTrue(Screens.runUntil(() -> reply[0] != null, 30000));
        assertEquals(output, reply[0]);
        // Both durations are allowed a 0.2 s tolerance, and the input must keep its full 4 s.
        assertEquals(4.0, duration(input), 0.2);
        assertEquals(2.0, duration(output), 0.2);
    }

    @Test
    public void anUploadWhoseFileIsGoneLeavesTheNextUploadFree() throws Exception {
        signedInAs("g-7f3a91c2", "sess-1001-a8d2", "1001");
        // The app's screens hand DeviceUtils the context the upload client sends with.
        DeviceUtils.setContext(context);
        UploadService upload = Robolectric.buildService(UploadService.class).create().get();
        VideoData gone = new VideoData();
        gone.setTitle("Gone run");
        gone.setVideoPath(new File(context.getCacheDir(), "gone.mp4").getPath());
        // uploadVideo returns false for a file that does not exist.
        assertFalse(upload.uploadVideo(1, gone));

        VideoData next = new VideoData();
        next.setTitle("Guild boss, second run");
        next.setVideoPath(recordVideo(1));
        // A real 1 s file right after the failure must still start, so the failed call leaves the
        // service able to take another upload.
        assertTrue("the next upload starts", upload.uploadVideo(1, next));
        assertTrue(Screens.runUntil(() -> context.getString(R.string.msg_upload_complete).equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    @Test
    public void trimmingAVideoThatIsGoneGivesNoOutput() throws Exception {
        String input = new File(context.getCacheDir(), "gone.mp4").getPath();
        // reply[0] receives the message text and reply[1] the output name. The wait ends on any
        // text, then the output name must be null.
        String[] reply = new String[2];
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            reply[0] = msg.getData().getString("text");
            reply[1] = msg.getData().getString("outFileName");
            return true;
        });
        Intent intent = new Intent(context, VideoTrimmingService.class)
                .putExtra("inputFileName", input).putExtra("outputFileName", input.replace(".mp4", "_trim.mp4"))
                .putExtra("start", 1).putExtra("duration", 2).putExtra("messenger", new Messenger(handler));
        Robolectric.buildIntentService(VideoTrimmingService.class, intent).create().handleIntent();

        assertTrue(Screens.runUntil(() -> reply[0] != null, 30000));
        assertEquals(null, reply[1]);
    }
}
