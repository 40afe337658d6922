/*
 * Shows a full-screen overlay window where the user picks a game, either by paging through a
 * popular-game list or by running an auto-complete search on the typed text. Construction inflates
 * the layout and at once requests page one. show and hide add and remove the view through a
 * WindowManager the caller supplies. Paging runs through requestGameList and the endless adapter,
 * and searches run through mNetHandler and mAutoCompletListener. Both write into the same
 * GameSearchAdapter, so a search result replaces any pages already loaded. The confirm button
 * passes the selected game to the caller's click listener as a view tag.
 */
package com.lanrivio.streetgamer.record.aot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.adapter.GameSearchAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.customui.RecyclerHorizontalDivider;
import com.lanrivio.streetgamer.ui.widget.ClearableEditText;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.ParseUtil;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.ArrayList;

import lab.ggoma.service.GGomaMediaService;

import org.json.JSONArray;
import org.json.JSONObject;

public class AotGameSearchView extends FrameLayout {
    private static final String TAG = "GGOMA_" + AotGameSearchView.class.getSimpleName();

    /**
     * The window is laid out against the whole screen, and touches outside its bounds pass to the
     * windows behind it instead of being captured.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                                                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

    private GGomaMediaService mService;

    private ClearableEditText mInput;
    private GameSearchAdapter mMainAdapter;
    private EndlessRecyclerViewAdapter mEndlessAdapter;
    private WindowManager.LayoutParams wmLayoutParams;

    private WindowManager mWindowManager;

    /**
     * Built on the constructing thread's Looper, so searches start on that thread; it carries one
     * kind of message, which means search the current input.
     */
    private Handler mNetHandler;
    /**
     * Last page requested; a reset sets it to 0 before the increment, so the first page is 1.
     */
    private int mPageNo;
    /**
     * Generation counter for the popular list, raised on each reset so stale responses can be
     * recognised in requestGameList.
     */
    private int mResetCount;
    /**
     * True while an auto-complete request is outstanding; both outcomes in mAutoCompletListener
     * clear it.
     */
    private boolean mIsConnection;

