/*
 * Shows a full-screen overlay with four switches for advanced live-streaming options, covering
 * YouTube privacy, now-streaming and chat, and Twitch chat. The constructor inflates the layout
 * and loads each switch from stored preferences, falling back to the service's current config when
 * no value is stored. save writes the switch states back to the same preference keys and into the
 * config object. The caller wires behaviour through setOnMenuClickListener and opens or closes the
 * window with show and hide.
 */
package com.lanrivio.streetgamer.record.aot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.SwitchCompat;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.util.List;

import lab.ggoma.config.GGomaConfig;
import lab.ggoma.service.GGomaMediaService;

public class AotLiveAdvancedSettingPopupView extends FrameLayout {
    private static final String TAG = "GGOMA_" + AotLivePopupView.class.getSimpleName();

    /**
     * Besides full-screen layout and passing outside touches on, the window is told of touches
     * outside it through ACTION_OUTSIDE events.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams wmLayoutParams;
    /**
     * Config object taken from the service at construction; save changes its fields directly, so
     * anyone holding the same object sees the new values at once.
     */
    private GGomaConfig mCurrentConfig;
    private View btnConfirm;
    private View btnCancel;
    private RelativeLayout rootView;
    private ScrollView scrollview;

    public AotLiveAdvancedSettingPopupView(GGomaMediaService service) {
        super(service);

        context = service;
        mCurrentConfig = service.getCurrentConfig();

        // init must run before load, because load finds the switches in the inflated layout.
        init();
        load();
    }

    /**
     * One click listener serves the root, confirm and cancel views, so it must tell them apart by
     * view id; a null argument leaves the existing listeners in place.
     */
    public void setOnMenuClickListener(OnClickListener onClickListener, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        if (onClickListener != null) {
            rootView.setOnClickListener(onClickListener);
            btnConfirm.setOnClickListener(onClickListener);
            btnCancel.setOnClickListener(onClickListener);

        }
        // Listeners are attached after the constructor's load has set the switches, so the initial
        // values do not fire them; later setChecked calls would.
        if (onCheckedChangeListener != null) {
            ((SwitchCompat)findViewById(R.id.switch_youtube_privacy)).setOnCheckedChangeListener(onCheckedChangeListener);
            ((SwitchCompat)findViewById(R.id.switch_youtube_now_streaming)).setOnCheckedChangeListener(onCheckedChangeListener);
            ((SwitchCompat)findViewById(R.id.switch_youtube_chat)).setOnCheckedChangeListener(onCheckedChangeListener);
            ((SwitchCompat)findViewById(R.id.switch_twitch_chat)).setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    private void init() {
        Context themeContext = new ContextThemeWrapper(getContext(), R.style.MaterialBaseTheme_AlertDialog);
        inflate(themeContext, R.layout.aot_advanced_setting_popup, this);

        rootView = findViewById(R.id.layout_aot_live_root);
        wmLayoutParams = getWindowLayoutParams();
        wmLayoutParams.gravity = Gravity.CENTER;

        scrollview = findViewById(R.id.scrollview_aot_setting_live);
        // Alpha 150 out of 255 makes the background about 59% opaque; a layout with no background
        // is left alone.
        if(scrollview.getBackground()!=null) {
            scrollview.getBackground().setAlpha(150);
        }

        btnConfirm = findViewById(R.id.btn_live_confirm);
        btnCancel = findViewById(R.id.btn_cancel);
    }

    public WindowManager.LayoutParams getWmLayoutParams() {
        return wmLayoutParams;
    }

    @SuppressLint("InlinedApi")
    private WindowManager.LayoutParams getWindowLayoutParams() {
        int windowType;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        return new WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            windowType,
            FLAG_LAYOUT_PARAMS_IN_SCREEN,
            PixelFormat.TRANSLUCENT
        );
    }

    /**
     * Each switch shows the stored value, or the config's value when the key is absent.
     */
    private void load() {
        ((SwitchCompat)findViewById(R.id.switch_youtube_privacy)).setChecked(TrayPreferenceUtils.getBoolean(context, "tv.streetgamer.preference.KEY_ADVANCED_YT_UNREGISTERED", mCurrentConfig.mIsYouTubeUnregistered));
        ((SwitchCompat)findViewById(R.id.switch_youtube_now_streaming)).setChecked(TrayPreferenceUtils.getBoolean(context, "tv.streetgamer.preference.KEY_ADVANCED_YT_NOWSTREAMING", mCurrentConfig.mIsYouTubeNowStreaming));
        ((SwitchCompat)findViewById(R.id.switch_youtube_chat)).setChecked(TrayPreferenceUtils.getBoolean(context, "tv.streetgamer.preference.KEY_ADVANCED_YT_CHAT", mCurrentConfig.mIsYouTubeChatEnable));
        ((SwitchCompat)findViewById(R.id.switch_twitch_chat)).setChecked(TrayPreferenceUtils.getBoolean(context, "tv.streetgamer.preference.KEY_ADVANCED_TWITCH_CHAT", mCurrentConfig.mIsTwitchChatEnable));

        TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_LIVE_QUALITY_FOMART", mCurrentConfig.mQualityFormat);
    }

    public void save() {
        // All four states are read before any write, so the preferences and the config receive the
        // same values.
        boolean priv = ((SwitchCompat)findViewById(R.id.switch_youtube_privacy)).isChecked();
        boolean ytnow = ((SwitchCompat)findViewById(R.id.switch_youtube_now_streaming)).isChecked();
        boolean ytchat = ((SwitchCompat)findViewById(R.id.switch_youtube_chat)).isChecked();
        boolean twchat = ((SwitchCompat)findViewById(R.id.switch_twitch_chat)).isChecked();

        TrayPreferenceUtils.setBoolean(context, "tv.streetgamer.preference.KEY_ADVANCED_YT_UNREGISTERED", priv);
        TrayPreferenceUtils.setBoolean(context, "tv.streetgamer.preference.KEY_ADVANCED_YT_NOWSTREAMING", ytnow);
        TrayPreferenceUtils.setBoolean(context, "tv.streetgamer.preference.KEY_ADVANCED_YT_CHAT", ytchat);
        TrayPreferenceUtils.setBoolean(context, "tv.streetgamer.preference.KEY_ADVANCED_TWITCH_CHAT", twchat);
        // Preferences are written even when there is no config object.
        if (mCurrentConfig != null) {
            mCurrentConfig.mIsYouTubeUnregistered = priv;
            mCurrentConfig.mIsYouTubeNowStreaming = ytnow;
            mCurrentConfig.mIsYouTubeChatEnable = ytchat;
            mCurrentConfig.mIsTwitchChatEnable = twchat;
        }
    }

    /**
     * A null manager is ignored; the manager is kept so hide can remove the view later.
     */
    public void show(WindowManager windowManager) {
        if (windowManager == null) {
            return;
        }

        this.windowManager = windowManager;
        this.windowManager.addView(this, wmLayoutParams);
    }

    public void hide() {
        // Removal errors are not caught here, so hide must follow a successful show.
        if (windowManager != null) {
            windowManager.removeViewImmediate(this);
        }
    }

    private int getPostionIndex(List<String> list, String strData) {
        int iCount = 0;
        for (String item : list) {
            if (item.equals(strData)) {
                return iCount;
            }
            iCount++;
        }
        return 0;
    }

    private String getPostionString(List<String> list, int position) {
        if (position >= list.size()) {
            return "";
        }
        return list.get(position);
    }
}
