/*
 * Drives the app's login flows under Robolectric and checks what they leave behind in the tray
 * preferences, in Firebase Auth and on the backend. The Google test goes from the profile tab's
 * button to LoginActivity and feeds it a signed-in account as an activity result. The Twitch test
 * hands the account's fields to the web view's JavaScript interface as a page would. The privacy
 * test fills the form with taps, and the last test has the backend replace the session. Each test
 * gets its own BackendStandIn, started and bound to the application context before it and closed
 * after it.
 */
package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.lanrivio.streetgamer.ui.activity.InputPrivacyActivity;
import com.lanrivio.streetgamer.ui.activity.LoginActivity;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.activity.TwitchLoginWebViewActivity;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Google login (the sign-in screen's answer delivered as Google's host would), Twitch login
 * through the web page's bridge, the ad-profile form and the end of a session, against the
 * backend stand-in (a fresh one per test).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Prefix of every tray preference key read or written here; a key is this prefix followed by
     * names such as KEY_USER_NAME or KEY_SESSION_KEY.
     */
    private static final String PREF = "tv.streetgamer.preference.";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced before each test by useBackend, so no server-side change made by one test is seen
     * by the next.
     */
    private BackendStandIn backend;

    /**
     * Runs before every test: the backend must be running and bound to the context before any
     * screen is built, because screens start their requests during setup().
     */
    @Before
    public void useBackend() throws Exception {
        backend = BackendStandIn.start();
        backend.use(context);
        Screens.startProviders();
    }

    /**
     * Closes the backend, then ends the process state that Screens holds, so the next test starts
     * with a new server and a new app state.
     */
    @After
    public void endProcess() throws Exception {
        backend.close();
        Screens.endProcess();
    }

    /**
     * Starts from the profile tab while signed out, follows the button to LoginActivity, answers
     * Google's sign-in, and checks that the resumed main screen shows the new nickname.
     */
    @Test
    public void googleLoginFromTheProfileTabShowsTheNewUsersNickname() throws Exception {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ((BottomNavigationView) main.findViewById(R.id.activity_main_bottom_navigation)).setSelectedItemId(R.id.navigation_profile);
        // Selecting the tab builds the profile fragment later, so this waits for its button to
        // exist before clicking it.
        assertTrue(Screens.runUntil(() -> main.findViewById(R.id.f_profile_logout_btn) != null, 10000));
        main.findViewById(R.id.f_profile_logout_btn).performClick();
        // The click must start LoginActivity; its intent is reused below to build that screen.
        Intent loginIntent = Screens.nextStartedActivity(5000);
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // Main is paused and stopped here and resumed after the login, as it would be behind the
        // login screen, so that its resume can show the new user.
        mainController.pause().stop();

        // Built from the intent that main sent, so LoginActivity sees the same extras it would on
        // a device.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ShadowActivity shadowLogin = shadowOf(login);
        // The loop body is empty because each call removes one queued intent; it stops at the
        // first null, and then the queue holds nothing from before the click.
        while (shadowLogin.getNextStartedActivityForResult() != null) {
            // Robolectric lists every start, the login screen's own too: only what comes next counts.
        }
        login.findViewById(R.id.google_sign_in_button).performClick();
        // The button first asks Google Play services (a host that can't run here, so it never
        // answers) to sign the last account out; its answer opens Google's sign-in screen.
        Method signInGoogle = LoginActivity.class.getDeclaredMethod("signInGoogle");
        // The method is private, so reflection is the only way to call it; the call takes the step
        // that the sign-out answer would have taken.
        signInGoogle.setAccessible(true);
        signInGoogle.invoke(login);
        // A one-slot array, because the lambda below may assign only to an effectively final
        // variable.
        ShadowActivity.IntentForResult[] signIn = new ShadowActivity.IntentForResult[1];
        assertTrue("Google's sign-in screen was asked for",
                Screens.runUntil(() -> (signIn[0] = shadowLogin.getNextStartedActivityForResult()) != null, 10000));

        // What Google's sign-in screen hands back: the account with its id token.
        String idToken = jwt(new JSONObject().put("iss", "https://accounts.google.com").put("sub", "109876543210")
                .put("email", "newgamer@gmail.example").put("email_verified", true).put("name", "New Gamer")
                .put("picture", "http://images.example/google/newgamer.png"));
        // The account's id and token subject are both 109876543210, the uid that Firebase is later
        // expected to report; expirationTime is in seconds, so now/1000 + 3600 is one hour from
        // now.
        GoogleSignInAccount account = GoogleSignInAccount.zab(new JSONObject().put("id", "109876543210").put("tokenId", idToken)
                .put("email", "newgamer@gmail.example").put("displayName", "New Gamer")
                .put("photoUrl", "http://images.example/google/newgamer.png")
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("obfuscatedIdentifier", "newgamer").put("grantedScopes", new JSONArray().put("profile").put("email"))
                .toString());
        // Delivered to the request that the sign-in click made, under the extra name
        // "googleSignInAccount", with RESULT_OK as the result code.
        shadowLogin.receiveResult(signIn[0].intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));

        // LoginActivity finishing marks the end of the backend sign-in; only after that are the
        // preference and Firebase checks meaningful.
        assertTrue("the sign-in completed", Screens.runUntil(login::isFinishing, 30000));
        assertEquals(Activity.RESULT_OK, shadowLogin.getResultCode());
        assertEquals("New Gamer", TrayPreferenceUtils.getString(context, PREF + "KEY_USER_NAME"));
        assertEquals("google", TrayPreferenceUtils.getString(context, PREF + "KEY_USER_ACCOUNT_SERVICE_TYPE"));
        // The Firebase uid equals the Google subject, so the Firebase sign-in used the account
        // built above.
        assertEquals("109876543210", FirebaseAuth.getInstance().getCurrentUser().getUid());

        // The resume lets the main screen pick up the name stored by the login.
        mainController.start().resume();
        boolean shown = Screens.runUntil(() -> Screens.texts(main).contains("New Gamer"), 30000);
        // Printed before the assert, so the output is there even when the nickname never appears.
        Screens.print(main);
        assertTrue("the profile tab shows the signed-in user", shown);
    }

    /**
     * Follows the Twitch button to TwitchLoginWebViewActivity, then plays the page's part: the
     * page events first, then the bridge call with the account's fields.
     */
    @Test
    public void twitchLoginThroughThePagesBridgeSignsInTheTwitchUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.twitch_sign_in_button).performClick();
        // The button must start the web view screen; its intent is used to build that screen.
        Intent pageIntent = Screens.nextStartedActivity(10000);
        assertEquals(TwitchLoginWebViewActivity.class.getName(), pageIntent.getComponent().getClassName());

        TwitchLoginWebViewActivity twitch = Robolectric.buildActivity(TwitchLoginWebViewActivity.class, pageIntent).setup().get();
        WebView webView = twitch.findViewById(R.id.webview_twitch);
        String pageUrl = shadowOf(webView).getLastLoadedUrl();
        // The URL is passed as the assert message, so a failure shows which page was loaded
        // instead.
        assertTrue(pageUrl, pageUrl.startsWith("https://api.gamecast.example/twitch/oauth_gogo?"));
        // Robolectric's WebView loads no page: the page's start and end are told as a WebView
        // would, and the bridge is called as the page calls it once Twitch's OAuth is done.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, pageUrl, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, pageUrl);
        // The Firebase custom token comes from the backend for uid fb-1003-grandma; the uid
        // asserted later shows that the app signed in to Firebase with it.
        String customToken = backend.call("/api/user/custom_token", "uid=fb-1003-grandma")
                .getJSONObject("result").getString("custom_token");
        JSONObject fields = new JSONObject().put("email", "grandma@mail.example").put("id", 41150932).put("name", "GrandmaGamer")
                .put("profile_image", "http://images.example/users/1003.png").put("real_name", "Grandma Gamer")
                .put("token", "twitch-access-token").put("firebase_custom_token", customToken);
        // The interface is looked up under the name "JSInterface", the one the screen registered
        // it with.
        Object bridge = shadowOf(webView).getJavascriptInterface("JSInterface");
        Method resultJSON = bridge.getClass().getMethod("resultJSON", String.class, String.class);
        // getMethod finds only public methods, but the class declaring them may not be public, so
        // reflection needs setAccessible before invoke.
        resultJSON.setAccessible(true);
        // The first argument names the service and the second is the fields as a JSON string, the
        // same two strings the page would pass.
        resultJSON.invoke(bridge, "twitch", fields.toString());

        assertTrue("the sign-in completed", Screens.runUntil(twitch::isFinishing, 30000));
        assertEquals("GrandmaGamer", TrayPreferenceUtils.getString(context, PREF + "KEY_USER_NAME"));
        // The user number 1003 is not among the fields passed to the bridge (whose Twitch id is
        // 41150932), so it can only have come from the backend's sign-in answer.
        assertEquals("1003", TrayPreferenceUtils.getString(context, PREF + "KEY_USER_NO"));
        assertEquals("twitch", TrayPreferenceUtils.getString(context, PREF + "KEY_USER_ACCOUNT_SERVICE_TYPE"));
        assertTrue(StGamerUtil.isTwitchLogin(context));
        assertEquals("fb-1003-grandma", FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The new session is the one the server holds.
        JSONObject info = backend.call("/api/user/info", "user_id=" + TrayPreferenceUtils.getString(context, PREF + "KEY_UNIQUE_ID")
                + "&key=" + TrayPreferenceUtils.getString(context, PREF + "KEY_SESSION_KEY"));
        // A 200 for the stored unique id and session key shows that the app kept the session the
        // server issued.
        assertEquals(200, info.getInt("code"));
        assertEquals("GrandmaGamer", info.getJSONObject("result").getString("nickname"));
    }

    /**
     * Taps OK with a gender but no birth year and expects a refusal, then fills in the year and
     * the area and expects the form to be accepted and the profile saved on both sides.
     */
    @Test
    public void privacyFormRefusesAnEmptyBirthYearThenSavesTheAdProfile() throws Exception {
        // Only the unique id, session key and user number are set; the form's requests need
        // nothing more.
        signedInAs("t-5c07aa19", "sess-1003-09be", "1003");
        // The app opens this screen from its home (HomeFragment), whose activity has handed the
        // app's context to DeviceUtils, which this screen sends its requests with.
        DeviceUtils.setContext(context);
        // setup() runs the whole lifecycle up to resume, and the privacy text is waited for
        // because it may be set after that.
        InputPrivacyActivity privacy = Robolectric.buildActivity(InputPrivacyActivity.class).setup().get();
        assertTrue("the privacy text is shown", Screens.runUntil(() -> Screens.texts(privacy).stream()
                .anyMatch(text -> text.startsWith("To show you ads that fit")), 10000));

        tap(privacy.findViewById(R.id.male_btn));
        tap(privacy.findViewById(R.id.btn_ok));
        Screens.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
        // The exact text of the refusal toast; the assert after this one checks that no screen was
        // started within one second.
        assertEquals("생년월일을 선택해주세요!!", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStartedActivity(1000));

        // The year picker is confirmed without a change, so the year saved is whatever the picker
        // started on; it is read back from the button's text.
        tap(privacy.findViewById(R.id.birth_year));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.birday_btn_ok));
        String year = ((Button) privacy.findViewById(R.id.birth_year)).getText().toString();
        // The area dialog is confirmed through a button with the same id as the year dialog's,
        // taking its first choice.
        tap(privacy.findViewById(R.id.live_location));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.birday_btn_ok));
        tap(privacy.findViewById(R.id.btn_ok));

        // Acceptance starts MainActivity; a null here means that the form refused the input.
        Intent next = Screens.nextStartedActivity(10000);
        assertNotNull("the form was accepted", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The reward SDK's profile (its stand-in keeps what its builder was given).
        UserProfile profile = BuzzAdBenefit.getUserProfile();
        // Read by reflection from the profile object's declared fields, since the values given to
        // its builder are checked directly.
        assertEquals(UserProfile.Gender.MALE, field(profile, "mGender"));
        // The SDK keeps the year as an Integer, so the button's text is parsed before it is
        // compared.
        assertEquals(Integer.parseInt(year), field(profile, "mBirthYear"));
        assertEquals("1003", field(profile, "mUserId"));
        JSONObject info = backend.call("/api/user/info", "user_id=t-5c07aa19&key=sess-1003-09be").getJSONObject("result");
        assertEquals("Y", info.getString("is_plus_data"));
        // The backend keeps a full date made from the year and January 1st: for a year of 1990
        // this reads "1990-01-01".
        assertEquals(year + "-01-01", info.getString("birthday"));
        assertEquals("서울특별시", info.getString("area"));
    }

    /**
     * Signs in as user 1001, has the backend issue that user a newer session, then opens the
     * profile tab and expects the app to drop every trace of the old sign-in.
     */
    @Test
    public void sessionEndedByTheServerLogsOut() throws Exception {
        signedInAs("g-7f3a91c2", "sess-1001-a8d2", "1001");
        // Twitch info is stored so that the logout can be seen clearing it, through isTwitchLogin
        // going false.
        TrayPreferenceUtils.setString(context, PREF + "KEY_TWITCH_INFO", "{\"display_name\":\"NightOwl\"}");
        // Firebase must have a current user here, so that its being null afterwards shows that the
        // logout signed Firebase out as well.
        FirebaseAuth.getInstance().signInWithCustomToken("fb-1001-nightowl");
        // The user signs in on another device: the server now holds a newer session.
        assertEquals(200, backend.call("/sign/firebase_auth", "service=google&uid=fb-1001-nightowl&email=nightowl@mail.example")
                .getInt("code"));

        // The profile tab's requests still carry sess-1001-a8d2, which the backend no longer
        // accepts.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        ((BottomNavigationView) main.findViewById(R.id.activity_main_bottom_navigation)).setSelectedItemId(R.id.navigation_profile);
        assertTrue("a 403 ended the session", Screens.runUntil(() -> !StGamerUtil.isLogin(context), 30000));
        // A cleared name reads as an empty string, not null.
        assertEquals("", TrayPreferenceUtils.getString(context, PREF + "KEY_USER_NAME"));
        assertFalse(StGamerUtil.isTwitchLogin(context));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Pausing and resuming lets the profile tab redraw for the signed-out state.
        mainController.pause().resume();
        assertTrue(Screens.runUntil(() -> main.findViewById(R.id.f_profile_logout_view).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, main.findViewById(R.id.f_profile_login_view).getVisibility());
    }

    /**
     * A tap, then the main thread runs as it does between a user's taps (ButterKnife's click
     * listeners let one click through until the main thread has run).
     */
    private static void tap(View view) {
        // One click, then the main looper is run until idle, so the next tap is not dropped by the
        // click guard that the existing comment describes.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes only the three keys that requests are sent with; the name and the account type stay
     * as they were.
     */
    private void signedInAs(String uniqueId, String sessionKey, String userNo) {
        TrayPreferenceUtils.setString(context, PREF + "KEY_UNIQUE_ID", uniqueId);
        TrayPreferenceUtils.setString(context, PREF + "KEY_SESSION_KEY", sessionKey);
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NO", userNo);
    }

    /**
     * getDeclaredField searches only the object's own class, so a field declared in a superclass
     * raises NoSuchFieldException.
     */
    private static Object field(Object object, String name) throws ReflectiveOperationException {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    /** An unsigned-looking JWT (header.payload.signature) with claims as its payload. */
    private static String jwt(JSONObject claims) {
        // JWT segments are URL-safe Base64 without the trailing "=" padding.
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        // Header, claims and signature are encoded one by one and joined with dots; only the
        // claims come from the caller.
        return encoder.encodeToString("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString("signature".getBytes(StandardCharsets.UTF_8));
    }
}
