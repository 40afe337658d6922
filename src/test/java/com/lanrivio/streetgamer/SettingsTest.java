/*
 * Drives the settings screen in Robolectric against a backend started fresh for each test, with
 * the session of user 1003 written to tray preferences before any activity is built. Tests tap
 * preference rows by finding their position in the page's ListView, then poll with
 * Screens.runUntil until the screen or the backend shows the expected state. The backend is also
 * read and written directly through call(), so a test can set server state first or check what
 * reached it. Each test ends by closing the backend and resetting process-wide statics, so the
 * next test's application starts as if in a fresh process.
 */
package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lanrivio.streetgamer.ui.activity.SettingActivity;
import com.lanrivio.streetgamer.ui.fragment.SettingAlertDetailFragment;
import com.lanrivio.streetgamer.ui.widget.GProgressDialog;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The push notice switches, the test-server dialog, the Twitch stream key and the YouTube
 * account picker's cancel on the settings screen, against the
 * backend stand-in (a fresh one per test), signed in as the seed's Twitch user GrandmaGamer.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each tray preference key the tests write is this prefix plus the key name.
     */
    private static final String PREF = "tv.streetgamer.preference.";
    /**
     * Query sent with the direct backend calls; its user id and key match the values stored in
     * setup, so these calls and the app's requests act on the same account.
     */
    private static final String SESSION = "user_id=t-5c07aa19&key=sess-1003-09be";

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void useBackend() throws Exception {
        // The backend is started and handed the context before any test builds an activity.
        backend = BackendStandIn.start();
        backend.use(context);
        // Robolectric does not create content providers on its own, so each test starts them again
        // for its application.
        Screens.startProviders();
        TrayPreferenceUtils.setString(context, PREF + "KEY_UNIQUE_ID", "t-5c07aa19");
        TrayPreferenceUtils.setString(context, PREF + "KEY_SESSION_KEY", "sess-1003-09be");
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NO", "1003");
        // Marks the account as a Twitch one; the stream key tests read and write this user's key.
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_ACCOUNT_SERVICE_TYPE", "twitch");
    }

    @After
    public void endProcess() throws Exception {
        // The backend is closed first, then the statics left over from this test's application are
        // reset.
        backend.close();
        Screens.endProcess();
    }

    @Test
    public void pushAlertSwitchedOffIsSentAndStaysOffOnReopening() throws Exception {
        // Switched off on another device: the page shows the server's value.
        backend.call("/api/user/update_alert", SESSION + "&field=push_notice&value=N");
        // The server's notice switch is set off before the screen opens, so an unchecked switch
        // can only come from the server's answer.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // One-element array lets openAlerts hand back the follow switch alongside its return
        // value.
        CheckBoxPreference[] follow = new CheckBoxPreference[1];
        CheckBoxPreference notice = openAlerts(settings, follow);
        // The switches arrive asynchronously, so the test polls for up to 10 seconds.
        assertTrue("the server's switches are shown", Screens.runUntil(() -> !notice.isChecked(), 10000));
        assertTrue(follow[0].isChecked());

        // Tapping the checked follow switch turns it off; the checks below confirm that only
        // push_follow changed on the server, with push_notice still N and push_comment still Y.
        click(settings, follow[0]);
        assertTrue("the switch reached the server", Screens.runUntil(() -> alert("push_follow").equals("N"), 10000));
        assertEquals("N", alert("push_notice"));
        assertEquals("Y", alert("push_comment"));

        // Reopened on a device that kept nothing: the switch is off again, as the server has it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBoxPreference[] followAgain = new CheckBoxPreference[1];
        openAlerts(again, followAgain);
        assertTrue("the switch is still off", Screens.runUntil(() -> !followAgain[0].isChecked(), 10000));
        Screens.print(again);
    }

    @Test
    public void testServerTypedInTheDebugDialogTakesTheNextRequests() throws Exception {
        TrayPreferenceUtils.setString(context, PREF + "KEY_TEST_SERVER_URL", "");
        // The server's notice switch is set off so that reading it later proves the request went
        // to this backend.
        backend.call("/api/user/update_alert", SESSION + "&field=push_notice&value=N");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceFragment list = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.activity_setting_container);
        // The twelfth tap on the open-source item offers the debug entry, which asks the address.
        for (int i = 0; i < 12; i++) {
            // Each tap goes through click, which idles the main looper, so every tap is handled
            // before the next.
            click(settings, list.findPreference("key_opensource"));
        }
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Idling lets the address dialog opened by the positive button be shown, so
        // getLatestDialog returns it rather than the first dialog.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog testServer = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The backend's own address is typed in, so the following requests should reach this
        // backend.
        testServer.getInputEditText().setText(backend.url);
        testServer.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The next request (the push notice switches) goes there: the server's switch is shown.
        CheckBoxPreference notice = openAlerts(settings, new CheckBoxPreference[1]);
        assertTrue("the server's switches are shown", Screens.runUntil(() -> !notice.isChecked(), 10000));
    }

    /** A picked pause image goes up behind a progress dialog, which the server's answer (here a refusal) closes. */
    @Test
    public void thePauseImageUploadsProgressEndsWithTheAnswer() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceFragment list = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.activity_setting_container);
        File picture = new File(context.getCacheDir(), "pause.png");
        // A four-byte file is enough to stand as the picked image.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The picker's result is delivered straight to the fragment with request code 2000,
        // without starting a picker activity.
        list.onActivityResult(2000, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The toast is taken as the sign that the answer arrived; idling then runs any dialog work
        // queued behind it.
        assertTrue("the server answers", Screens.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog must still be the progress one, so no other dialog opened after it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof GProgressDialog);
        assertFalse("the answer closes the progress", ShadowDialog.getLatestDialog().isShowing());
    }

    /** The intro message is fetched for editing behind a progress; tapped twice before the answer, none stays open. */
    @Test
    public void theIntroMessageIsOfferedForEditingAndItsProgressCloses() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceFragment list = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.activity_setting_container);
        android.preference.Preference intro = list.findPreference("key_broad_intro_message");
        // Waits until the intro row is in the list's adapter before tapping it.
        assertTrue(Screens.runUntil(() -> position(settings, intro) >= 0, 5000));
        ListView rows = settings.findViewById(android.R.id.list);
        int position = position(settings, intro);
        // Both taps go in without idling in between, so the second one is made before the first
        // answer comes back.
        rows.performItemClick(null, position, rows.getAdapter().getItemId(position));
        rows.performItemClick(null, position, rows.getAdapter().getItemId(position));
        String title = context.getString(R.string.setting_broad_intro_message);
        // Exactly two shown dialogs with the intro title means each tap got its own edit dialog.
        assertTrue("each answer offers the message", Screens.runUntil(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof MaterialDialog && title.equals(((MaterialDialog) d).getTitleView().getText().toString())).count() == 2, 10000));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any MaterialDialog with a progress bar that is still showing fails the test.
            assertFalse("no progress stays open", dialog instanceof MaterialDialog && ((MaterialDialog) dialog).getProgressBar() != null && dialog.isShowing());
        }
    }

    @Test
    public void twitchStreamKeyIsSavedAndReadBack() throws Exception {
        SettingActivity page = twitchKeyPage();
        EditText input = page.findViewById(R.id.f_regist_twitch_key_input);
        // The seed's key is loaded asynchronously, so the test waits for it to fill the field.
        assertTrue("the saved key is shown",
                Screens.runUntil(() -> input.getText().toString().equals("live_41150932_k7Qw2"), 10000));

        input.setText("live_41150932_n3wKey");
        page.findViewById(R.id.f_regist_twitch_key_btn).performClick();
        // Checks the server's stored key, not just the field, before waiting for the confirmation
        // toast.
        assertTrue("the key reached the server", Screens.runUntil(() -> streamKey().equals("live_41150932_n3wKey"), 10000));
        assertTrue(Screens.runUntil(() -> context.getString(R.string.twitch_key_regist).equals(ShadowToast.getTextOfLatestToast()), 5000));

        // A newly built page has to fetch the key again, which shows the server kept the new
        // value.
        EditText reopened = twitchKeyPage().findViewById(R.id.f_regist_twitch_key_input);
        assertTrue("the new key is read back",
                Screens.runUntil(() -> reopened.getText().toString().equals("live_41150932_n3wKey"), 10000));
    }

    @Test
    public void emptyTwitchStreamKeyIsRefused() throws Exception {
        SettingActivity page = twitchKeyPage();
        EditText input = page.findViewById(R.id.f_regist_twitch_key_input);
        // Waits for the saved key to load first, so a late load can't refill the field after it is
        // cleared.
        assertTrue(Screens.runUntil(() -> input.getText().length() > 0, 10000));

        input.setText("");
        page.findViewById(R.id.f_regist_twitch_key_btn).performClick();
        // Idling runs the click's handling so the refusal toast is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.twitch_stream_key_null), ShadowToast.getTextOfLatestToast());
        // Half a second gives any request that was sent time to reach the server before the key is
        // checked unchanged.
        Thread.sleep(500);
        assertEquals("live_41150932_k7Qw2", streamKey());
    }

    @Test
    public void youtubeAccountPickerCancelledLinksNoAccount() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        PreferenceFragment list = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.activity_setting_container);
        android.preference.Preference youtube = list.findPreference("key_youtube_toggle_signinout");
        assertEquals(context.getString(R.string.setting_youtube_signin), youtube.getTitle().toString());

        click(settings, youtube);
        // Google's account picker is a host that can't run here: it answers as a user who backs out.
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1000, picker.requestCode);
        // Delivers a cancel with no data back to the activity, and idling lets its handling run.
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", TrayPreferenceUtils.getString(context, PREF + "KEY_USER_NON_GOOGLE_EXTRA_YOUTUBE_ACCOUNT"));
        // The same list fragment still fills the container, so the cancel did not move the page
        // elsewhere.
        assertSame(list, settings.getFragmentManager().findFragmentById(R.id.activity_setting_container));
        assertEquals(context.getString(R.string.setting_youtube_signin), youtube.getTitle().toString());
    }

    /** The stream key page as the broadcast screens open it (StGamerUtil.startTwitchSettingActivity). */
    private SettingActivity twitchKeyPage() {
        Intent intent = new Intent(context, SettingActivity.class)
                .putExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_SETTING_PAGE", "twitch_regist");
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** Taps the push notice item of the settings list; returns the notice switch, follow[0] the follow one. */
    private CheckBoxPreference openAlerts(SettingActivity settings, CheckBoxPreference[] follow) throws Exception {
        PreferenceFragment list = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.activity_setting_container);
        // Tapping the push notice row replaces the settings list in the same container; the wait
        // below ends once the container holds SettingAlertDetailFragment.
        click(settings, list.findPreference("key_alert_email"));
        assertTrue(Screens.runUntil(() -> settings.getFragmentManager().findFragmentById(R.id.activity_setting_container)
                instanceof SettingAlertDetailFragment, 5000));
        PreferenceFragment alerts = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.activity_setting_container);
        // Both switches are read from the new fragment, since the earlier list holds no such
        // preferences.
        follow[0] = (CheckBoxPreference) alerts.findPreference("push_follow");
        return (CheckBoxPreference) alerts.findPreference("push_notice");
    }

    /** A tap on a preference's row of the page's list. */
    private static void click(SettingActivity settings, android.preference.Preference preference) throws Exception {
        // The list is built after setup, so the test waits for the view and the row before
        // tapping.
        assertTrue(Screens.runUntil(() -> settings.findViewById(android.R.id.list) != null
                && position(settings, preference) >= 0, 5000));
        ListView list = settings.findViewById(android.R.id.list);
        int position = position(settings, preference);
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        // Idles so the tap's handling has run before click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Compares adapter items by identity and adds the list's header count, because ListView
     * positions count header views; for example, a row at adapter index 3 below one header is
     * position 4. Gives -1 when the adapter is null or the preference is absent.
     */
    private static int position(SettingActivity settings, android.preference.Preference preference) {
        ListView list = settings.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                return i + list.getHeaderViewsCount();
            }
        }
        return -1;
    }

    /**
     * Reads one push switch value from the server; checked exceptions become AssertionError so the
     * method can be called inside runUntil conditions.
     */
    private String alert(String field) {
        try {
            return backend.call("/api/user/alerts", SESSION).getJSONObject("result").getString(field);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private String streamKey() {
        try {
            // Reads the stream key the server holds for this session, failing the test the same
            // way if the call throws.
            return backend.call("/twitch/get_stream_key", SESSION).getJSONObject("result").getString("stream_key");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
