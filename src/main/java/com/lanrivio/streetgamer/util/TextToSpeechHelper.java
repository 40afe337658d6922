/*
 * Keeps one process-wide text-to-speech engine in static fields: init creates it, the asynchronous
 * init callback marks it ready, speak queues text only while it is ready, and shutdown releases
 * it. Calls made before the callback reports success are silently ignored.
 */
package com.lanrivio.streetgamer.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.common.GCommonUI;

import java.util.TimeZone;

public class TextToSpeechHelper {
    private final static String TAG = "GGOMA_" + TextToSpeechHelper.class.getSimpleName();

    private static TextToSpeech textToSpeech = null;
    /**
     * Set to true only from onInit on success; read by speak and isInit.
     */
    private static boolean isInit = false;

    public static void init(Context context) {
        if(context == null) {
            return;
        }

        try {
            // The constructor returns before the engine is ready and onInit arrives later, so
            // speak calls made right after init are ignored.
            textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if(status == TextToSpeech.SUCCESS) {
                        isInit = true;
                    } else if(textToSpeech != null) {
                        textToSpeech.shutdown();
                        textToSpeech = null;
                    }
                }
            }, "com.google.android.tts");
        } catch(Exception e) {
            isInit = false;
            LogUtils.d(TAG, e.toString());
        }
    }

    public static void shutdown() {
        // When no engine was created, there is nothing to stop. isInit and textToSpeech are
        // reset after shutdown, so speak is ignored until init runs again.
        if(textToSpeech == null) return;

        try {
            textToSpeech.stop();
            textToSpeech.shutdown();
        } catch(Exception e) {
            LogUtils.d(TAG, e.toString());
        }
        isInit = false;
        textToSpeech = null;
    }

    public static boolean isInit() {
        return isInit;
    }

    public static void speak(Context context, String text) {
        if(isInit && textToSpeech != null) {
            // Messages prefixed with "!fc_" are not spoken.
            if(text.startsWith("!fc_")) return;

            LogUtils.v(TAG, "speak fire : " + text + " isSpeaking " + textToSpeech.isSpeaking());
            try {
                text = StGamerUtil.specialStringReplace(text);

                // QUEUE_ADD appends after any utterance still playing, so rapid messages are
                // spoken in order rather than cutting each other off.
                textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
            } catch(Exception e) {
                LogUtils.d(TAG, e.toString());
            }
        }
    }


    /**
     * Speaks and toasts the two test strings only when the default time zone ID equals Asia/Seoul,
     * ignoring case; the spoken part does nothing unless the engine is ready.
     */
    public static void testCandyMsgOuput(Context context) {
        try {
            String tId = TimeZone.getDefault().getID();

            if(TextUtils.isEmpty(tId)) return;
            if(!tId.equalsIgnoreCase("Asia/Seoul")) return;

            speak(context, context.getResources().getString(R.string.tts_text_msg1));
            GCommonUI.showToast(context, context.getResources().getString(R.string.tts_text_msg2));
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }
    }
}
