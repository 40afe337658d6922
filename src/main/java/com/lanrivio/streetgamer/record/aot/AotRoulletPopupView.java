package com.lanrivio.streetgamer.record.aot;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.RoulletListData;
import com.lanrivio.streetgamer.ui.adapter.RoulletRecyclerAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.ParseUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import lab.ggoma.service.GGomaMediaService;

/**
 * Floating roulette settings panel of the broadcaster: whether the roulette is in use, the
 * minimum candy that spins it, and its slots (text and chance in percent) with their total. It
 * loads the settings from the server when built and sends them back on save; the in-use flag and
 * the roulette page address it receives are kept in tray preferences, where the roulette overlay
 * reads them.
 */
public class AotRoulletPopupView extends FrameLayout {

    private static final String TAG = "GGOMA_" + AotRoulletPopupView.class.getSimpleName();

    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

    /**
     * The panel on screen; RoulletRecyclerAdapter reports slot totals to it. Cleared by hide().
     */
    public static AotRoulletPopupView mContext;

    private GGomaMediaService mService;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams wmLayoutParams;

    private SwitchCompat mUseSwitch;
    private EditText mMinCandy;
    private TextView mSum;
    private RoulletRecyclerAdapter mAdapter;

    public AotRoulletPopupView(GGomaMediaService service, OnClickListener onClickListener, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        super(service);
        mService = service;
        mContext = this;

        init(onClickListener, onCheckedChangeListener);
        load();
    }

    /**
     * Back or Home closes the panel, as in the other floating panels.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
                removeAllViews();
                hide();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The close control goes straight to the given click listener; save sends the settings and
     * then passes its click on too. The in-use switch reports to the given checked listener.
     */
    private void init(OnClickListener onClickListener, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        Context themeContext = new ContextThemeWrapper(getContext(), R.style.MaterialBaseTheme_AlertDialog);
        inflate(themeContext, R.layout.v_roulette_setting, this);

        mUseSwitch = findViewById(R.id.v_roulette_setting_switch);
        mMinCandy = findViewById(R.id.v_roulette_setting_min_candy);
        mSum = findViewById(R.id.v_roulette_setting_sum);

        mAdapter = new RoulletRecyclerAdapter(mService);
        RecyclerView list = findViewById(R.id.v_roulette_setting_list);
        list.setLayoutManager(new LinearLayoutManager(mService, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(mAdapter);

        mUseSwitch.setChecked(TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_ROULLET_STATUS", "N").equals("Y"));
        mUseSwitch.setOnCheckedChangeListener(onCheckedChangeListener);

        findViewById(R.id.v_roulette_setting_close).setOnClickListener(onClickListener);
        findViewById(R.id.v_roulette_setting_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.addItem(new RoulletListData("", ""));
            }
        });
        findViewById(R.id.v_roulette_setting_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                onClickListener.onClick(v);
            }
        });

        wmLayoutParams = getWindowLayoutParams();
        wmLayoutParams.gravity = Gravity.CENTER;
    }

    private WindowManager.LayoutParams getWindowLayoutParams() {
        int windowType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                windowType, FLAG_LAYOUT_PARAMS_IN_SCREEN, PixelFormat.TRANSLUCENT);
    }

    /**
     * Reads the broadcaster's roulette: result keys slot_info_state (Y or N), slot_info_min_candy,
     * slot_url and slot_list (objects with contents and percentage). An answer arriving after the
     * panel closed is dropped.
     */
    private void load() {
        String userNo = TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_USER_NO");
        VHttpClientUsage.getRoulletSetting(mService, userNo, new VHttpClientListener() {
            @Override
            public void onSuccess(JSONObject result) {
                if (mContext != AotRoulletPopupView.this || result == null) {
                    return;
                }
                String state = result.optString("slot_info_state", "N");
                TrayPreferenceUtils.setString(mService, "tv.streetgamer.preference.KEY_ROULLET_STATUS", state);
                TrayPreferenceUtils.setString(mService, "tv.streetgamer.preference.KEY_ROULLET_URL", result.optString("slot_url"));
                mUseSwitch.setChecked(state.equals("Y"));
                mMinCandy.setText(result.optString("slot_info_min_candy"));

                ArrayList<RoulletListData> slots = new ArrayList<>();
                JSONArray array = result.optJSONArray("slot_list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        RoulletListData item = ParseUtil.getRoulletData(array.optJSONObject(i));
                        if (item != null) {
                            slots.add(item);
                        }
                    }
                }
                mAdapter.setList(slots);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.w(TAG, "roulette settings not loaded");
            }

            @Override
            public void onRequest() {
            }
        });
    }

    /**
     * Sends the in-use flag (Y or N), the minimum candy and the slots; once the server accepts
     * them, the in-use flag is stored for the roulette overlay.
     */
    private void save() {
        final String state = mUseSwitch.isChecked() ? "Y" : "N";
        try {
            VHttpClientUsage.postRoulletSetting(mService, state, mMinCandy.getText().toString(), mAdapter.getList(), new VHttpClientListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    TrayPreferenceUtils.setString(mService, "tv.streetgamer.preference.KEY_ROULLET_STATUS", state);
                    GCommonUI.showToast(mService, R.string.msg_success_update);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    LogUtils.w(TAG, "roulette settings not saved");
                }

                @Override
                public void onRequest() {
                }
            });
        } catch (JSONException e) {
            LogUtils.w(TAG, e);
        }
    }

    /**
     * Shows the total of the slots' chances.
     */
    public void changeRoulletSum(float sum) {
        mSum.setText(getContext().getString(R.string.roulette_sum, sum));
    }

    public void show(WindowManager windowManager) {
        if (windowManager == null) {
            return;
        }
        mWindowManager = windowManager;
        mWindowManager.addView(this, wmLayoutParams);
    }

    public void hide() {
        if (mContext == this) {
            mContext = null;
        }
        if (mWindowManager != null) {
            try {
                mWindowManager.removeViewImmediate(this);
            } catch (Exception ignore) {
            }
        }
    }
}