    public AotGameSearchView(GGomaMediaService service, View.OnClickListener onClickListener) {
        super(service);

        mService = service;
        // Runs the auto-complete search unless a request is already in flight
        mNetHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // A search asked for while one is in flight is dropped, not queued, so the list
                // keeps the earlier text's results until the user searches again.
                if (!mIsConnection) {
                    mIsConnection = true;
                    VHttpClientUsage.getAutoCompleList(mService, mInput.getText().toString(), mAutoCompletListener);
                }
                return false;
            }
        });

        init(onClickListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // HOME or BACK closes the overlay: children are removed first, then the window, and the
        // event still goes on to super.
        switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                removeAllViews();
                hide();
                break;
            }
            break;
        }
        return super.dispatchKeyEvent(event);
    }

    public WindowManager.LayoutParams getWmLayoutParams() {
        return wmLayoutParams;
    }

    private void init(View.OnClickListener onClickListener) {
        // Inflating through a themed wrapper gives the views the dialog style even though the
        // context is a service.
        Context themeContext = new ContextThemeWrapper(getContext(), R.style.MaterialBaseTheme_AlertDialog);
        inflate(themeContext, R.layout.v_game_search, this);
        // Built once here and reused by show, so callers can adjust them through getWmLayoutParams
        // before showing.
        wmLayoutParams = getWindowLayoutParams();
        wmLayoutParams.gravity = Gravity.CENTER;

        mInput = findViewById(R.id.v_game_search_input);
        mInput.setListener(new ClearableEditText.Listener() {
            @Override
            public void didClearText() {
                // Clearing the text discards any search results and restarts the popular list at
                // page one.
                requestGameList(true);
            }
        });

        View iconView = findViewById(R.id.v_game_search_icon);
        Button btnConfirm = findViewById(R.id.v_game_search_confirm);
        mMainAdapter = new GameSearchAdapter(mService);
        // The endless adapter wraps the game adapter and asks for the next page when the user
        // scrolls to the end, but only while onDataReady(true) was the last call.
        mEndlessAdapter = new EndlessRecyclerViewAdapter(mService, mMainAdapter, new EndlessRecyclerViewAdapter.RequestToLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestGameList(false);
            }
        });

        RecyclerView list = findViewById(R.id.v_game_search_list);
        list.setLayoutManager(new LinearLayoutManager(mService, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(mEndlessAdapter);
        list.addItemDecoration(new RecyclerHorizontalDivider(0, 0, 0, DeviceUtils.dpToPx(mService, 9.0f)));

        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing is selected, no tag is set and the view keeps whatever tag it already
                // had under tag_info.
                GameData item = mMainAdapter.getCurrentGameData();
                if (item != null) {
                    v.setTag(R.string.tag_info, item);
                }
                onClickListener.onClick(v);
            }
        });

        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty query does not search; it focuses the field, opens the keyboard and
                // shows a toast instead.
                if (TextUtils.isEmpty(mInput.getText())) {
                    mInput.requestFocus();
                    DeviceUtils.showKeyboard(mService, mInput);
                    GCommonUI.showToast(mService, R.string.empty_game_name);
                } else {
                    DeviceUtils.hideKeyboard(mService, mInput);
                    // Pending messages are dropped first, so rapid taps leave at most one queued
                    // search.
                    mNetHandler.removeCallbacksAndMessages(null);
                    mNetHandler.sendEmptyMessage(0);
                }
            }
        });

        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action is consumed, even with empty text, so the keyboard's default
                // action never runs.
                if (!TextUtils.isEmpty(mInput.getText())) {
                    DeviceUtils.hideKeyboard(mService, mInput);
                    mNetHandler.removeCallbacksAndMessages(null);
                    mNetHandler.sendEmptyMessage(0);
                }
                return true;
            }
        });

        // The first page is requested while the view is still detached, so results can arrive
        // before show is called.
        requestGameList(true);
    }

    @SuppressWarnings("SameParameterValue")
    @SuppressLint({"InlinedApi", "ClickableViewAccessibility"})
    private WindowManager.LayoutParams getWindowLayoutParams() {
        int windowType;

        // Android O and later require TYPE_APPLICATION_OVERLAY for overlay windows; older releases
        // use TYPE_PHONE.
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
     * A null manager is ignored; WindowManager throws when a view is added twice, so show must not
     * be called again without a hide between.
     */
    public void show(WindowManager windowManager) {
        if (windowManager == null) {
            return;
        }

        mWindowManager = windowManager;
        mWindowManager.addView(this, wmLayoutParams);
    }

    public void hide() {
        if (mWindowManager != null) {
            try {
                // Removal errors, such as the view not being attached, are swallowed, so calling
                // hide before show or twice has no effect.
                mWindowManager.removeViewImmediate(this);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * With init true the page restarts at 1 and the generation advances; with false the next page
     * is fetched. Each request asks for 20 popular games.
     */
    private void requestGameList(boolean init) {
        if (init) {
            mPageNo = 0;
            mResetCount++;
        }
        mPageNo++;
        // Page and generation are captured now because the fields can change before the response
        // arrives.
        final int pageNo = mPageNo;
        // A response to a request made before a later reset is dropped.
        final int resetCount = mResetCount;
        VHttpClientUsage.getGameList(mService, pageNo, 20, "popular", "", "", new VHttpClientListener() {
            @Override
            public void onRequest() {
                // Load-more is switched off while a page loads, so the endless adapter cannot
                // request the same page again.
                mEndlessAdapter.onDataReady(false);
                GCommonUI.showProgressDialog(mService);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Example: page 1 is sent at generation 1, then the text is cleared and generation
                // 2 begins; the older response sees 1 != 2 and is ignored, though the progress
                // dialog is still dismissed.
                if (mMainAdapter != null && jsonObject!= null && resetCount == mResetCount){
                    ArrayList<GameData> list = GHttpClientResponseParser.parseGameDataList(jsonObject);
                    // Page 1 replaces the list, later pages append to it.
                    if (pageNo == 1) {
                        mMainAdapter.setList(list);
                    } else {
                        mMainAdapter.addList(list);
                    }
                    // A full page of 20 means more may exist, so load-more is switched back on; a
                    // shorter page, such as 13 items, leaves it off and paging ends.
                    if (list.size() >= 20) {
                        mEndlessAdapter.onDataReady(true);
                    }
                }
                GCommonUI.dismissProgressDialog(mService);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                // After a failure load-more stays off until a reset reloads page one.
                mEndlessAdapter.onDataReady(false);
                GCommonUI.dismissProgressDialog(mService);
            }
        });
    }

    private VHttpClientListener mAutoCompletListener = new VHttpClientListener() {
        @Override
        public void onRequest() {
            // Search results are not paged, so load-more is switched off; it comes back only when
            // a later popular-list page arrives full.
            mEndlessAdapter.onDataReady(false);
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            // Cleared before parsing so the next search is allowed even if the code below throws.
            mIsConnection = false;
            JSONArray array = jsonObject.optJSONArray("result");
            ArrayList<GameData> data = new ArrayList<>();
            if( array != null) {
                for( int i=0; i<array.length(); i++) {
                    // Entries the parser returns as null are skipped, and a missing result array
                    // yields an empty list, which clears the shown games.
                    GameData item = ParseUtil.getAutoCompletGameData(array.optJSONObject(i));
                    if( item != null) {
                        data.add(item);
                    }
                }
            }
            mMainAdapter.setList(data);
        }

        @Override
        public void onFailure(ErrorInfo errorInfo) {
            // The list is left as it was on failure; only the in-flight flag is released.
            mIsConnection = false;
        }
    };
}
