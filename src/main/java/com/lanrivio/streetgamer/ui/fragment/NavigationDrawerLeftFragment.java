/*
 * Builds the left drawer of the main screen: a profile header, the menu list supplied by
 * MainActivity and a footer of shortcut buttons. Row picks and footer clicks go back to the host
 * through NavigationDrawerCallbacks. The host calls setUp with the drawer view id and the
 * DrawerLayout; before that drawerLayout is null, so closing the drawer does nothing and
 * isDrawerOpen reports false. The chosen row is kept in selectedPosition, survives recreation
 * through the saved state, and reaches the host after a 300 ms delay. The header shows the name,
 * picture and level cached in preferences, and refreshes them from the server at creation when
 * logged in and whenever the refresh broadcast arrives.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gyo.common.util.Logger;
import com.gyo.common.util.PrefUtils;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.app.BuildConfig;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.adapter.MenuListAdapter;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 메인화면의 왼쪽 메뉴 서브 화면이다.
 */
public class NavigationDrawerLeftFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = NavigationDrawerLeftFragment.class.getSimpleName();

    /**
     * Bundle key that carries selectedPosition across recreation.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    private NavigationDrawerCallbacks callbacks;
    private ActionBarDrawerToggle drawerToggle;

    private DrawerLayout drawerLayout;
    private ListView drawerListView;
    private View drawerView;

    /**
     * userLearnedDrawer is the flag stored in preferences and set the first time the drawer opens.
     * restoredFromState marks a recreated fragment. setUp opens the drawer by itself only when
     * both are false.
     */
    private boolean userLearnedDrawer;
    private boolean restoredFromState;

    private MainActivity mainActivity;

    private ImageView thumbView;
    private TextView nicknameView;
    private TextView summaryView;
    private DisplayImageOptions imageOptions;

    /**
     * Delays item callbacks. selectItem clears it before each post, so only the latest pick is
     * delivered.
     */
    private final Handler handler = new Handler();

    /**
     * A ListView position that counts the header as row 0, so the default 1 is the first menu
     * entry.
     */
    public int selectedPosition = 1;

    public NavigationDrawerLeftFragment() {
    }

    /**
     * The host must be a MainActivity that implements NavigationDrawerCallbacks; if it lacks the
     * interface, attaching fails here with that message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the fragment take part in the options menu, which it needs to show the global menu
        // and to pass the home button to the drawer toggle.
        setHasOptionsMenu(true);

        // Read before the saved state is checked; the restored position, when present, replaces
        // the default of 1.
        userLearnedDrawer = PrefUtils.getBoolean(mainActivity, "tv.streetgamer.preference.KEY_USER_LEARNED_DRAWER", false);
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, 1);
            restoredFromState = true;
        }

        // drawerListView does not exist yet at this point, so this call mainly schedules the host
        // callback for the starting or restored row.
        selectItem(selectedPosition);

        // The profile is fetched only when logged in; otherwise the header shows whatever
        // preferences hold.
        if (StGamerUtil.isLogin(mainActivity)) {
            loadUserInfo();
        }

        // A missing or failed thumbnail falls back to the empty-profile drawable, and loaded
        // images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_profile_none)
                .showImageOnFail(R.drawable.ic_profile_none)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment.
        registerRefreshReceiver();
    }

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tv.streetgamer.intent.action.ACTION_REFRESH_USER_INFO");
        mainActivity.registerReceiver(refreshReceiver, intentFilter);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "onReceive");
            // Checks the action again, although the filter already limits the receiver to this one
            // action.
            if (TextUtils.equals("tv.streetgamer.intent.action.ACTION_REFRESH_USER_INFO", intent.getAction())) {
                loadUserInfo();
            }
        }
    };

    /**
     * Looks up the stored user number and, on success, parses the reply into UserData for
     * updateUserInfo, which shows it and writes it back to preferences. Failures are ignored, so
     * the cached values stay on screen.
     */
    private void loadUserInfo() {
        String myInfo = PrefUtils.getString(mainActivity, "tv.streetgamer.preference.KEY_USER_NO");
        VHttpClientUsage.getUserInfo(mainActivity, myInfo, "", new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    UserData user = GHttpClientResponseParser.parseUserData(response);
                    updateUserInfo(user);
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer_left, container, false);

        drawerListView = (ListView)view.findViewById(android.R.id.list);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected only closes the drawer and does not
                // notify the host again.
                if (selectedPosition == position) {
                    if (drawerLayout != null) {
                        drawerLayout.closeDrawer(drawerView);
                    }
                } else {
                    selectItem(position);
                }
            }
        });

        // A tap on the header opens the profile of the logged-in user. Nothing happens when the
        // user is logged out or no user number is stored.
        View headerView = inflater.inflate(R.layout.headerview_menu_list_profile, null);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean logined = StGamerUtil.isLogin(mainActivity);
                if (logined) {
                    String userNo = PrefUtils.getString(mainActivity, "tv.streetgamer.preference.KEY_USER_NO");
                    String typeNo = PrefUtils.getString(mainActivity, "tv.streetgamer.preference.KEY_USER_NAME");

                    if (!TextUtils.isEmpty(userNo)) {
                        StGamerUtil.startProfileActivity(mainActivity, userNo);
                    }
                }
            }
        });

        thumbView = (ImageView)headerView.findViewById(R.id.imgview_header_menu_user_thumb);

        nicknameView = (TextView)headerView.findViewById(R.id.txtview_header_menu_user_nickname);
        summaryView = (TextView)headerView.findViewById(R.id.txtview_header_menu_user_summary);

        //ListView Footer 처리

        View footerView = inflater.inflate(R.layout.footer_menu_list, null);
        drawerListView.addFooterView(footerView);

        // Each footer button goes to onClick, which passes the clicked view to the host's
        // onNavigationDrawerOnClick.
        footerView.findViewById(R.id.btn_footer_menu_reward_factory).setOnClickListener(this);
        footerView.findViewById(R.id.btn_footer_menu_item_store).setOnClickListener(this);
        footerView.findViewById(R.id.btn_footer_menu_reserve_install).setOnClickListener(this);
        footerView.findViewById(R.id.btn_footer_menu_uploader).setOnClickListener(this);
        footerView.findViewById(R.id.btn_footer_menu_record).setOnClickListener(this);
        footerView.findViewById(R.id.btn_footer_menu_setting).setOnClickListener(this);
        footerView.findViewById(R.id.btn_footer_menu_event).setOnClickListener(this);
        footerView.findViewById(R.id.txtview_support_stgamer).setOnClickListener(this);

        if (BuildConfig.DEBUG) {
        }

        // Header and footer are added before setAdapter, as older ListView versions require. The
        // header takes position 0, which shifts every menu row down by one.
        drawerListView.addHeaderView(headerView);
        drawerListView.setAdapter(new MenuListAdapter(mainActivity, mainActivity.getMenuList()));
        drawerListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        // Highlights the saved or default row now that the list exists, because the selectItem
        // call in onCreate ran before it.
        drawerListView.setItemChecked(selectedPosition, true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Passing null redraws the header from preferences only, so changes saved while the
        // fragment was paused show up.
        updateUserInfo((UserData)null);
    }

    public boolean isDrawerOpen() {

        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Wires the drawer toggle, the action bar up button and the first-run automatic opening. Until
     * this runs, selectItem cannot close the drawer and the options code treats the drawer as
     * closed.
     */
    public void setUp(int id, DrawerLayout drawer) {
        drawerView = getActivity().findViewById(id);
        drawerLayout = drawer;

        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        ActionBar actionBar = getActionBarCompat();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        drawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                drawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        ) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer callbacks can arrive after the fragment has left its activity; isAdded
                // skips the title and menu updates in that case.
                if (!isAdded()) {
                    return;
                }

                // When closed, the drawer restores the current screen title and rebuilds the menu
                // so the screen's own items return.
                getActionBarCompat().setTitle(mainActivity.getCurrentTitle());
                mainActivity.invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                // When opened, the drawer shows the app name, saves the fact that it has been
                // seen, and rebuilds the menu so onCreateOptionsMenu can put in the global menu.
                getActionBarCompat().setTitle(R.string.app_name);
                if (!userLearnedDrawer) {
                    userLearnedDrawer = true;
                    PrefUtils.putBoolean(mainActivity, "tv.streetgamer.preference.KEY_USER_LEARNED_DRAWER", true);
                }
                mainActivity.invalidateOptionsMenu();
            }
        };

        // Opening the drawer unprompted on the first run shows that it exists; after a restore,
        // the drawer is left as it was.
        if (!userLearnedDrawer && !restoredFromState) {
            drawerLayout.openDrawer(drawerView);
        }

        // syncState is posted so the toggle icon matches the drawer state once the layout has
        // settled.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        drawerLayout.setDrawerListener(drawerToggle);
    }

    /**
     * Records and highlights the pick, closes the drawer and tells the host after 300 ms. Any
     * earlier pending callback is dropped, so tapping rows 2 and then 3 in quick succession
     * delivers only 3.
     */
    private void selectItem(final int position) {
        selectedPosition = position;
        if (drawerListView != null) {
            drawerListView.setItemChecked(position, true);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
        if (callbacks != null) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callbacks.onNavigationDrawerItemSelected(position);
                    }
                }, 300);
            }
        }
    }

    private void dispatchDrawerClick(View v) {
        if (callbacks != null) {

            callbacks.onNavigationDrawerOnClick(v);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            // Pairs with the registration in onCreate.
            mainActivity.unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops a pending selection callback so it cannot reach a host that is gone.
        handler.removeCallbacksAndMessages(null);
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the toggle icon in step with the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Redraws the header from preferences each time the menu is rebuilt, which the drawer
        // callbacks trigger on every open and close.
        updateUserInfo((UserData)null);

        // While the drawer is open, the screen's menu is replaced by the global menu.
        if (drawerLayout != null && isDrawerOpen()) {
            if (menu != null && menu.size() > 0) {
                menu.clear();
            }
            inflater.inflate(R.menu.global, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button to open or close the drawer; other items fall
        // through.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBarCompat() {

        return mainActivity.getSupportActionBar();
    }

    public ListView getListView() {
        return drawerListView;
    }

    @Override
    public void onClick(View view) {
        dispatchDrawerClick(view);
    }

    /**
     * The host implements this interface. The first method receives list positions that include
     * the header offset, and the second receives the clicked footer view.
     */
    public static interface NavigationDrawerCallbacks {

        void onNavigationDrawerItemSelected(int position);
        void onNavigationDrawerOnClick(View v);
    }

    /**
     * With a null user, the header shows the cached preference values and uses the default name
     * when none is stored. With a non-null user, all four cached values are overwritten and shown.
     * The summary is "Lv." plus the level, for example "Lv.7", or blank when no level is known.
     */
    private void updateUserInfo(final UserData user) {
        String nickname = PrefUtils.getString(mainActivity, "tv.streetgamer.preference.KEY_USER_NAME");
        String thumbUrl = PrefUtils.getString(mainActivity, "tv.streetgamer.preference.KEY_USER_THUMB_URL");
        String email = PrefUtils.getString(mainActivity, "tv.streetgamer.preference.KEY_USER_EMAIL_ADDRESS");
        String level = PrefUtils.getString(mainActivity, "tv.streetgamer.preference.KEY_USER_LEVEL");

        if (user != null) {
            nickname = user.getNickName();
            PrefUtils.putString(mainActivity, "tv.streetgamer.preference.KEY_USER_NAME", nickname);
            thumbUrl = user.getThumbUrl();
            PrefUtils.putString(mainActivity, "tv.streetgamer.preference.KEY_USER_THUMB_URL", thumbUrl);
            email = user.getEmail();
            PrefUtils.putString(mainActivity, "tv.streetgamer.preference.KEY_USER_EMAIL_ADDRESS", email);
            level = user.getLevel();
            PrefUtils.putString(mainActivity, "tv.streetgamer.preference.KEY_USER_LEVEL", level);
        } else {
            if (TextUtils.isEmpty(nickname)) {
                nickname = getString(R.string.profile_default_name);
            }
        }

        // A null or empty URL shows the empty-profile drawable set in imageOptions.
        ImageLoader.getInstance().displayImage(thumbUrl, thumbView, imageOptions);

        nicknameView.setText(nickname);
        String summary = "";
        summary = !TextUtils.isEmpty(level) ? "Lv." + level : "";
        summaryView.setText(summary);
    }
}
