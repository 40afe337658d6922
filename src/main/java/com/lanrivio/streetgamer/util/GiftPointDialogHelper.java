/*
 * Builds and checks the dialogs for sending candy points, either alone or with a text message, a
 * recorded voice clip, or a video link plus message. showGiftDialog gets the minimum amount from
 * getGiftTypeMinPointCount and inflates either the plain layout or the extended layout. On Send it
 * checks the typed amount against that minimum and the caller's balance, then hands an
 * InputClass.RewardSend to the listener. For the extended types, addGiftPointCountChangedListener
 * and addGiftTypeExtraView bind views into static fields. The Send callback, the amount watcher
 * and the recorder callbacks all read and toggle those fields, so only one extended dialog is
 * tracked at a time and a new call cancels the previous one.
 */
package com.lanrivio.streetgamer.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.widget.recorderdialog.MediaRecorderDialog;
import com.lanrivio.streetgamer.ui.widget.recorderdialog.OnSaveButtonClickListener;
import com.lanrivio.streetgamer.volley.InputClass;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GiftPointDialogHelper {

    private static final String TAG = "GGOMA_" + GiftPointDialogHelper.class.getSimpleName();
    public static final String VOICE_RECORD_BASE_DIRECTORY = "/StreetGamer/voice";

    /**
     * Maximum recording length in seconds; it is also formatted into the recorder dialog title.
     */
    public static final int VOICE_RECORD_DURATION_SECOND = 15;
    /**
     * Minimum amounts per gift type, returned by getGiftTypeMinPointCount; the video type reuses
     * the message minimum.
     */
    public static final int CANDY_POINT_MIN = 100;
    public static final int CANDY_MESSAGE_POINT_MIN = 1000;
    public static final int CANDY_VOICE_POINT_MIN = 2000;

    /**
     * Receiver of the built RewardSend; it is replaced on every showGiftDialog call, so a Send
     * from either dialog path goes to the latest listener.
     */
    private static IGiftPointDialogHelper mlistener;

    private static ImageView mVoiceRecordImageView;
    /**
     * Set only after the recorder reports a saved file that exists; a non-empty value is what lets
     * a voice gift enable Send.
     */
    private static String mVoiceFilePath;

    private static View mPointMessageTextLayout;
    private static EditText mPointMessageInput;

    private static ConstraintLayout mPointMessageVideo;
    private static ImageView mVideoThumbnail;
    private static TextInputEditText mVideoURL;
    private static TextInputEditText mVideoStartTime;

    /**
     * The extended dialog currently tracked; the plain candy dialog is never stored here.
     */
    private static MaterialDialog mSendPointDialog;
    private static EditText mPointCountInput;

    /**
     * Source-only retention means lint checks these values at call sites, but at run time they are
     * plain ints, so unlisted values reach the switch defaults.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Type.CANDY, Type.CANDY_MESSAGE, Type.CANDY_VOICE, Type.CANDY_VIDEO})
    public @interface Type {
        /** 캔디 */
        int CANDY = 0;
        /** 캔디 * 메시지 */
        int CANDY_MESSAGE = 1;
        /** 캔디 * 음성 */
        int CANDY_VOICE = 2;
        /** 캔디 * 영상*/
        int CANDY_VIDEO = 3;
    }

    /** Interface for GiftPointDialogHelper **/
    public interface IGiftPointDialogHelper {
        void onSend(InputClass.RewardSend data);
    }

    /**
     * Unknown types fall back to the plain candy title.
     */
    public static String getGiftTypeTitle(@NonNull Context context, @Type int type) {
        String title;

        switch (type) {
            case Type.CANDY:
                title = context.getString(R.string.title_send_reward_point);
                break;

            case Type.CANDY_MESSAGE:
                title = context.getString(R.string.menu_hint_send_message_reward);
                break;

            case Type.CANDY_VOICE:
                title = context.getString(R.string.menu_hint_send_voice_reward);
                break;
            case Type.CANDY_VIDEO:
                title = context.getString(R.string.menu_hint_send_video_reward);
                break;

            default:
                title = context.getString(R.string.title_send_reward_point);
                break;
        }

        return title;
    }

    /**
     * Only the message and voice icons are tinted; mutate keeps the tint off the drawable state
     * shared with other users of the same resource. CANDY_VIDEO has no case and gets the candy
     * icon through the default.
     */
    public static Drawable getGiftTypeIcon(@NonNull Context context, @Type int type) {
        Drawable icon;

        switch (type) {
            case Type.CANDY:
                icon = ContextCompat.getDrawable(context, R.drawable.ic_candy_chupa_white_3);
                break;

            case Type.CANDY_MESSAGE:
                icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_textsms_black_24dp));
                DrawableCompat.setTint(icon.mutate(), context.getResources().getColor(R.color.md_light_green_800));
                break;

            case Type.CANDY_VOICE:
                icon = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.drawable.ic_record_voice_over_white_24dp));
                DrawableCompat.setTint(icon.mutate(), context.getResources().getColor(R.color.media_recorder_colorPrimary));
                break;

            default:
                icon = ContextCompat.getDrawable(context, R.drawable.ic_candy_chupa_white_3);
                break;
        }

        return icon;
    }

    /**
     * Returns without showing anything when context or listener is null or usePoint is negative.
     * usePoint is the caller's available balance, and any amount above it is refused. For CANDY,
     * validation happens only when Send is pressed; for the other types the amount watcher also
     * enables and disables Send as the amount changes.
     */
    public static void showGiftDialog(@NonNull final Context context, @Type final int type, final int usePoint, IGiftPointDialogHelper listener) {
        if (null == context || null == listener || 0 > usePoint) {
            return;
        }

        // Cancels an earlier extended dialog and drops its message and voice references, so the
        // new Send and watcher do not read views or a recording left from the old one.
        if(null != mSendPointDialog) {
            mSendPointDialog.cancel();
            mPointMessageInput = null;
            mPointMessageTextLayout = null;
            mVoiceRecordImageView = null;
            mVoiceFilePath = null;
        }

        mlistener = listener;

        // Example: CANDY_VOICE gives 2000, so an amount of 1500 is refused by both the watcher and
        // Send.
        final int minPointCount = getGiftTypeMinPointCount(type);

        if (Type.CANDY == type) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_send_point, null);
            final EditText editText = view.findViewById(R.id.edittxt_alert_input_point);
            new MaterialDialog.Builder(context)
                    .backgroundColorRes(R.color.c_1f2532)
                    .customView(view, false)
                    .neutralText(context.getString(R.string.go_to_item_store))
                    .neutralColorRes(R.color.c_87e0ff)
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            StGamerUtil.startItemStoreActivity(context);
                        }
                    })
                    .negativeText(R.string.cancel)
                    .negativeColorRes(R.color.colorPrimary)
                    .positiveText(R.string.confirm)
                    .positiveColorRes(R.color.white)
                    .onPositive((dialog, which) -> {
                        // With a balance under the 100 minimum no send is possible, so the exceed
                        // toast appears before the typed amount is even read.
                        if(CANDY_POINT_MIN > usePoint) {
                            GCommonUI.showToast(context, context.getString(R.string.msg_except_send_reward_point_exceed));
                            return;
                        }

                        try {
                            // parseInt runs before the empty check, so empty or non-numeric text
                            // reaches the catch block instead. Either way the same hint toast is
                            // shown. An amount above usePoint shows the exceed toast.
                            if(CANDY_POINT_MIN > Integer.parseInt(editText.getText().toString()) || editText.getText().toString().equals("")) {
                                GCommonUI.showToast(context, context.getString(R.string.hint_candy_send));
                                return;
                            }
                            if(usePoint < Integer.parseInt(editText.getText().toString())) {
                                GCommonUI.showToast(context, context.getString(R.string.msg_except_send_reward_point_exceed));
                                return;
                            }
                        }catch (Exception e) {
                            GCommonUI.showToast(context, context.getString(R.string.hint_candy_send));
                            return;
                        }

                        InputClass.RewardSend data = new InputClass.RewardSend();
                        data.sendType = type;
                        // Parsing again is safe here because the try block above already returned
                        // on text that does not parse.
                        data.point = Integer.parseInt(editText.getText().toString());
                        mlistener.onSend(data);
                    })
                    .build()
                    .show();

        } else {
            // Extended layout shared by the message, voice and video types; addGiftTypeExtraView
            // reveals the part each type needs.
            View view = LayoutInflater.from(context).inflate(R.layout.view_dialog_send_point_with_message, null);

            mSendPointDialog = new MaterialDialog.Builder(context)
                    .backgroundColorRes(R.color.c_1f2532)
                    .customView(view, false)
                    .neutralText(context.getString(R.string.go_to_item_store))
                    .neutralColorRes(R.color.c_87e0ff)
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            StGamerUtil.startItemStoreActivity(context);
                        }
                    })
                    .negativeText(R.string.title_go_to_point_factory)
                    .negativeColorRes(R.color.colorPrimary)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The negative button opens the reward basket rather than only closing
                            // the dialog.
                            StGamerUtil.startRewardBasketActivity(context, "");
                        }
                    })
                    .positiveText(R.string.action_send_point)
                    .positiveColorRes(R.color.white)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog _dialog, @NonNull DialogAction which) {
                            if(null == _dialog) {
                                return;
                            }

                            // An empty amount returns with no toast; clearing the field also makes
                            // the watcher disable Send.
                            String sendPoint = mPointCountInput.getText().toString();
                            if(TextUtils.isEmpty(sendPoint)) {
                                return;
                            } else {
                                // The watcher's range checks run again here. Example: with minimum
                                // 1000 and balance 3000, 800 shows the minimum toast, 4000 shows
                                // the exceed toast and 1500 goes on.
                                int point = Integer.parseInt(sendPoint);

                                if(point < minPointCount) {
                                    GCommonUI.showToast(context, String.format(context.getString(R.string.msg_except_send_reward_point_min), minPointCount + ""));
                                    return;
                                }

                                if(point > usePoint) {
                                    GCommonUI.showToast(context, context.getString(R.string.msg_except_send_reward_point_exceed));
                                    return;
                                }

                                InputClass.RewardSend data = new InputClass.RewardSend();

                                if(Type.CANDY_MESSAGE == type) {
                                    data.msg = mPointMessageInput.getText().toString();

                                    if(TextUtils.isEmpty(data.msg)) {
                                        GCommonUI.showToast(context, context.getString(R.string.input_message));
                                        return;
                                    } else if(point >= minPointCount){
                                        if(data.msg.length() > 32) {
                                            data.msg = data.msg.substring(0, 32);
                                        }
                                        data.msg = SwearWordsFilter.filterText(data.msg);
                                        LogUtils.w(TAG, "pointExtraMessage : " + data.msg);
                                    }

                                } else if(Type.CANDY_VOICE == type) {
                                    // If no saved file exists, voicePath stays unset and the gift
                                    // is sent without it.
                                    if(!TextUtils.isEmpty(mVoiceFilePath) && new File(mVoiceFilePath).exists()) {
                                        data.voicePath = mVoiceFilePath;
                                    }
                                } else if(Type.CANDY_VIDEO == type) {
                                    // Unlike the message type, an empty message is allowed here.
                                    data.msg = mPointMessageInput.getText().toString();
                                    if(data.msg.length() > 32) {
                                        data.msg = data.msg.substring(0, 32);
                                    }
                                    data.msg = SwearWordsFilter.filterText(data.msg);
                                    // Group 1 captures the 11-character video ID from watch, embed
                                    // or short-link URLs. With no match, videoURL becomes null, so
                                    // the ID rather than the full URL is what gets sent.
                                    Pattern p = Pattern.compile("(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})", Pattern.CASE_INSENSITIVE);
                                    Matcher matcher = p.matcher(mVideoURL.getText().toString());
                                    data.videoURL = matcher.find() ? matcher.group(1) : null;
                                    // The start time is passed exactly as typed, without parsing.
                                    data.startTime = mVideoStartTime.getText().toString();
                                }

                                data.sendType = type;

                                if (null != mlistener) {
                                    data.point = point;
                                    mlistener.onSend(data);
                                }
                            }
                        }
                    })
                    .build();

            // If binding the extra views or showing the dialog throws, the error is logged and the
            // builder is handed to GCommonUI.showCandyDialog instead.
            try {
                // The amount field is prefilled and watched before the extra views are bound. The
                // watcher fires only on later edits, by which time addGiftTypeExtraView has set
                // the fields it touches.
                addGiftPointCountChangedListener(context, view, type, minPointCount, usePoint);

                addGiftTypeExtraView(context, type, view, minPointCount, usePoint);

                // With a balance below the minimum, no amount can pass both watcher checks, so
                // Send starts disabled and a toast explains why.
                if(usePoint < minPointCount) {
                    mSendPointDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                    GCommonUI.showToast(context, R.string.msg_except_send_reward_point_empty);
                }

                mSendPointDialog.show();
            } catch (Exception e) {
                LogUtils.w(TAG, e.toString());
                GCommonUI.showCandyDialog(context, mSendPointDialog.getBuilder());
            }
        }
    }

    /**
     * Binds the amount field and prefills it with the minimum. From then on Send is enabled only
     * while the amount is in range and, for voice, a recording exists. The prefill happens before
     * the watcher is added, so it triggers no check.
     */
    private static void addGiftPointCountChangedListener(final Context context, View view, final @Type int type, final int minPointCount, final int usePoint) {
        mPointCountInput = view.findViewById(R.id.edittxt_alert_input_point);
        mPointCountInput.setText(minPointCount + "");
        mPointCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Each edit first disables Send, and for CANDY_MESSAGE also the message field;
                // they are re-enabled only if every check below passes.
                mSendPointDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                if(type == Type.CANDY_MESSAGE) mPointMessageInput.setEnabled(false);

                // Text of one character or less stops here and leaves Send disabled; since every
                // minimum is at least 100, no such amount could pass anyway.
                if(TextUtils.isEmpty(text) || 1 >= text.length()) {
                    return;
                }

                // Unparsable text, including values beyond int range, leaves point at 0 and so
                // shows the minimum toast below.
                int point = 0;
                try {
                    point = Integer.parseInt(text.toString());
                } catch (Exception e) {
                    LogUtils.d(TAG, e.toString());
                }

                if(point < minPointCount) {
                    GCommonUI.showToast(context, String.format(context.getString(R.string.msg_except_send_reward_point_min), minPointCount + ""));
                    return;
                }

                if(point > usePoint) {
                    GCommonUI.showToast(context, context.getString(R.string.msg_except_send_reward_point_exceed));
                    return;
                }

                // This is always true here because of the check above; only the voice branch can
                // turn it false.
                boolean isEnable = point >= minPointCount;

                if(type == Type.CANDY_MESSAGE || type == Type.CANDY_VIDEO) {
                    mPointMessageInput.setEnabled(true);
                }
                else if(type == Type.CANDY_VOICE) {
                    // Voice also needs a saved recording. Example: amount 2500 with balance 3000
                    // still leaves Send disabled until onSucceed stores a path.
                    isEnable = !TextUtils.isEmpty(mVoiceFilePath);
                }
                if(isEnable) {
                    mSendPointDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable text) {

            }
        });
    }

    /**
     * Reveals the type-specific part of the extended layout and binds it into the static fields
     * read by Send and the watcher. CANDY has no branch because showGiftDialog never calls this
     * for it.
     */
    private static void addGiftTypeExtraView(@NonNull final Context context, @Type int type, View view, final int minPointCount, int usePoint) {
        if(type == Type.CANDY_MESSAGE) {
            mPointMessageTextLayout = view.findViewById(R.id.edittxt_alert_input_message_layout);
            mPointMessageTextLayout.setVisibility(View.VISIBLE);

            mPointMessageInput = view.findViewById(R.id.edittxt_alert_input_message);
            // The message field starts disabled and opens only when the balance covers the
            // minimum; the watcher toggles it after that.
            mPointMessageInput.setEnabled(false);
            if(usePoint >= minPointCount) {
                mPointMessageInput.setEnabled(true);
            }
        } else if(type == Type.CANDY_VOICE) {
            // Voice starts with Send disabled, whatever the balance, until a recording is saved.
            mSendPointDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
            mVoiceRecordImageView = view.findViewById(R.id.voice_record_mic);
            mVoiceRecordImageView.setVisibility(View.VISIBLE);
            // The path is computed once per dialog, so every recording attempt in this dialog
            // targets the same file.
            final String voicefilePath = StGamerUtil.createVoiceRecordFilePath("voice");
            mVoiceRecordImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaRecorderDialog.Builder builder = new MediaRecorderDialog.Builder(context)
                            .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                            .setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                            .setMaxLength(1, VOICE_RECORD_DURATION_SECOND)
                            .setOutputFilePath(voicefilePath)
                            .setTitle(String.format(context.getString(R.string.dialog_title_voice_record_reward), VOICE_RECORD_DURATION_SECOND + ""))
                            .setMessage(context.getString(R.string.dialog_message_voice_record_reward));
                    builder.setOnSaveButtonClickListener(new OnSaveButtonClickListener() {
                        @Override
                        public void onSucceed(String totalFilePath) {
                            // An empty path or a missing file is ignored, and the previous state
                            // is left unchanged.
                            if ( TextUtils.isEmpty( totalFilePath ) ) {
                                return;
                            }

                            File voiceFile = new File( totalFilePath );
                            if ( !voiceFile.exists() ) {
                                return;
                            }

                            mVoiceFilePath = totalFilePath;

                            mVoiceRecordImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_perm_camera_mic_primary_color_24dp));

                            try {
                                String sendPoint = mPointCountInput.getText().toString();

                                // Send is enabled when the current amount meets the type minimum;
                                // for example, 2000 for voice enables it.
                                if(!TextUtils.isEmpty(sendPoint) && Integer.parseInt(sendPoint) >= getGiftTypeMinPointCount(type))
                                    mSendPointDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);

                                // Sends the resume broadcast that pairs with the pause-player
                                // toast shown when the recorder opened.
                                context.sendBroadcast(new Intent("tv.streetgamer.intent.action.ACTION_SGRPLAYER_RESUME"));
                                GCommonUI.showToast(context, R.string.toast_message_voice_record_succeed);
                            }catch (Exception e){
                                LogUtils.d(TAG, e.toString());
                            }
                        }

                        @Override
                        public void onFailure() {
                            // A failed recording disables Send, then re-enables it only if an
                            // earlier recording is still stored and the amount meets the minimum.
                            mSendPointDialog.getActionButton(DialogAction.POSITIVE).setEnabled(false);
                            String sendPoint = mPointCountInput.getText().toString();

                            if ( !TextUtils.isEmpty(mVoiceFilePath ) && !TextUtils.isEmpty(sendPoint)) {
                                // Non-numeric amount text is logged and leaves Send disabled.
                                try {
                                    if(Integer.parseInt(sendPoint) >= getGiftTypeMinPointCount(type))
                                        mSendPointDialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                                } catch (Exception e) {
                                    LogUtils.d(TAG, e.toString());
                                }
                            }

                            // The resume broadcast is sent on failure too, outside any try block.
                            context.sendBroadcast(new Intent("tv.streetgamer.intent.action.ACTION_SGRPLAYER_RESUME"));
                        }
                    });
                    builder.show();
                    GCommonUI.showToast(context, R.string.toast_message_voice_record_pause_player);
                }
            });
        } else if(Type.CANDY_VIDEO == type) {
            mPointMessageVideo = view.findViewById(R.id.view_dialog_send_point_with_message_video);
            mVideoThumbnail = mPointMessageVideo.findViewById(R.id.view_dialog_send_point_with_message_thumbnail);
            mVideoURL = mPointMessageVideo.findViewById(R.id.view_dialog_send_point_with_message_video_url);
            mVideoStartTime = mPointMessageVideo.findViewById(R.id.view_dialog_send_point_with_message_video_time);
            mPointMessageTextLayout = view.findViewById(R.id.edittxt_alert_input_message_layout);
            mPointMessageTextLayout.setVisibility(View.VISIBLE);
            mPointMessageInput = view.findViewById(R.id.edittxt_alert_input_message);
            // Unlike CANDY_MESSAGE, the message field here starts enabled whatever the balance.
            mPointMessageInput.setEnabled(true);

            // Load the YouTube thumbnail once the URL field loses focus
            mVideoURL.setOnFocusChangeListener((v, hasFocus) -> {
                if(!hasFocus) {
                    String videoURL = mVideoURL.getText().toString();
                    if(!TextUtils.isEmpty(videoURL)) {
                        // Uses the same ID pattern as the Send handler; nothing is loaded when no
                        // ID is found.
                        Pattern p = Pattern.compile("(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})", Pattern.CASE_INSENSITIVE);
                        Matcher matcher = p.matcher(videoURL);
                        String videoID = matcher.find() ? matcher.group(1) : null;
                        if(!TextUtils.isEmpty(videoID)) {
                            // Glide loads the high-quality thumbnail for the ID straight into the
                            // preview image.
                            Glide.with(mVideoThumbnail).load("https://i.ytimg.com/vi/" + videoID + "/hqdefault.jpg").into(mVideoThumbnail);
                        }
                    }
                }
            });

            mPointMessageVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a gift type to its minimum amount. CANDY_VIDEO shares the 1000 message minimum, and any
     * unlisted value takes the 100 candy minimum through the default.
     */
    public static int getGiftTypeMinPointCount(@Type int type) {
        int minPointCount;

        switch (type) {
            case Type.CANDY:
            default:
                minPointCount = CANDY_POINT_MIN;
                break;

            case Type.CANDY_MESSAGE:
                minPointCount = CANDY_MESSAGE_POINT_MIN;
                break;

            case Type.CANDY_VOICE:
                minPointCount = CANDY_VOICE_POINT_MIN;
                break;
            case Type.CANDY_VIDEO:
                minPointCount = CANDY_MESSAGE_POINT_MIN;
                break;
        }

        return minPointCount;
    }
}
