/*
 * Shows progress dialogs, alert and material dialogs, toasts and snackbars from any thread. Most
 * methods post their work through a Handler on the given context's main looper, which getHandler
 * supplies. Each kind of window is kept in a static field so a later call can reach it: a new
 * progress dialog or alert dismisses the one still showing, and dismissMaterialDialog and
 * stopToast act on the last one shown. When the context is not an Activity, alert and material
 * dialogs get an overlay window type so they can appear without an activity window. Exceptions
 * inside posted work are logged and swallowed, and the progress and alert paths also drop their
 * stored reference.
 */
package com.lanrivio.streetgamer.ui.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.widget.GProgressDialog;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.util.regex.Pattern;

/**
 * 화면 프로그레스 접근 클래스
 */
@SuppressLint("StaticFieldLeak")
public class GCommonUI {
    private static final String TAG = "GGOMA_" + GCommonUI.class.getSimpleName();

    private static Toast toast;
    private static Toast toastStGamer;
    private static AlertDialog alertDialog;
    private static GProgressDialog progressDialog;
    /**
     * The context whose handler is cached. showMaterialDialog and showMaterialDialogUnuseBg also
     * read color resources from it.
     */
    private static Context mCtx = null;
    private static Handler handler = null;
    private static MaterialDialog materialDialog;

    /**
     * Separate from progressDialog. Only showProgressDialog2 creates and clears it, on the calling
     * thread.
     */
    private static MaterialDialog mProgressEmptyDialog;

    /**
     * Reuses the cached handler when the same context instance is passed again; a different
     * context replaces both cached fields. ctx must be non-null on that path, since
     * ctx.getMainLooper() is called. Because the handler uses the main looper, every runnable
     * posted through it runs on the UI thread, whatever thread called.
     */
    private static Handler getHandler(Context ctx) {
        if (mCtx == ctx && handler != null) {
            return handler;
        }

        mCtx = ctx;

        handler = new Handler(ctx.getMainLooper());
        return handler;
    }

    /**
     * 프로그래스 다이얼로그 display
     *
     * @param ctx
     */
    public static void showProgressDialog(final Context ctx) {
        // Defaults the cancelable argument to true.
        showProgressDialog(ctx, true);
    }

    /**
     * 프로그래스 다이얼로그 display
     *
     * @param ctx
     */
    public static void showProgressDialog(final Context ctx, final boolean cancelable) {
        // A null context does nothing, since neither a handler nor a dialog can be built without
        // it.
        if (ctx == null)
            return;

        getHandler(ctx).post(() -> {
            try {
                // Only one progress dialog is kept: one still showing is dismissed before its
                // reference is replaced, so repeated calls never stack spinners.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = new GProgressDialog(ctx);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(cancelable);
                progressDialog.setDimBehind(false);
                progressDialog.show();
            } catch (Exception e) {
                LogUtils.logDebug(TAG, e.toString());
                // Dropping the reference after a failure means later calls start fresh instead of
                // touching a half-built dialog.
                progressDialog = null;
            }
        });
    }

