/*
 * Builds a full-screen overlay form, created by a media service, where the user chooses a
 * streaming target, a game, a category, a title, a description, and quality and latency settings.
 * The constructor inflates the layout and fills the controls from stored preferences, falling back
 * to the service's current config. show() loads the title and description and adds the view to the
 * given WindowManager, and hide() removes it. Clicks on the close, confirm and search controls,
 * and checks on the three target buttons, go to listeners the caller supplies. save() writes the
 * form back to preferences and into the config object read at construction, so callers should run
 * it before they rely on that config.
 */
package com.lanrivio.streetgamer.record.aot;

import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.customui.CallbackSpinner;
import com.lanrivio.streetgamer.ui.customui.CustomSeekbar;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lab.ggoma.config.GGomaConfig;
import lab.ggoma.service.GGomaMediaService;

/**
 * A FrameLayout that is added straight to a WindowManager rather than to an activity, so it
 * handles its own key events and its own window parameters.
 */
public class AotLivePopupView extends FrameLayout {

    private static final String TAG = "GGOMA_" + AotLivePopupView.class.getSimpleName();
    private GGomaMediaService mService;

    /**
     * Touches outside the form reach the windows behind it (NOT_TOUCH_MODAL) and are reported as
     * outside touches. FLAG_NOT_FOCUSABLE is absent, so the window can take focus and keyboard
     * input for its text fields.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    private EditText mInputTitle;
    private EditText mInputDesc;

    private TextView mtxtClpLive;
    private Button mBtnLiveConfirm;
    private View mBtnClose;
    private RadioButton mSwitchTwitchLive;
    private RadioButton mSwitchYoutubeLive;
    private RadioButton mCheckClpLive;
    private ImageView mImgClpIcon;
    private CallbackSpinner mCategory;
    private ArrayList<String> mCategoryList;
    private SwitchCompat mPrivacy;
    private SwitchCompat mNowStreaming;
    private SwitchCompat mYoutubeChat;
    private SwitchCompat mTwitchChat;
    /**
     * Built once in init and reused by every show() call. Callers can read it through the getter.
     */
    private WindowManager.LayoutParams wmLayoutParams;
    /**
     * 고급설정 사용 기간이 남아 있는경우 true
     */
    private boolean mIsUseAdvencedSetting;
    private String mGameIconUrl;
    private String mGameName;
    private String mPackageName;
    /**
     * Obtained once from the service. The setCheck* methods and save() write into this same
     * object.
     */
    private GGomaConfig mCurrentConfig;
    private CheckBox mQualityBest;
    private CustomSeekbar mQualitySeekbar;
    private CustomSeekbar mLatencySeekbar;
    /**
     * Set only by show(), so hide() does nothing before the first show().
     */
    private WindowManager mWindowManager;
    private TextView mGameSearch;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // HOME or BACK on key-down clears the inflated children and removes the window. The event
        // is still passed to super. After this the fields point at detached views, so showing this
        // instance again would display an empty frame.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            int keyCode = event.getKeyCode();
            if( keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK){
                removeAllViews();
                hide();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The service is the view's Context. The config is read before init() because init() uses its
     * fields as preference defaults.
     */
    public AotLivePopupView(GGomaMediaService service, OnClickListener onClickListener, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        super(service);
        mService = service;
        mCurrentConfig =  service.getCurrentConfig();

        init(onClickListener, onCheckedChangeListener);
    }

    public WindowManager.LayoutParams getWmLayoutParams() {
        return wmLayoutParams;
    }

    /**
     * Runs once from the constructor. It inflates the layout, finds the controls, checks whether
     * advanced settings are allowed, restores the saved values and then wires the listeners. Later
     * steps depend on the fields found at the start.
     */
    private void init(OnClickListener onClickListener, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {

        // A Service context has no activity theme, so the dialog theme is wrapped around it to
        // give the inflated widgets their styling.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), R.style.MaterialBaseTheme_AlertDialog);
        inflate( contextThemeWrapper,R.layout.v_streaming_setting,this);

        mInputTitle = findViewById(R.id.v_streaming_setting_title_input);
        mInputDesc = findViewById(R.id.v_streaming_setting_desc_input);
        mBtnLiveConfirm = findViewById(R.id.v_streaming_setting_confirm);
        mBtnClose = findViewById(R.id.v_streaming_setting_close);

        mSwitchTwitchLive = findViewById(R.id.v_streaming_setting_switch_twitch);
        mSwitchYoutubeLive = findViewById(R.id.v_streaming_setting_switch_youtube);
        mImgClpIcon = findViewById(R.id.v_streaming_setting_clp_icon);
        mCheckClpLive = findViewById(R.id.v_streaming_setting_switch_clp);
        mCategory = findViewById(R.id.v_streaming_setting_category_selector);

        mQualityBest = findViewById(R.id.v_streaming_setting_quality_best);

        final View advencedButton = findViewById(R.id.v_streaming_setting_advenced_setting);
        final View indicator = findViewById(R.id.v_streaming_setting_advenced_setting_indicator);
        final ScrollView scrollView = findViewById(R.id.v_streaming_setting_scrollview);

        mPrivacy = findViewById(R.id.v_streaming_setting_switch_youtube_privacy);
        mNowStreaming = findViewById(R.id.v_streaming_setting_switch_youtube_now_streaming);
        mYoutubeChat = findViewById(R.id.v_streaming_setting_switch_youtube_chat);
        mTwitchChat = findViewById(R.id.v_streaming_setting_switch_twitch_chat);

        String strUserNo = TrayPreferenceUtils.getString(contextThemeWrapper, "tv.streetgamer.preference.KEY_USER_NO");
        // The expiry key is per user: the user number is appended to the key name. A missing value
        // defaults to 0, which is below the current time, so a user with no stored expiry gets
        // mIsUseAdvencedSetting false.
        long advencedExpiredDate = TrayPreferenceUtils.getLong(mService, "tv.streetgamer.preference.KEY_ADVENVED_EXPIRE_DATE" + strUserNo, 0);
        long cTime = System.currentTimeMillis();

        mIsUseAdvencedSetting = (advencedExpiredDate > cTime);

        // When this check returns false, the Clp target icon, its button and the best-quality box
        // are hidden.
        if (!StGamerUtil.isKoreaApp()) {
            mImgClpIcon.setVisibility(View.GONE);
            mCheckClpLive.setVisibility(View.GONE);
            mQualityBest.setVisibility(View.GONE);
        }

        // Picks which Group the advanced button expands: the advanced group for eligible users,
        // otherwise the default group.
        Group advencedGroup = null;
        if (mIsUseAdvencedSetting) {
            advencedGroup = findViewById(R.id.v_streaming_setting_advenced_group);

        } else {
            advencedGroup = findViewById(R.id.v_streaming_setting_default_advenced_group);
        }
        final Group advencedGroupFinal = advencedGroup;

        // Stored as the string "Y" or "N", defaulting to "N". Anything other than "Y" leaves the
        // box unchecked.
        String qualityBest = TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_QUALITY_RESOULUTION", "N");
        if (qualityBest.equals("Y")) {
            mQualityBest.setChecked(true);
        } else {
            mQualityBest.setChecked(false);
        }
        // The listener is attached after the stored state is restored, so restoring a checked box
        // does not show the warning toast.
        mQualityBest.setOnCheckedChangeListener((btn, check) -> {
            if (check) {
                GCommonUI.showToast(mService, "원할한 네트워크 상태가 아니거나 저사양 폰일 경우 원할한 방송을 못할수 있습니다.");
            }
        });

        // The size is MATCH_PARENT in both directions, so the centered gravity has an effect only
        // if a caller changes the size.
        wmLayoutParams = getWindowLayoutParams();
        wmLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        // Must run before the adapter below is created, because the adapter is built over
        // mCategoryList.
        setCategotyList();
        ArrayAdapter arrayAdapter;

        TextView categorytextview;

        // 종목검색 textview에 터치이벤트 검색 아이콘으로 넘기고 종목선택 spinner는 스피너 오픈 후포커스이동
        final View searchView = findViewById(R.id.v_streaming_setting_search_icon);
        mGameSearch = findViewById(R.id.v_streaming_setting_search_input);
        mGameSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.performClick();
            }
        });
        mGameSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchView.performClick();
                }
            }
        });
        searchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gaining focus here fires the focus listener above, which clicks the icon again
                // with focus held, so the outer listener is left to that nested click.
                if (!mGameSearch.hasFocus() && mGameSearch.requestFocus()) {
                    return;
                }
                // The caller's listener receives the search icon view, not the text field. So when
                // the field gains focus through a click, the caller sees one icon click.
                onClickListener.onClick(v);
            }
        });

        categorytextview = findViewById(R.id.v_streaming_setting_category_selector_text);
        // Opening the spinner moves focus to the category label, so focus leaves whichever field
        // held it.
        mCategory.setListener(new CallbackSpinner.SpinnerOpenListener() {
            @Override
            public void onOpen() {
                if (!categorytextview.hasFocus()) {
                    categorytextview.requestFocus();
                }
            }
        });
        // Position 0 holds the prompt from setCategotyList(), and the rows come from
        // category_item.
        arrayAdapter = new ArrayAdapter(mService, R.layout.category_item, mCategoryList) {
            @Override
            public boolean isEnabled(int position) {
                //제일처음 프롬프트 텍스트는 선택되지 않게한다.
                return position != 0;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                return view;
            }
        };
        mCategory.setAdapter(arrayAdapter);
        // Restores the saved category by exact text match. Because save() stores the displayed
        // text, a saved prompt matches index 0. A value that is no longer in the list leaves the
        // spinner on its default first entry, the prompt.
        String category = TrayPreferenceUtils.getString(getContext(), "KEY_LIVE_CATEGORY", "");
        if (!TextUtils.isEmpty(category)) {
            for (int i = 0; i < mCategoryList.size(); i++) {
                String custom = mCategoryList.get(i);
                if (category.equals(custom)) {
                    mCategory.setSelection(i);
                    break;
                }
            }
        }

        // Game details come from preferences here and may be replaced by setGameData(). The search
        // text is changed only when a name was saved, so an empty name keeps the layout's own
        // text.
        mGameIconUrl = TrayPreferenceUtils.getString(getContext(), "KEY_SELECT_APP_ICON", "");
        mGameName = TrayPreferenceUtils.getString(getContext(), "KEY_SELECT_APP_NAME", "");
        mPackageName = TrayPreferenceUtils.getString(getContext(), "KEY_SELECT_PACKAGE_NAME", "");
        if (!TextUtils.isEmpty(mGameName)) {
            mGameSearch.setText(mGameName);
        }

        // 게임 고급설정 처리
        String qualityFomart = TrayPreferenceUtils.getString(contextThemeWrapper, "tv.streetgamer.preference.KEY_LIVE_QUALITY_FOMART", mCurrentConfig.mQualityFormat);
        // The saved quality defaults to the config's format. If the value is not in the resource
        // array, getPostionIndex gives 0 and the seekbar starts on the first entry.
        List<String> qualityList = Arrays.asList(contextThemeWrapper.getResources().getStringArray(R.array.array_setting_record_quality));
        int CheckedQuality = getPostionIndex(qualityList, qualityFomart);

        String ytbLayencyProfile = TrayPreferenceUtils.getString(contextThemeWrapper, "tv.streetgamer.preference.KEY_ADVANCED_YT_LATENCY", mCurrentConfig.mYouTubeLatencyProfile);
        List<String> laytencyList = Arrays.asList(contextThemeWrapper.getResources().getStringArray(R.array.array_setting_record_laytency));
        int CheckedLaytency = getPostionIndex(laytencyList, ytbLayencyProfile);


        // Both seekbars are created in code and attached to placeholder views in the layout. The
        // title list is set before setSelect so that the index refers to those titles.
        mQualitySeekbar = new CustomSeekbar(mService);
        mLatencySeekbar = new CustomSeekbar(mService);
        mQualitySeekbar.setTitleList(qualityList);
        mQualitySeekbar.addSeekBar(findViewById(R.id.v_streaming_setting_quality));
        mQualitySeekbar.setSelect(CheckedQuality);

        mLatencySeekbar.setTitleList(laytencyList);
        mLatencySeekbar.addSeekBar(findViewById(R.id.v_streaming_setting_latency));
        mLatencySeekbar.setSelect(CheckedLaytency);

        // Close and confirm share one caller listener, which has to tell them apart by the clicked
        // view.
        mBtnClose.setOnClickListener(onClickListener);
        mBtnLiveConfirm.setOnClickListener(onClickListener);
        mSwitchTwitchLive.setOnCheckedChangeListener(onCheckedChangeListener);
        mSwitchYoutubeLive.setOnCheckedChangeListener(onCheckedChangeListener);
        mCheckClpLive.setOnCheckedChangeListener(onCheckedChangeListener);
        advencedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the chosen advanced group and flips the indicator arrow.
                if (advencedGroupFinal.getVisibility() == View.VISIBLE) {
                    advencedGroupFinal.setVisibility(View.GONE);
                    indicator.setRotation(0);
                } else {
                    advencedGroupFinal.setVisibility(View.VISIBLE);
                    indicator.setRotation(180);

                    // The scroll is posted 100 ms later so the newly visible group has been laid
                    // out first. Scrolling by this view's full height pushes the ScrollView to its
                    // bottom, because ScrollView clamps the offset to its content.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollBy(0, getHeight());
                        }
                    }, 100);
                }
            }
        });

        // 실제 처리할 값 설정.

        if (mIsUseAdvencedSetting) {
            // Eligible users get all four toggles from the advanced keys, with the config values
            // as defaults.
            mPrivacy.setChecked( TrayPreferenceUtils.getBoolean(contextThemeWrapper, "tv.streetgamer.preference.KEY_ADVANCED_YT_UNREGISTERED", mCurrentConfig.mIsYouTubeUnregistered));
            mNowStreaming.setChecked(TrayPreferenceUtils.getBoolean(contextThemeWrapper, "tv.streetgamer.preference.KEY_ADVANCED_YT_NOWSTREAMING", mCurrentConfig.mIsYouTubeNowStreaming));
            mYoutubeChat.setChecked(TrayPreferenceUtils.getBoolean(contextThemeWrapper, "tv.streetgamer.preference.KEY_ADVANCED_YT_CHAT", mCurrentConfig.mIsYouTubeChatEnable));
            mTwitchChat.setChecked(TrayPreferenceUtils.getBoolean(contextThemeWrapper, "tv.streetgamer.preference.KEY_ADVANCED_TWITCH_CHAT", mCurrentConfig.mIsTwitchChatEnable));

        } else {
            // Other users have only the privacy toggle restored, from a separate key that defaults
            // to true. The remaining switches keep their layout state.
            boolean isPriva = TrayPreferenceUtils.getBoolean(contextThemeWrapper, "KEY_YOUTUBE_UNREGIST", true);
            mPrivacy.setChecked(isPriva);
        }
    }

    /**
     * TYPE_PHONE cannot be used for overlays by apps targeting Android O or later, so those
     * releases use TYPE_APPLICATION_OVERLAY. Both types need the overlay permission.
     */
    private WindowManager.LayoutParams getWindowLayoutParams() {

        int windowType;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                windowType,
                FLAG_LAYOUT_PARAMS_IN_SCREEN,
                PixelFormat.TRANSLUCENT
        );

        return layoutParams;
    }


    /**
     * A null manager is ignored. Adding a view that is already attached makes WindowManager throw,
     * so hide() must run between two show() calls.
     */
    public void show(WindowManager wm) {
        if (wm == null) {
            return;
        }

        if (mInputTitle != null) {
            // The saved title replaces the field on every show. If no title is saved,
            // default_live_title is formatted with the saved game name: an empty title and a saved
            // name "Foo" give that template filled with "Foo".
            String title = TrayPreferenceUtils.getString(getContext(), "KEY_LIVE_TITLE", "");
            if (!TextUtils.isEmpty(title)) {
                mInputTitle.setText(title);
            } else {
                String savedGameName = TrayPreferenceUtils.getString(getContext(), "KEY_SELECT_APP_NAME", "");
                String m = String.format(getContext().getString(R.string.default_live_title), savedGameName);
                mInputTitle.setText(m);
            }
        }

        if (mInputDesc != null) {
            String desc = TrayPreferenceUtils.getString(getContext(), "KEY_LIVE_DESC", "");
            // An empty saved description leaves the field's current text as it is.
            if (!TextUtils.isEmpty(desc)) {
                mInputDesc.setText(desc);
            }
        }
        mWindowManager = wm;
        mWindowManager.addView(this, wmLayoutParams);
    }

    /**
     * The keyboard is hidden before the window goes. Any failure from removeViewImmediate, for
     * example when the view is not attached, is swallowed. mWindowManager stays set.
     */
    public void hide() {
        if (mInputTitle != null) {
            DeviceUtils.hideKeyboard(getContext(), mInputTitle);
        }
        if( mWindowManager != null) {
            try {
                mWindowManager.removeViewImmediate(this);
            }catch (Exception e){}
        }
    }

    /**
     * Only the button changes here. setChecked fires the caller's check listener when the state
     * actually changes.
     */
    public void setCheckYoutubeLive(boolean onYoutubeLive) {
        if (mSwitchYoutubeLive == null) {
            return;
        }
        mSwitchYoutubeLive.setChecked(onYoutubeLive);
        checkLiveConfirmEnable();
    }

    /**
     * Unlike the YouTube setter, this also writes the Twitch flag into the shared config.
     */
    public void setCheckTwitchLive(boolean onCheckTwitchLive) {
        if (mSwitchTwitchLive == null) {
            return;
        }
        mSwitchTwitchLive.setChecked(onCheckTwitchLive);
        mCurrentConfig.mEnableTwitchCast = onCheckTwitchLive;
        checkLiveConfirmEnable();
    }

    /**
     * The button itself is left as it is. The config is set so that Clp alone is enabled: the
     * Twitch and YouTube flags are cleared and the Clp flag takes the argument.
     */
    public void setCheckClpLive(boolean onCheckClpLive) {
        if (mCheckClpLive == null) {
            return;
        }
        mCurrentConfig.mEnableTwitchCast = false;
        mCurrentConfig.mEnableYouTubeCast = false;
        mCurrentConfig.mEnableClpCast = onCheckClpLive;
        checkLiveConfirmEnable();
    }

    /**
     * The second pair of calls overrides the first, so the button always ends with the enabled
     * background and white text, whatever is selected.
     */
    public void checkLiveConfirmEnable() {
        mBtnLiveConfirm.setBackground(mService.getResources().getDrawable(R.drawable.aot_live_start_bg));
        mBtnLiveConfirm.setTextColor(mService.getResources().getColor(R.color.white));
        mBtnLiveConfirm.setBackground(mService.getResources().getDrawable(R.drawable.aot_live_start_bg_enable));
        mBtnLiveConfirm.setTextColor(mService.getResources().getColor(R.color.white));
    }

    public EditText getInputTitle() {
        return mInputTitle;
    }

    public EditText getInputDesc() {
        return mInputDesc;
    }

    public RadioButton getYoutubeLiveSwitch() {
        return mSwitchYoutubeLive;
    }

    public RadioButton getTwitchLiveSwitch() {
        return mSwitchTwitchLive;
    }

    public RadioButton getClpLiveCheck() {
        return mCheckClpLive;
    }

    /**
     * Returns null when the selection is empty or is the prompt at index 0. The list always holds
     * at least the prompt, so a selected item exists.
     */
    public String getVideoCategory() {
        String category = mCategory.getSelectedItem().toString();
        if (TextUtils.isEmpty(category) || TextUtils.equals(category, mCategoryList.get(0))) {
            return null;
        }

        return category;
    }

    /**
     * Index 0 is always the localized prompt. The stored value must be a JSON array of strings:
     * Gson throws on malformed text or a non-array, and empty entries are skipped. For example,
     * ["A","","B"] gives [prompt, A, B].
     */
    private void setCategotyList() {
        mCategoryList = new ArrayList<String>();
        String s = getContext().getResources().getString(R.string.category_select);
        mCategoryList.add(s);

        String strCategorys = TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_POST_CATEGORYS");
        LogUtils.d(TAG, "strCategorys : " + strCategorys);
        if (!TextUtils.isEmpty(strCategorys)) {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(strCategorys);
            JsonArray arry = element.getAsJsonArray();

            int size = arry.size();
            for (int i = 0; size > i; i++) {
                String category = arry.get(i).getAsString();
                if (!TextUtils.isEmpty(category)) {
                    mCategoryList.add(category);
                }
            }
        }
    }

    /**
     * Returns the first stored category as is, or the fixed fallback when nothing is stored. An
     * empty stored array makes get(0) throw.
     */
    private String getCategoryFirst() {
        String strCategorys = TrayPreferenceUtils.getString(mService, "tv.streetgamer.preference.KEY_POST_CATEGORYS");
        if (!TextUtils.isEmpty(strCategorys)) {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(strCategorys);
            JsonArray arry = element.getAsJsonArray();
            return arry.get(0).getAsString();
        }
        return "게임";
    }

    /**
     * List에서 해당 값의 index를 가져온다. 없으면 0을 반환한다.
     */
    private int getPostionIndex(List<String> List, String name) {
        // For example, ["a","b"] with "b" gives 1. Since a miss also gives 0, callers cannot tell
        // "not found" from "first entry". A null name simply never matches.
        int position = 0;
        for (String data : List) {
            if (data.equals(name)) {
                return position;
            }
            position++;
        }

        return 0;
    }

    /**
     * A null game is ignored. The fields and the search text change at once, but nothing is
     * persisted until save().
     */
    public void setGameData(GameData gameData) {
        if (gameData != null) {
            mGameName = gameData.getGameName();
            mGameIconUrl = gameData.getGameIconUrl();
            mPackageName = gameData.getPackageName();
            mGameSearch.setText(mGameName);
        }

    }

    /**
     * 값 저장
     */
    public void save() {
        // Reads every switch, including those hidden from ineligible users. Their unrestored
        // states are saved and copied into the config too.
        boolean isUnregistered = mPrivacy.isChecked();
        boolean isNowStreaming = mNowStreaming.isChecked();
        boolean isYoutubeChat = mYoutubeChat.isChecked();
        boolean isTwitchChat = mTwitchChat.isChecked();

        TrayPreferenceUtils.setBoolean(getContext(), "tv.streetgamer.preference.KEY_ADVANCED_YT_UNREGISTERED", isUnregistered);
        TrayPreferenceUtils.setBoolean(getContext(), "tv.streetgamer.preference.KEY_ADVANCED_YT_NOWSTREAMING", isNowStreaming);
        TrayPreferenceUtils.setBoolean(getContext(), "tv.streetgamer.preference.KEY_ADVANCED_YT_CHAT", isYoutubeChat);
        TrayPreferenceUtils.setBoolean(getContext(), "tv.streetgamer.preference.KEY_ADVANCED_TWITCH_CHAT", isTwitchChat);
        // Ineligible users also get privacy mirrored to the key that init() reads for them, so
        // their choice survives the next opening.
        if (!mIsUseAdvencedSetting) {
            TrayPreferenceUtils.setBoolean(getContext(), "KEY_YOUTUBE_UNREGIST", isUnregistered);
        }

        TrayPreferenceUtils.setString(getContext(), "KEY_SELECT_APP_NAME", mGameName);
        TrayPreferenceUtils.setString(getContext(), "KEY_SELECT_APP_ICON", mGameIconUrl);
        TrayPreferenceUtils.setString(getContext(), "KEY_SELECT_PACKAGE_NAME", mPackageName);

        TrayPreferenceUtils.setString(getContext(), "KEY_LIVE_TITLE", mInputTitle.getText().toString());
        TrayPreferenceUtils.setString(getContext(), "KEY_LIVE_DESC", mInputDesc.getText().toString());
        // Stores the displayed text, which is the prompt when no category was picked. init()
        // matches on this same text.
        TrayPreferenceUtils.setString(getContext(), "KEY_LIVE_CATEGORY", mCategory.getSelectedItem().toString());

        mCurrentConfig.setAppName(mGameName);
        mCurrentConfig.setPackageName(mPackageName);

        if (mCurrentConfig != null) {
            mCurrentConfig.mIsYouTubeUnregistered = isUnregistered;
            mCurrentConfig.mIsYouTubeNowStreaming = isNowStreaming;
            mCurrentConfig.mIsYouTubeChatEnable = isYoutubeChat;
            mCurrentConfig.mIsTwitchChatEnable = isTwitchChat;
        }

        /*
         *  현재 선택된 해상도를 저장한다.
         */
        String quality = mQualitySeekbar.getCurrentItem();
        TrayPreferenceUtils.setString(getContext(), "tv.streetgamer.preference.KEY_LIVE_QUALITY_FOMART", quality);

        /*
         * 최대해상도 사용 설정 값을 저장한다.
         */
        // 최대해상도 설정
        if (mQualityBest.isChecked()) {
            // Written as the same "Y"/"N" strings that init() compares against.
            TrayPreferenceUtils.setString(getContext(), "tv.streetgamer.preference.KEY_QUALITY_RESOULUTION", "Y");
        } else {
            TrayPreferenceUtils.setString(getContext(), "tv.streetgamer.preference.KEY_QUALITY_RESOULUTION", "N");
        }

        if (mCurrentConfig != null) {
            if (mQualityBest.isChecked()) {
                mCurrentConfig.mQualityFormat = "1080p";
            } else {
                mCurrentConfig.mQualityFormat = quality;
            }

            mCurrentConfig.mQualityBest = mQualityBest.isChecked();
        }

        /*
         *   현재 선택된 지연 시간을 저장한다.
         */
        String laytency = mLatencySeekbar.getCurrentItem();
        TrayPreferenceUtils.setString(getContext(), "tv.streetgamer.preference.KEY_ADVANCED_YT_LATENCY", laytency);
        if (mCurrentConfig != null) {

            mCurrentConfig.mYouTubeLatencyProfile = laytency;
        }
    }
}
