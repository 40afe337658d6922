/*
 * The state lives in three fields. A non-null mRecorder means recording is in progress, a non-null
 * mPlayer means playback, and mHasRecording says a finished file exists. updateButtons derives the
 * button texts and enabled states from these three after each change. While recording, mTick runs
 * on the main-looper handler and refreshes the time and progress bar. Every way of closing,
 * whether Cancel, back, a recorder failure or Save, ends in the dismiss listener, which stops both
 * the recorder and the player. That listener reports onFailure unless Save set mIsSaved before
 * calling dismiss.
 */
package com.lanrivio.streetgamer.ui.widget.recorderdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.LogUtils;

import java.io.File;
import java.util.Locale;

/**
 * Voice recorder dialog: records the microphone with MediaRecorder into the given file, for at
 * most the given length, and offers record/stop, play (the recording just made) and save. Save
 * reports the file through OnSaveButtonClickListener.onSucceed; closing the dialog any other way,
 * or a recorder error, reports onFailure. Built with MediaRecorderDialog.Builder.
 */
public class MediaRecorderDialog extends AppCompatDialog {
    private static final String TAG = "GGOMA_" + MediaRecorderDialog.class.getSimpleName();

    /**
     * Held rather than copied, so the output path, formats and listener are read from the builder
     * at each use. The progress bar's maximum is the exception: it is fixed when the view is
     * built.
     */
    private final Builder mBuilder;
    /**
     * Bound to the main looper so that mTick can update the views directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    /**
     * Taken from elapsedRealtime, so changes to the wall clock do not affect the shown length.
     */
    private long mRecordStartTime;
    /**
     * Reset when each recording starts and set only by a clean stop that finds the file. Play and
     * Save are enabled only while it is true.
     */
    private boolean mHasRecording = false;
    /**
     * Set by Save before it calls dismiss, so the dismiss listener skips onFailure.
     */
    private boolean mIsSaved = false;

    private TextView mTimeView;
    private ProgressBar mProgressBar;
    private Button mRecordButton;
    private Button mPlayButton;
    private Button mSaveButton;