    /**
     * 프로그래스 다이얼로그 dismiss
     *
     * @param ctx
     */
    public static void dismissProgressDialog(final Context ctx) {
        if (ctx == null)
            return;

        getHandler(ctx).post(() -> {
            try {
                // When nothing is showing this does nothing. After a normal dismiss the reference
                // is kept until the next show replaces it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog.cancel();
                }
            } catch (Exception e) {
                LogUtils.logDebug(TAG, e.toString());
                progressDialog = null;
            }
        });
    }

    /**
     * 경고알람 다이얼로그 display
     *
     * @param ctx
     */
    public synchronized static void showAlertDialog(final Context ctx, final AlertDialog.Builder alertDialogBuilder) {
        if (ctx == null)
            return;

        // The previous alert is dismissed on the main thread before the new one is created, so
        // passing a null builder just closes the current alert.
        getHandler(ctx).post(() -> {
            try {

                // 이전에 있던 다이얼로그를 닫는다.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }

                if (alertDialogBuilder != null) {
                    alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            } catch (Exception e) {
                LogUtils.logDebug(TAG, e.toString());
                alertDialog = null;
            }
        });
    }

    /**
     * Builds and shows the dialog exactly as the builder was configured, without the recoloring
     * done by showMaterialDialog. The stored materialDialog is overwritten but not dismissed
     * first.
     */
    public synchronized static void showCandyDialog(final Context ctx, final MaterialDialog.Builder materialDialogBuilder) {
        if (ctx == null)
            return;

        getHandler(ctx).post(() -> {
            try {
                if (materialDialogBuilder != null) {
                    materialDialog = materialDialogBuilder.build();
                    if (!(ctx instanceof Activity)) {
                        // Outside an Activity there is no activity window token, so the window
                        // gets an overlay type: TYPE_APPLICATION_OVERLAY on Android O and later,
                        // TYPE_SYSTEM_ALERT below. If show then fails, for example without overlay
                        // permission, the exception is logged in the catch.
                        int type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        }
                        materialDialog.getWindow().setType(type);
                    }
                    // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
                    materialDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    materialDialog.show();
                }
            } catch (Exception e) {
                LogUtils.logErrorIfDebug(TAG, e.toString());
            }
        });
    }

    /**
     * Material Dialog
     *
     * @param ctx
     * @param materialDialogBuilder
     */
    public synchronized static void showMaterialDialog(final Context ctx, final MaterialDialog.Builder materialDialogBuilder) {
        if (ctx == null)
            return;

        getHandler(ctx).post(() -> {
            try {
                // Content, background and both button colors are set from app color resources, so
                // any values the caller set for these four are replaced.
                materialDialogBuilder.contentColorRes(R.color.white);
                materialDialogBuilder.backgroundColorRes(R.color.c_1f2532);
                // Colors are resolved from mCtx, the context stored by getHandler.
                materialDialogBuilder.negativeColor(mCtx.getResources().getColor(R.color.colorPrimary));
                materialDialogBuilder.positiveColor(mCtx.getResources().getColor(R.color.white));

                if (materialDialogBuilder != null) {
                    materialDialog = materialDialogBuilder.build();
                    if (!(ctx instanceof Activity)) {
                        int type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        }
                        materialDialog.getWindow().setType(type);
                    }
                    materialDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    materialDialog.show();
                }
            } catch (Exception e) {
                LogUtils.logErrorIfDebug(TAG, e.toString());
            }
        });
    }

    /**
     * Works like showMaterialDialog, but only the negative and positive button colors are set. The
     * caller's content and background colors stay as given.
     */
    public synchronized static void showMaterialDialogUnuseBg(final Context ctx, final MaterialDialog.Builder materialDialogBuilder) {
        if (ctx == null)
            return;

        getHandler(ctx).post(() -> {
            try {
                materialDialogBuilder.negativeColor(mCtx.getResources().getColor(R.color.c_ff3e3e));
                materialDialogBuilder.positiveColor(mCtx.getResources().getColor(R.color.white));

                if (materialDialogBuilder != null) {
                    materialDialog = materialDialogBuilder.build();
                    if (!(ctx instanceof Activity)) {
                        int type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        }
                        materialDialog.getWindow().setType(type);
                    }
                    materialDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    materialDialog.show();
                }
            } catch (Exception e) {
                LogUtils.logErrorIfDebug(TAG, e.toString());
            }
        });
    }

    /**
     * Dismisses the last dialog stored by showCandyDialog, showMaterialDialog or
     * showMaterialDialogUnuseBg. It runs directly on the calling thread rather than through the
     * handler, and keeps the reference.
     */
    public synchronized static void dismissMaterialDialog() {
        if (materialDialog != null)
            materialDialog.dismiss();
    }

    /**
     * 경고알람 다이얼로그 display
     *
     * @param ctx
     */
    public synchronized static void showAlertDialogDefault(final Context ctx, String title, String msg) {

        // Delegates to the private variant, which builds a message dialog with a single confirm
        // button.
        showAlertDialog(ctx, title, msg);
    }

    /**
     * 방송 계속 여부 확인 팝업.
     *
     * @param ctx
     */
    public synchronized static void showAlertDialogDefault1(final Context ctx, String title, String msg) {

        // Same path, but the dialog cannot be cancelled and its button writes a preference value.
        showAlertDialog1(ctx, title, msg);
    }

    /**
     * 경고알람 다이얼로그 display
     *
     * @param ctx
     */
    private static void showAlertDialog(final Context ctx, final String title, final String msg) {
        if (ctx == null)
            return;

        getHandler(ctx).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The stored alert is cancelled, which also runs any cancel listener it has,
                    // before it is replaced.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.cancel();
                        alertDialog = null;
                    }
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);


                    // An empty or null title leaves the dialog without a title.
                    if (!TextUtils.isEmpty(title)) {
                        alertDialogBuilder.setTitle(title);
                    }
                    alertDialogBuilder.setMessage(msg);
                    // With a null listener the button only closes the dialog.
                    alertDialogBuilder.setPositiveButton(R.string.confirm, null);

                    alertDialog = alertDialogBuilder.create();

                    if (!(ctx instanceof Activity)) {
                        int type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        }
                        alertDialog.getWindow().setType(type);
                    }
                    alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    alertDialog.show();
                } catch (Exception e) {
                    LogUtils.logDebug(TAG, e.toString());
                    alertDialog = null;
                }
            }
        });
    }

    /**
     * 방송 계속 여부 확인 팝업.
     *
     * @param ctx
     */
    private static void showAlertDialog1(final Context ctx, final String title, final String msg) {
        if (ctx == null)
            return;

        getHandler(ctx).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.cancel();
                        alertDialog = null;
                    }
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);


                    if (!TextUtils.isEmpty(title)) {
                        alertDialogBuilder.setTitle(title);
                    }

                    // With setCancelable(false) the back key and outside touches do nothing, so
                    // the positive button is the only way to close this dialog.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setMessage(msg);
                    // Pressing the button writes "Y" to this key through TrayPreferenceUtils, and
                    // the dialog then dismisses itself.
                    alertDialogBuilder.setPositiveButton("계속 방송하기", (dialogInterface, i) -> {
                        TrayPreferenceUtils.setString(ctx, "tv.streetgamer.preference.KEY_SLEEP_CHECKER", "Y");
                    });

                    alertDialog = alertDialogBuilder.create();

                    if (!(ctx instanceof Activity)) {
                        int type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                        }
                        alertDialog.getWindow().setType(type);
                    }
                    alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    alertDialog.show();
                } catch (Exception e) {
                    LogUtils.logDebug(TAG, e.toString());
                    alertDialog = null;
                }
            }
        });
    }

    /**
     * A null context or a negative id shows nothing. The string is looked up on the calling
     * thread, so an unknown id throws here rather than inside the posted task.
     */
    public static void showToast(Context ctx, int STRING) {
        if (ctx == null || (STRING < 0))
            return;

        showToast(ctx, ctx.getResources().getString(STRING));

    }

    public static void showToast(final Context ctx, final String msg) {
        showToast(ctx, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Cancels only the toast stored by the last showToast call. Every showStGamerToast overload
     * ends in showToast, so those toasts are covered too.
     */
    public static void stopToast() {
        if (toast != null)
            toast.cancel();
    }

    /**
     * 토스트 display
     *
     * @param ctx
     * @param msg
     */
    public static void showToast(final Context ctx, final String msg, final int duration) {
        // The new toast replaces the stored one without cancelling it, so an earlier toast still
        // runs its full time.
        if (ctx != null) {

            getHandler(ctx).post(() -> {
                try {
                    // The toast is kept so stopToast can cancel it.
                    toast = Toast.makeText(ctx, msg, duration);
                    toast.show();
                } catch (Exception e) {
                    LogUtils.logDebug(TAG, e.toString());
                }
            });
        }
    }

    /**
     * 토스트 display
     *
     * @param ctx
     * @param msg
     */
    @SuppressWarnings("unused")
    public static void showStGamerToast(Context ctx, String msg) {
        // Uses LENGTH_LONG.
        showStGamerToast(ctx, msg, Gravity.CENTER_VERTICAL, Toast.LENGTH_LONG);
    }

    @SuppressWarnings("unused")
    public static void showStGamerToast(Context ctx, final int resId) {
        // ctx must be non-null, because the string is resolved before any null check.
        final String str = ctx.getString(resId);
        showStGamerToast(ctx, str);
    }

    @SuppressWarnings("unused")
    public static void showStGamerToast(Context ctx, final int resId, final int duration) {
        final String str = ctx.getString(resId);
        showStGamerToast(ctx, str, Gravity.CENTER_VERTICAL, duration);
    }

    /**
     * All showStGamerToast overloads end here and show a plain Toast through showToast with the
     * given duration.
     */
    @SuppressWarnings("unused")
    public static void showStGamerToast(final Context ctx, final String msg, final int gravity, final int duration) {
        showToast(ctx, msg, duration);
    }

    /**
     * 스낵바 display
     *
     * @param ctx
     * @param msg
     */
    public static void showSnackbar(final Context ctx,
                                    final View view,
                                    final String msg,
                                    @StringRes final int actionTextId,
                                    final View.OnClickListener listener) {
        // Defaults to LENGTH_INDEFINITE, so the snackbar stays up until it is dismissed, for
        // example by its action.
        showSnackbar(ctx, view, msg, actionTextId, BaseTransientBottomBar.LENGTH_INDEFINITE, listener);
    }

    /**
     * 스낵바 display
     *
     * @param ctx
     * @param msg
     */
    public static void showSnackbar(final Context ctx,
                                    final View view,
                                    final String msg,
                                    @StringRes final int actionTextId,
                                    final int duration,
                                    final View.OnClickListener listener) {
        // A null view or an empty message shows nothing. ctx is not checked here, and getHandler
        // needs it non-null.
        if (view == null || TextUtils.isEmpty(msg))
            return;

        getHandler(ctx).post(() -> {
            try {
                final Snackbar snackbar = Snackbar.make(view, msg, duration);
                final View sbView = snackbar.getView();

                sbView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.colorPrimary));

                // snackbar_text is the Material library's id for the message TextView inside the
                // snackbar. Raising its limit to five lines lets longer messages show before they
                // are cut off.
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setMaxLines(5);
                textView.setTextColor(Color.WHITE);

                // An id of zero or less means no action button. With an action but no listener,
                // tapping the action only dismisses the snackbar.
                if (actionTextId > 0) {
                    snackbar.setActionTextColor(ContextCompat.getColor(ctx, R.color.white));
                    if (listener == null) {
                        snackbar.setAction(actionTextId, v -> {
                            snackbar.dismiss();
                        });
                    } else {
                        snackbar.setAction(actionTextId, listener);
                    }

                }

                snackbar.show();

            } catch (Exception e) {
                LogUtils.logDebug(TAG, e.toString());
            }
        });
    }

    public static void showProgressDialog2(final Context ctx, boolean show) {
        // Unlike the other helpers this is not posted, so it must be called on the main thread.
        // Calling with show false and no dialog only clears the reference.
        if (!show) {
            if (mProgressEmptyDialog != null) {
                try {
                    // Errors from dismissing, such as a window that is already gone, are ignored,
                    // and the reference is still cleared.
                    mProgressEmptyDialog.dismiss();
                    mProgressEmptyDialog.cancel();
                } catch (Exception e) {

                }
                mProgressEmptyDialog = null;
            }
            return;
        }

        // A dialog still open from an earlier call is closed first, so one call with show false
        // closes what is on screen.
        showProgressDialog2(ctx, false);
        // progress(true, 0) makes an indeterminate spinner, and show() builds and displays it in
        // one step.
        mProgressEmptyDialog = new MaterialDialog.Builder(ctx)
                .content(R.string.msg_please_wait)
                .progress(true, 0)
                .show();
    }

    /**
     * 소리 재생
     *
     * @param ctx
     */
    public static void playBellSound(final Context ctx) {
        // Each call makes a new MediaPlayer that releases itself when playback completes, so
        // overlapping calls play over each other. If create returns null, start throws and the
        // catch logs it.
        try {
            MediaPlayer mPlayer = MediaPlayer.create(ctx, R.raw.sound_chord);
            mPlayer.setOnCompletionListener(MediaPlayer::release);
            mPlayer.start();
        } catch (Exception e) {
            LogUtils.logDebug(TAG, e.toString());
        }
    }

    /**
     * Builds the attribution view once, when this method is called, and only attaches a click
     * listener to triggerView. Each click then shows a dialog holding that same inflated view.
     */
    public static void showPoweredByYoutube(final Context ctx, final View triggerView) {
        // Inflated with a null parent because it is attached later as the dialog's custom view.
        final View poweredyear = LayoutInflater.from(ctx)
                .inflate(R.layout.p_powered_by_youtube, null);

        ((TextView) poweredyear.findViewById(R.id.p_powered_by_youtube_title))
                .setText(String.format("%s %s"
                        , ctx.getString(R.string.menu_record_back_stgamer)
                        , ctx.getString(R.string.common_powered_by)));

        // Linkify puts the scheme prefix in front of a transformed URL that does not already start
        // with it. Because the transform returns an empty string, each link points exactly at the
        // prefix given to addLinks, whatever text matched.
        Linkify.TransformFilter mTransform = (matchedText, url) -> "";
        Pattern pattern = Pattern.compile(ctx.getString(R.string.powered_by_link1));
        Pattern pattern2 = Pattern.compile(ctx.getString(R.string.powered_by_link2));

        // 첫 번째 매치만 링크로 만든다.
        Linkify.MatchFilter matchFilter = new Linkify.MatchFilter() {
            // This state belongs to the one filter instance, which serves only the first pattern.
            // So across the whole description only the first match is linked, and every later
            // match returns false.
            boolean firstTime = true;

            @Override
            public boolean acceptMatch(CharSequence charSequence, int i, int i1) {
                if (firstTime) {
                    firstTime = false;
                    return true;
                }
                return false;
            }
        };

        Linkify.addLinks(((TextView) poweredyear.findViewById(R.id.p_powered_by_youtube_desc)), pattern
                , "https://www.youtube.com"
                , matchFilter
                , mTransform);

        // With a null match filter, every match of the second pattern is linked.
        Linkify.addLinks(((TextView) poweredyear.findViewById(R.id.p_powered_by_youtube_desc)), pattern2
                , "https://developers.google.com/youtube/terms/api-services-terms-of-service"
                , null
                , mTransform);

        // Each click goes through showMaterialDialog, so the dialog gets the app's colors and
        // replaces the stored materialDialog reference.
        triggerView.setOnClickListener(v -> {
            GCommonUI.showMaterialDialog(ctx
                    , new MaterialDialog.Builder(ctx)
                            .iconRes(R.drawable.youtube_social_icon_dark)
                            .customView(poweredyear, false)
                            .positiveText(R.string.close)
            );
        });

    }


}
