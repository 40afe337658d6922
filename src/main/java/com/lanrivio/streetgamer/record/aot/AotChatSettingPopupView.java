/*
 * A full-screen overlay window, built with a media service as its context, for live chat settings.
 * The constructor stores the service, a shared switch listener, a seekbar callback, the frozen
 * state and the starting chat size, then calls init. init inflates the layout and sets each switch
 * from preferences or the frozen flag. It also sets up a six-step seekbar that reports changes
 * through the callback and builds the window parameters once. show adds the view to a caller's
 * WindowManager and hide removes it. Tapping the background, Home or Back also clears and hides
 * it.
 */
package com.lanrivio.streetgamer.record.aot;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.customui.CustomSeekbar;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import lab.ggoma.service.GGomaMediaService;

/**
 * Aot 챗 옵션 설정
 */
public class AotChatSettingPopupView extends FrameLayout {
    private static final String TAG = "GGOMA_" + AotChatSettingPopupView.class.getSimpleName();
    /**
     * With FLAG_NOT_TOUCH_MODAL, touches outside this window pass to the windows behind it.
     * FLAG_WATCH_OUTSIDE_TOUCH still reports those outside touches to it.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN  = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                                                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmLayoutParams;
    private GGomaMediaService mService;
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener;
    /**
     * Used only for the frozen switch's starting state.
     */
    private boolean mIsFrozen;
    private ChatSettingSeekbarCallback mCallback;
    /**
     * Starting seekbar selection and the number shown in the title.
     */
    private int seekbarCount;

    public AotChatSettingPopupView(GGomaMediaService service, CompoundButton.OnCheckedChangeListener checkedChangeListener, ChatSettingSeekbarCallback callback, boolean isFrozen, int maxSize) {
        super(service);
        mService = service;
        mIsFrozen = isFrozen;
        seekbarCount = maxSize;
        mCheckedChangeListener = checkedChangeListener;
        mCallback = callback;
        init();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on key-down, so one press hides once; the event still goes on to super
        // afterward.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HOME:
                case KeyEvent.KEYCODE_BACK:
                    removeAllViews();
                    hide();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public WindowManager.LayoutParams getWmLayoutParams() {
        return wmLayoutParams;
    }

    private void init() {

        // The themed context is used to inflate the layout and read the title string; the seekbar
        // gets the plain view context.
        Context materialContext = new ContextThemeWrapper(getContext(), R.style.MaterialBaseTheme_AlertDialog);
        inflate(materialContext, R.layout.aot_setting_quickview_chat_maxsize, this);

        TextView title = (TextView) findViewById(R.id.title);
        androidx.constraintlayout.widget.Group frozenGroup = (Group) findViewById(R.id.aot_setting_quickview_chat_maxsize_frozen_group);
        androidx.constraintlayout.widget.ConstraintLayout background = (androidx.constraintlayout.widget.ConstraintLayout) findViewById(R.id.aot_setting_quickview_chat_background);
        SwitchCompat frozenToggle = (SwitchCompat) findViewById(R.id.aot_setting_quickview_chat_maxsize_frozen_switch);
        SwitchCompat megaphoneToggle = (SwitchCompat) findViewById(R.id.aot_setting_quickview_chat_maxsize_megaphone_switch);
        SwitchCompat candyTtsToggle = (SwitchCompat) findViewById(R.id.aot_setting_quickview_chat_maxsize_candy_tts_switch);
        SwitchCompat userTtsToggle = (SwitchCompat) findViewById(R.id.aot_setting_quickview_chat_maxsize_usercount_switch);


        // The listeners are attached before the setChecked calls below, so a switch whose starting
        // state differs from unchecked reports that change to the shared listener during init.
        frozenToggle.setOnCheckedChangeListener(mCheckedChangeListener);
        megaphoneToggle.setOnCheckedChangeListener(mCheckedChangeListener);
        candyTtsToggle.setOnCheckedChangeListener(mCheckedChangeListener);
        userTtsToggle.setOnCheckedChangeListener(mCheckedChangeListener);

        // The frozen option is hidden while the service is not running, but its switch still gets
        // its listener and state.
        if(!mService.isRun()){
            frozenGroup.setVisibility(View.GONE);
        }

        background.setOnClickListener(v -> {
            removeAllViews();
            hide();
        });

        candyTtsToggle.setChecked(TrayPreferenceUtils.getBoolean(mService, "tv.streetgamer.preference.KEY_CANDY_TTS"));
        userTtsToggle.setChecked(TrayPreferenceUtils.getBoolean(mService, "tv.streetgamer.preference.KEY_USER_TTS"));
        frozenToggle.setChecked(mIsFrozen);
        // The megaphone switch starts checked when no value has been saved.
        megaphoneToggle.setChecked(TrayPreferenceUtils.getBoolean(mService, "tv.streetgamer.preference.KEY_MEGAPHONE_MSG_VISBLE", true));

        CustomSeekbar seekbar = new CustomSeekbar(getContext());
        List<String> seekbarTitleList = new ArrayList<>();
        // Labels "0" to "5", one for each of the six seekbar positions.
        for (int i = 0; i < 6; i++) {
            seekbarTitleList.add(String.valueOf(i));
        }

        seekbar.setTitleList(seekbarTitleList);
        seekbar.addSeekBar((LinearLayout) findViewById(R.id.aot_setting_quickview_chat_maxsize_seekbar));
        seekbar.setSelect(seekbarCount);
        // For a count of 3, the format string receives 3.
        title.setText(String.format(materialContext.getString(R.string.setting_live_chatmsg_maxsize), seekbarCount));

        seekbar.setSeekbarSelectionListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress value updates the title and goes straight to the callback.
                title.setText(String.format(materialContext.getString(R.string.setting_live_chatmsg_maxsize), progress));
                mCallback.onChangeChatCount(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Built once here; show reuses it, and getWmLayoutParams lets the caller change it before
        // showing.
        wmLayoutParams = getWindowLayoutParams();
    }

    private WindowManager.LayoutParams getWindowLayoutParams() {

        int typeApplicationOverlay;

        // API 26 and later need TYPE_APPLICATION_OVERLAY for overlay windows; older releases use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            typeApplicationOverlay = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            typeApplicationOverlay = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // Fills the screen; the TRANSLUCENT format lets clear areas show what lies beneath.
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                typeApplicationOverlay,
                FLAG_LAYOUT_PARAMS_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
    }

    public void show(WindowManager windowManager) {
        // A null manager is ignored, and the manager is kept so hide can remove the view from it
        // later.
        if (windowManager == null) return;
        mWindowManager = windowManager;
        mWindowManager.addView(this, wmLayoutParams);
    }

    public void hide() {
        // Does nothing before show. Any exception from removal, such as when the view is no longer
        // attached, is ignored.
        if (mWindowManager != null) {
            try {
                mWindowManager.removeViewImmediate(this);
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Receives each seekbar progress value as the new chat maximum.
     */
    public interface ChatSettingSeekbarCallback {
        void onChangeChatCount(int chatMaxSize);
    }


}