    /**
     * Moves the elapsed time and the progress bar once a second while recording.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // stopRecording removes pending ticks, and this check also ends a tick that was
            // already queued.
            if (mRecorder == null) return;
            // The time is measured from the start time rather than counted up by ticks, so late
            // ticks never add drift to the shown time.
            updateTime(SystemClock.elapsedRealtime() - mRecordStartTime);
            mHandler.postDelayed(this, 1000);
        }
    };

    private MediaRecorderDialog(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
        // A stray tap outside the dialog would otherwise dismiss it and report a failure.
        setCanceledOnTouchOutside(false);
        setContentView(createContentView(builder.mContext));
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stopping here releases the microphone and the player on every close path, not
                // only on Cancel.
                stopRecording();
                stopPlaying();
                if (!mIsSaved && mBuilder.mListener != null) {
                    mBuilder.mListener.onFailure();
                }
            }
        });
    }

    private View createContentView(Context context) {
        int padding = dp(context, 20);
        int accent = ContextCompat.getColor(context, R.color.media_recorder_colorPrimary);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, dp(context, 8));

        // TextUtils.isEmpty also covers null, so a title or message that was never set adds no
        // view.
        if (!TextUtils.isEmpty(mBuilder.mTitle)) {
            TextView title = new TextView(context);
            title.setText(mBuilder.mTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setTextColor(accent);
            root.addView(title);
        }

        if (!TextUtils.isEmpty(mBuilder.mMessage)) {
            TextView message = new TextView(context);
            message.setText(mBuilder.mMessage);
            message.setPadding(0, dp(context, 8), 0, 0);
            root.addView(message);
        }

        mTimeView = new TextView(context);
        mTimeView.setGravity(Gravity.CENTER);
        mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        mTimeView.setPadding(0, dp(context, 16), 0, dp(context, 8));
        root.addView(mTimeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Both the maximum and the progress are in milliseconds. For example, setMaxLength(1, 15)
        // gives a maximum of 15000, and updateTime sets the elapsed milliseconds against it.
        mProgressBar.setMax((int) mBuilder.getMaxLengthMillis());
        root.addView(mProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Right-aligned, so the buttons read Cancel, Play, Record, Save from left to right at the
        // end of the row.
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, dp(context, 16), 0, 0);

        Button cancelButton = addButton(buttons, context, R.string.cancel, accent);
        mPlayButton = addButton(buttons, context, R.string.media_recorder_play, accent);
        mRecordButton = addButton(buttons, context, R.string.media_recorder_record, accent);
        mSaveButton = addButton(buttons, context, R.string.media_recorder_save, accent);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button toggles: it starts a recording when none is running and stops
                // the current one otherwise.
                if (mRecorder == null) {
                    startRecording();
                } else {
                    stopRecording();
                }
            }
        });
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    startPlaying();
                } else {
                    stopPlaying();
                }
            }
        });
        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
                stopPlaying();
                // Must be set before dismiss, because dismiss runs the listener that checks it.
                mIsSaved = true;
                if (mBuilder.mListener != null) {
                    mBuilder.mListener.onSucceed(mBuilder.mOutputFilePath);
                }
                dismiss();
            }
        });

        updateTime(0);
        updateButtons();
        return root;
    }

    private Button addButton(LinearLayout parent, Context context, int textRes, int color) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(textRes);
        button.setTextColor(color);
        parent.addView(button);
        return button;
    }

    private void startRecording() {
        // Playback stops first because the file it reads is about to be deleted and rewritten.
        stopPlaying();
        File outputFile = new File(mBuilder.mOutputFilePath);
        File dir = outputFile.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        // The previous recording is removed and mHasRecording cleared, so Play and Save stay
        // disabled until this recording stops and the new file is found.
        if (outputFile.exists()) outputFile.delete();
        mHasRecording = false;

        mRecorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: the audio source, then the output format, then
            // the encoder and file, then prepare and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(mBuilder.mOutputFormat);
            mRecorder.setAudioEncoder(mBuilder.mAudioEncoder);
            mRecorder.setOutputFile(mBuilder.mOutputFilePath);
            // For example, setMaxLength(60, 2) gives 120000 ms, after which the info listener
            // below stops the recording.
            mRecorder.setMaxDuration((int) mBuilder.getMaxLengthMillis());
            mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecording();
                    }
                }
            });
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // No microphone permission, no microphone or an unwritable path: nothing can be
            // recorded, so the dialog closes and reports onFailure.
            LogUtils.w(TAG, e.toString());
            // mRecorder is cleared before dismiss, so the stopRecording that the dismiss listener
            // calls returns at once. onFailure is still reported because nothing was saved.
            mRecorder.release();
            mRecorder = null;
            dismiss();
            return;
        }

        // Taken only after start() succeeds, so the failure path above never leaves a start time
        // behind.
        mRecordStartTime = SystemClock.elapsedRealtime();
        // Posted with no delay, so the first tick shows 00:00 straight away and later ticks follow
        // once a second.
        mHandler.post(mTick);
        updateButtons();
    }

    private void stopRecording() {
        if (mRecorder == null) return;
        mHandler.removeCallbacks(mTick);
        // Measured before stop(), which can take a moment to finish the file.
        long length = SystemClock.elapsedRealtime() - mRecordStartTime;
        try {
            mRecorder.stop();
            // After a successful stop, the recording counts only if the file is actually there.
            mHasRecording = new File(mBuilder.mOutputFilePath).exists();
        } catch (RuntimeException e) {
            // stop() throws when nothing was captured yet, which leaves no usable file.
            LogUtils.w(TAG, e.toString());
            mHasRecording = false;
        }
        mRecorder.release();
        mRecorder = null;
        // Clamped so the shown time never passes the limit. For example, 15120 ms measured against
        // a 15000 ms maximum shows 00:15 / 00:15.
        updateTime(Math.min(length, mBuilder.getMaxLengthMillis()));
        updateButtons();
    }

    private void startPlaying() {
        // The button is disabled without a recording, and this guard covers any other caller.
        if (!mHasRecording) return;
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mBuilder.mOutputFilePath);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When playback ends on its own, the player is released and the button goes
                    // back to Play.
                    stopPlaying();
                }
            });
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            mPlayer.release();
            // On failure the player is cleared, so updateButtons shows Play again and a later tap
            // can retry.
            mPlayer = null;
        }
        updateButtons();
    }

    private void stopPlaying() {
        if (mPlayer == null) return;
        try {
            // Caught so that release below always runs, whatever state the player is in.
            mPlayer.stop();
        } catch (IllegalStateException e) {
            LogUtils.w(TAG, e.toString());
        }
        mPlayer.release();
        mPlayer = null;
        updateButtons();
    }

    private void updateTime(long elapsedMillis) {
        long max = mBuilder.getMaxLengthMillis();
        // For example, 75000 ms gives 75000/60000 = 1 minute and (75000/1000) % 60 = 15 seconds,
        // shown as 01:15. Locale.US keeps the digits ASCII.
        mTimeView.setText(String.format(Locale.US, "%02d:%02d / %02d:%02d",
                elapsedMillis / 60000, (elapsedMillis / 1000) % 60, max / 60000, (max / 1000) % 60));
        mProgressBar.setProgress((int) elapsedMillis);
    }

    private void updateButtons() {
        boolean isRecording = mRecorder != null;
        mRecordButton.setText(isRecording ? R.string.media_recorder_stop : R.string.media_recorder_record);
        mPlayButton.setText(mPlayer != null ? R.string.media_recorder_stop : R.string.media_recorder_play);
        // Play and Save are disabled while recording and until a recording exists, so neither can
        // use a half-written file.
        mPlayButton.setEnabled(!isRecording && mHasRecording);
        mSaveButton.setEnabled(!isRecording && mHasRecording);
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels for the current density. For example, 20 dp at density 2.0 is 40
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Collects the recorder settings, the texts and the listener, then shows the dialog.
     */
    public static class Builder {
        private final Context mContext;
        private int mOutputFormat = MediaRecorder.OutputFormat.DEFAULT;
        private int mAudioEncoder = MediaRecorder.AudioEncoder.DEFAULT;
        private int mMaxLengthUnitSeconds = 1;
        /**
         * With this default of 0, getMaxLengthMillis is 0 until setMaxLength is called. The
         * progress maximum is then 0 and stopRecording shows 00:00.
         */
        private int mMaxLength = 0;
        private String mOutputFilePath;
        private String mTitle;
        private String mMessage;
        private OnSaveButtonClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        /** One of MediaRecorder.OutputFormat. */
        public Builder setOutputFormat(int outputFormat) {
            mOutputFormat = outputFormat;
            return this;
        }

