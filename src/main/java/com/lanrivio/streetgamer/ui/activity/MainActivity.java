package com.lanrivio.streetgamer.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.MenuData;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.service.TaskService;
import com.lanrivio.streetgamer.util.EmojiController;
import com.lanrivio.streetgamer.ui.fragment.EventPagerDialogFragment;
import com.lanrivio.streetgamer.ui.fragment.NavigationDrawerLeftFragment;
import com.lanrivio.streetgamer.util.FragmentController;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's hub: the toolbar with the logo, the bottom navigation between the top-level
 * sections (home, global, community, ranking, my profile), the containers FragmentController
 * shows fragments in, and the actions other parts of the app send it (push notices, deep links,
 * the recording notification).
 */
public class MainActivity extends BaseActivity implements NavigationDrawerLeftFragment.NavigationDrawerCallbacks {
    private static final String TAG = "GGOMA_" + MainActivity.class.getSimpleName();

    private static final String EXTRA_VALUE_BUNDLE = "tv.streetgamer.intent.extra.EXTRA_VALUE_BUNDLE";

    private View mLogo;
    private BottomNavigationView mBottomNavigation;
    private UserData mLoginUserData;
    /** Arguments for the next section the bottom navigation shows. */
    private Bundle mNextSectionArgs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mLogo = findViewById(R.id.activity_main_logo);

        // The in-app chat's emoji panel: EmojiController loads the emoji list and builds its footer.
        EmojiController.getInstance().setContext(this);
        EmojiController.getInstance().setGlideRequestManager(Glide.with(this));
        EmojiController.getInstance().checkKeyboardHeight(findViewById(android.R.id.content));
        EmojiController.getInstance().getEmojiList(true);

        mBottomNavigation = findViewById(R.id.activity_main_bottom_navigation);
        mBottomNavigation.setOnItemSelectedListener(item -> {
            showSection(item.getItemId());
            return true;
        });
        // Selecting the shown section again does not rebuild it.
        mBottomNavigation.setOnItemReselectedListener(item -> { });

        if (savedInstanceState == null) {
            showSection(R.id.navigation_home);
            showDailyPopup();
            showEventPopup();
            handleIntent(getIntent());
        }

        // Raids, timeline links and the tab moves send these actions as broadcasts while the main screen runs.
        IntentFilter filter = new IntentFilter("tv.streetgamer.intent.action.ACTION_START_VIDEOPLAYER_ACTIVITY");
        filter.addAction("tv.streetgamer.intent.action.ACTION_MOVE_TAB_TIMELINE");
        filter.addAction("tv.streetgamer.intent.action.ACTION_MOVE_TAB_RANK");
        ContextCompat.registerReceiver(this, mActionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Sends the session's path log when the app is swiped out of the recent apps.
        startService(new Intent(this, TaskService.class));
    }

    private final BroadcastReceiver mActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleIntent(intent);
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(mActionReceiver);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Shows the top-level section of a bottom navigation item in the main container.
     */
    private void showSection(int itemId) {
        Bundle args = mNextSectionArgs != null ? mNextSectionArgs : new Bundle();
        mNextSectionArgs = null;
        String tag;
        if (itemId == R.id.navigation_global) {
            tag = FragmentController.FRAGMENT_TYPE.GLOBAL;
        } else if (itemId == R.id.navigation_comm) {
            tag = FragmentController.FRAGMENT_TYPE.COMM;
        } else if (itemId == R.id.navigation_rank) {
            tag = FragmentController.FRAGMENT_TYPE.RANK;
        } else if (itemId == R.id.navigation_profile) {
            tag = FragmentController.FRAGMENT_TYPE.PROFILE;
        } else {
            tag = FragmentController.FRAGMENT_TYPE.HOME;
        }
        FragmentController.getInstance().showFragment(tag, args, FragmentController.ID.MAIN_VIEW, getSupportFragmentManager());
    }

    /**
     * Today's log-in point, kept by IntroActivity when the server gave it, is shown once in the
     * daily popup.
     */
    private void showDailyPopup() {
        String userNo = TrayPreferenceUtils.getString(this, "tv.streetgamer.preference.KEY_USER_NO");
        if (StGamerUtil.isLogin(this)
                && !TextUtils.isEmpty(TrayPreferenceUtils.getString(this, "tv.streetgamer.preference.KEY_LOGIN_POINT" + userNo))) {
            FragmentController.getInstance().showFragment(FragmentController.FRAGMENT_TYPE.DAILY_POPUP, new Bundle(),
                    FragmentController.ID.HIDE_APPBAR_VIEW, getSupportFragmentManager());
        }
    }

