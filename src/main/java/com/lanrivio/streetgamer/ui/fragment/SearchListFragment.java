/*
 * Shows a titled list screen built on a ViewPager, set up from arguments that carry a list type,
 * search query, tag keyword, title and game details. onViewCreated first copies these arguments
 * into fields, then builds the pager, whose tab titles depend on the list type. It passes the same
 * values to the pager's pages in a new Bundle under different key names. The back button and the
 * system back press both call onFinish, the menu's search action is hidden, and the host's logo is
 * set visible when the view is destroyed.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.adapter.VideoListPagerAdapter;
import com.lanrivio.streetgamer.util.DeviceUtils;

public class SearchListFragment extends BaseFragment implements BaseActivity.OnBackPressedListener{

    private static final String TAG = "DEV_" + SearchListFragment.class.getName();

    /**
     * Each array holds one tab title: type 1 uses the search title, and every other type uses the
     * game title.
     */
    private static final int[] searchTabTitleArray = {R.string.search_gamer};
    private static final int[] gameTabTitleArray = {R.string.menu_video_list_all};

    private ViewPager pager;
    private VideoListPagerAdapter pagerAdapter;

    private String searchQuery = "";
    private String tagKeyword = "";
    private String title = "";

    private String gameId = "";
    private String gameIconUrl = "";
    private String gameBgUrl = "";
    private String gameName = "";

    /**
     * List type is 0 until arguments are read; once arguments are present, a missing type key
     * makes it 1.
     */
    private int mType = 0;

    public static SearchListFragment newInstance(@Nullable Bundle args) {

        SearchListFragment fragment = new SearchListFragment();
        if(args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers for the options menu so that onCreateOptionsMenu below can hide the search
        // action.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_search_video_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: the arguments must be in the fields before settingUI reads them for the
        // title and the pages' Bundle.
        settingtIntentExtra(getArguments());
        settingUI(view);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Hides the search action only if the host's menu contains it.
        if(menu != null) {
            MenuItem item = menu.findItem(R.id.action_search);
            if(item != null) {
                item.setVisible(false);
            }
        }
    }

    /**
     * Casts the host to MainActivity and sets its logo visible when this view goes away, so the
     * host must be a MainActivity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity) mAct).setLogoVisiblilty(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void settingUI(View view) {
        final int[] titleIds;
        // Example: with no arguments the type stays 0 and gets the game title; arguments without a
        // type key give 1 and the search title; type 2 gets the game title.
        if (mType != 0) {
            if (mType == 1) {
                titleIds = searchTabTitleArray;
            } else {
                titleIds = gameTabTitleArray;
            }
        } else {
            titleIds = gameTabTitleArray;
        }

        final TextView titleTv = view.findViewById(R.id.activity_search_video_title);

        final AppCompatImageView backBtn = view.findViewById(R.id.activity_search_video_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });
        // Turns the back arrow around in right-to-left layouts so it still points backward.
        if (DeviceUtils.isRTL()) {
            backBtn.setRotation(180);
        }

        // The header shows the search query, not the title argument.
        titleTv.setText(searchQuery);

        pager = (ViewPager) view.findViewById(R.id.pager);

        // The child fragment manager nests the pages under this fragment, so they are removed
        // along with it.
        pagerAdapter = new VideoListPagerAdapter(mAct, 1, getChildFragmentManager(), titleIds);
        pagerAdapter.setArgument(getVideoListFragmentArgument());


        pager.setAdapter(pagerAdapter);
    }

    /**
     * A null bundle leaves every string empty and the type at 0. A present bundle overwrites each
     * string, and Bundle.getString gives null for a key that is missing.
     */
    private void settingtIntentExtra(@Nullable Bundle bundle) {

        if (bundle == null) {
            return;
        }

        mType = bundle.getInt("tv.streetgamer.intent.extra.EXTRA_VALUE_TYPE_LIST", 1);
        title = bundle.getString("tv.streetgamer.intent.extra.EXTRA_VALUE_TITLE");

        searchQuery = bundle.getString("tv.streetgamer.intent.extra.EXTRA_VALUE_SEARCH_QUERY");
        tagKeyword = bundle.getString("tv.streetgamer.intent.extra.EXTRA_VALUE_TAG_KEYWORD");


        gameName = bundle.getString("tv.streetgamer.intent.extra.EXTRA_VALUE_GAME_NAME");
        gameId = bundle.getString("tv.streetgamer.intent.extra.EXTRA_VALUE_GAME_PACKAGE_NAME");
        gameIconUrl = bundle.getString("tv.streetgamer.intent.extra.EXTRA_VALUE_GAME_ICON_URL");
        gameBgUrl = bundle.getString("tv.streetgamer.intent.extra.EXTRA_VALUE_GAME_BG_URL");
    }

    /**
     * Passes the same values to the pages under the fragment-level key names; values that were
     * null come through as null.
     */
    private Bundle getVideoListFragmentArgument() {

        Bundle args = new Bundle();
        args.putString("tv.streetgamer.fragmentKEY_VALUE_TAG_KEYWORD", tagKeyword);
        args.putString("tv.streetgamer.fragmentKEY_VALUE_SEARCH_QUERY", searchQuery);
        args.putString("tv.streetgamer.fragmentKEY_VALUE_TITLE", title);

        args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_NAME", gameName);
        args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_PACKAGE_NAME", gameId);
        args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_ICON_URL", gameIconUrl);
        args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_BG_URL", gameBgUrl);

        return args;
    }

    /**
     * Returns true, so the back press is always consumed after onFinish runs, matching the back
     * button.
     */
    @Override
    public boolean onBackPressed() {
        onFinish();
        return true;
    }

}
