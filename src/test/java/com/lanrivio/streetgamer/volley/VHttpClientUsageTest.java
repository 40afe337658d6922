/*
 * Sends real requests through VHttpClientUsage to the backend provided by BackendTest and checks
 * how the answer envelope reaches the listener. Answer records the success result or the failure,
 * and await polls with Screens.runUntil for up to 15 seconds until one arrives. signIn writes the
 * unique id and session key to tray preferences before requests that need a session. The tests
 * cover the success path, an error code with the server's message, a 403 that signs the user out,
 * and a file upload whose name has no extension.
 */
package com.lanrivio.streetgamer.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanrivio.streetgamer.BackendTest;
import com.lanrivio.streetgamer.Screens;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The answer envelope every own-service request goes through: code 200 hands the result on, 403
 * ends the session, any other code is an ErrorInfo of type STGAMER with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class VHttpClientUsageTest extends BackendTest {

    /** Collects one request's answer. */
    private static class Answer implements VHttpClientListener {
        /**
         * Set by the callbacks; await waits until either is non-null.
         */
        JSONObject result;
        ErrorInfo error;

        @Override
        public void onRequest() {
        }

        @Override
        public void onSuccess(JSONObject result) {
            this.result = result;
        }

        @Override
        public void onFailure(ErrorInfo error) {
            this.error = error;
        }

        Answer await() throws InterruptedException {
            // Either field ending up non-null ends the wait; no answer within 15 seconds fails the
            // test.
            assertTrue("no answer", Screens.runUntil(() -> result != null || error != null, 15000));
            return this;
        }
    }

    private void signIn(String userId, String key) {
        TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_UNIQUE_ID", userId);
        TrayPreferenceUtils.setString(context, "tv.streetgamer.preference.KEY_SESSION_KEY", key);
    }

    @Test
    public void envelopeCodes() throws Exception {
        Answer live = new Answer();
        VHttpClientUsage.requestLiveCount(context, live);
        assertNotNull(live.await().result);
        // optString returns "4" whether the server sends the count as a number or a string.
        assertEquals("4", live.result.optString("live_cnt"));

        signIn("g-7f3a91c2", "sess-1001-a8d2");
        Answer badType = new Answer();
        // An unknown point type comes back as error 400 with the server's message, and the user
        // stays signed in.
        VHttpClientUsage.getUserPoint(context, "no_such_point", badType);
        ErrorInfo error = badType.await().error;
        assertEquals(ErrorInfo.ErrorType.STGAMER, error.getErrorType());
        assertEquals(400, error.getErrorCode());
        assertEquals("unknown point type: no_such_point", error.getErrorMsg());
        assertTrue(StGamerUtil.isLogin(context));

        // A session key the server rejects gives 403, after which isLogin is false.
        signIn("g-7f3a91c2", "an-ended-session");
        Answer ended = new Answer();
        VHttpClientUsage.getUserPoint(context, "today_login", ended);
        assertEquals(403, ended.await().error.getErrorCode());
        assertFalse(StGamerUtil.isLogin(context));
    }

    @Test
    public void aPictureWhoseTypeIsUnknownStillUploads() throws Exception {
        signIn("g-7f3a91c2", "sess-1001-a8d2");
        // A name with no extension and only three bytes of content, so no type comes from the
        // name.
        File picture = new File(context.getCacheDir(), "IMG_0042");
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff});
        Answer upload = new Answer();
        VHttpClientUsage.postProfileEditUserThumb(context, picture, upload);
        // The assertion message is the error, if any, so a failed upload shows why.
        assertNotNull(String.valueOf(upload.await().error), upload.result);
        // The returned profile image URL ends with the uploaded file's name.
        assertTrue(upload.result.optString("profile_image_url").endsWith("/IMG_0042"));
    }
}