        /** One of MediaRecorder.AudioEncoder. */
        public Builder setAudioEncoder(int audioEncoder) {
            mAudioEncoder = audioEncoder;
            return this;
        }

        /**
         * Longest recording: length steps of unitSeconds seconds each (1 = seconds, 60 = minutes),
         * e.g. setMaxLength(1, 15) is 15 seconds. Recording stops by itself when it is reached.
         */
        public Builder setMaxLength(int unitSeconds, int length) {
            mMaxLengthUnitSeconds = unitSeconds;
            mMaxLength = length;
            return this;
        }

        /** The file the recording is written to (replaced by each new recording). */
        public Builder setOutputFilePath(String outputFilePath) {
            mOutputFilePath = outputFilePath;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setOnSaveButtonClickListener(OnSaveButtonClickListener listener) {
            mListener = listener;
            return this;
        }

        private long getMaxLengthMillis() {
            // The long cast comes before the multiplication, so the product is computed in long.
            // For example, setMaxLength(60, 30) gives 60 × 30 × 1000 = 1800000 ms.
            return mMaxLengthUnitSeconds * (long) mMaxLength * 1000L;
        }

        public MediaRecorderDialog show() {
            // Each call builds and shows a new dialog from the same builder's settings.
            MediaRecorderDialog dialog = new MediaRecorderDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