    /**
     * The event pages of the banner answer IntroActivity kept ("popups") are shown once over the
     * main screen, unless "Do not show today" kept today's date.
     */
    private void showEventPopup() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (today.equals(TrayPreferenceUtils.getString(this, "tv.streetgamer.preference.KEY_EVENT_POPUP_CLOSE_DATE"))) {
            return;
        }
        try {
            JSONArray events = new JSONObject(TrayPreferenceUtils.getString(this, "tv.streetgamer.preference.KEY_BANNER_LIST"))
                    .optJSONArray("popups");
            if (events != null && events.length() > 0) {
                EventPagerDialogFragment popup = EventPagerDialogFragment.getInstance(events.toString());
                popup.setOnClickListener(v -> {
                    if (v.getId() == R.id.close_today) {
                        TrayPreferenceUtils.setString(this, "tv.streetgamer.preference.KEY_EVENT_POPUP_CLOSE_DATE", today);
                    }
                });
                // Posted, as FragmentController posts, after the home section clears the back stack.
                new Handler().post(() -> getSupportFragmentManager().beginTransaction()
                        .add(FragmentController.ID.HIDE_APPBAR_VIEW, popup)
                        .addToBackStack(null)
                        .commitAllowingStateLoss());
            }
        } catch (JSONException e) {
            LogUtils.d(TAG, "no event popup: " + e);
        }
    }

    /**
     * Hands an action sent to the app (by IntroActivity from a push notice or a link, or by the
     * recording notification) on to the screen it names.
     */
    private void handleIntent(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Bundle bundle = intent.getBundleExtra(EXTRA_VALUE_BUNDLE);
        if (bundle == null) {
            bundle = new Bundle();
        }
        LogUtils.n(TAG, "handleIntent : " + action);
        switch (action) {
            case "tv.streetgamer.intent.action.ACTION_START_PROFILE_ACTIVITY":
                StGamerUtil.startProfileActivity(this, bundle.getString("tv.streetgamer.intent.extra.EXTRA_VALUE_USER_NO"));
                break;
            case "tv.streetgamer.intent.action.ACTION_START_VIDEOPLAYER_ACTIVITY":
                VideoData videoData = bundle.getParcelable("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA");
                if (videoData != null) {
                    loadPlayer(videoData);
                }
                break;
            case "tv.streetgamer.intent.action.ACTION_START_WEBVIEW_ACTIVITY":
                StGamerUtil.startCommonWebViewActivity(this, bundle.getString("tv.streetgamer.intent.extra.EXTRA_VALUE_TITLE"),
                        bundle.getString("tv.streetgamer.intent.extra.EXTRA_VALUE_URL"), "");
                break;
            case "tv.streetgamer.intent.action.ACTION_START_REWARD_ACTIVITY":
                StGamerUtil.startRewardBasketActivity(this, bundle.getString("tv.streetgamer.intent.extra.EXTRA_VALUE_TAB"));
                break;
            case "tv.streetgamer.intent.action.ACTION_START_NOTE_ACTIVITY":
                StGamerUtil.startUserMessageWebViewAcitvity(this, bundle.getString("tv.streetgamer.intent.extra.EXTRA_VALUE_URL"));
                break;
            case "tv.streetgamer.intent.action.ACTION_MOVE_TAB_TIMELINE":
                // The timeline is the community's first tab.
                mNextSectionArgs = new Bundle();
                mNextSectionArgs.putInt("section_number", 0);
                if (mBottomNavigation.getSelectedItemId() == R.id.navigation_comm) {
                    showSection(R.id.navigation_comm);
                } else {
                    mBottomNavigation.setSelectedItemId(R.id.navigation_comm);
                }
                break;
            case "tv.streetgamer.intent.action.ACTION_MOVE_TAB_RANK":
                mBottomNavigation.setSelectedItemId(R.id.navigation_rank);
                break;
            case "GO_TO_RECORD_LIST":
                FragmentController.getInstance().showFragment(FragmentController.FRAGMENT_TYPE.RECORD_LIST, new Bundle(),
                        FragmentController.ID.SUB_VIEW, getSupportFragmentManager());
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            FragmentController.getInstance().showFragment(FragmentController.FRAGMENT_TYPE.SEARCH, new Bundle(),
                    FragmentController.ID.SUB_VIEW, getSupportFragmentManager());
            return true;
        } else if (item.getItemId() == R.id.action_store) {
            FragmentController.getInstance().showFragment(FragmentController.FRAGMENT_TYPE.STORE, new Bundle(),
                    FragmentController.ID.SUB_VIEW, getSupportFragmentManager());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back leaves a sub screen first; on a top-level section it goes home, and at home it leaves
     * the app.
     */
    @Override
    public void onBackPressed() {
        if (dispatchBackPressed()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else if (mBottomNavigation.getSelectedItemId() != R.id.navigation_home) {
            mBottomNavigation.setSelectedItemId(R.id.navigation_home);
        } else {
            finish();
        }
    }

    /**
     * A section came in: its fragment sets which menu actions show.
     */
    @Override
    public void onSectionAttached(int number) {
        invalidateOptionsMenu();
    }

    public void setLogoVisiblilty(int visibility) {
        mLogo.setVisibility(visibility);
    }

    /**
     * The signed-in user's profile, kept once the profile section has loaded it.
     */
    public void setLoginUserData(UserData userData) {
        mLoginUserData = userData;
    }

    public UserData getLoginUserData() {
        return mLoginUserData;
    }

    /**
     * The drawer's menu: the sections of the bottom navigation, in its order.
     */
    public List<MenuData> getMenuList() {
        List<MenuData> menuList = new ArrayList<>();
        Menu menu = mBottomNavigation.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuData menuData = new MenuData();
            menuData.setTitle(String.valueOf(menu.getItem(i).getTitle()));
            menuList.add(menuData);
        }
        return menuList;
    }

    /**
     * The title of the section shown.
     */
    public CharSequence getCurrentTitle() {
        return mBottomNavigation.getMenu().findItem(mBottomNavigation.getSelectedItemId()).getTitle();
    }

    /**
     * A drawer entry shows its section; the drawer's header row is position 0.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Menu menu = mBottomNavigation.getMenu();
        if (position > 0 && position <= menu.size()) {
            mBottomNavigation.setSelectedItemId(menu.getItem(position - 1).getItemId());
        }
    }

    /**
     * The drawer's footer buttons that have a screen here.
     */
    @Override
    public void onNavigationDrawerOnClick(View v) {
        if (v.getId() == R.id.btn_footer_menu_item_store) {
            FragmentController.getInstance().showFragment(FragmentController.FRAGMENT_TYPE.STORE, new Bundle(),
                    FragmentController.ID.SUB_VIEW, getSupportFragmentManager());
        } else if (v.getId() == R.id.btn_footer_menu_reward_factory) {
            StGamerUtil.startRewardBasketActivity(this, "");
        }
    }
}
