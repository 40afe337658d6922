/*
 * Shows video lists for a search query, tag or game passed in the launching intent, in a ViewPager
 * that can be paired with action-bar tabs. readIntent fills the fields, setupTabs picks the tab
 * set and hands a Bundle from buildArguments to the pager adapter, and a later submitted query
 * replaces the container with a new VideoListFragment built from the same kind of Bundle. Tabs and
 * pages are kept in step both ways: a swiped page selects its tab and a tapped tab moves the
 * pager.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.adapter.VideoListPagerAdapter;
import com.lanrivio.streetgamer.ui.fragment.VideoListFragment;
import com.lanrivio.streetgamer.util.StGamerUtil;

public class SearchListActivity extends BaseActivity implements ActionBar.TabListener {

	private static final String logTag = SearchListActivity.class.getName();

	/**
	 * 1 selects the three-tab set; 0 or any other value keeps the single default tab.
	 */
	private int listType = 0;
	private static final int[] tabTitles = new int[]{R.string.menu_video_list_all, R.string.menu_game_list, R.string.search_gamer};
	private static final int[] defaultTabTitles = new int[]{R.string.menu_video_list_all};

	private ViewPager viewPager;
	private VideoListPagerAdapter pagerAdapter;

	private String searchQuery = "";
	private String tagKeyword = "";
	private String title = "";

	private String gamePackageName = "";
	private String gameIconUrl = "";
	private String gameBgUrl = "";
	private String gameName = "";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Instance state is not saved.
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_video_list);

		readIntent(getIntent());
		setupTabs();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void setupTabs() {
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setTitle(title);
			actionBar.setHomeButtonEnabled(false);

			// With listType 2 or above neither case matches and the single default tab set stays
			// in place.
			int[] tabTitles = defaultTabTitles;
			switch(listType) {
				case 0:
					tabTitles = defaultTabTitles;
					break;
				case 1:
					tabTitles = SearchListActivity.tabTitles;
					break;
			}


			// Tab navigation is turned on only for more than one title, so the single default tab
			// shows a plain pager with no tab bar.
			if(tabTitles != null && tabTitles.length > 1) {
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				for(int tabTitle : tabTitles) {
					actionBar.addTab(actionBar.newTab()
							.setText(tabTitle)
							.setTabListener(this));
				}
			}

			viewPager = (ViewPager) findViewById(R.id.pager);
			// A limit of 3 keeps every page of the three-tab set alive while any one is shown.
			viewPager.setOffscreenPageLimit(3);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int i, float v, int i2) {

				}

				@Override
				public void onPageSelected(int i) {
					// Tabs are touched only in tab mode, since no tabs exist to select otherwise.
					if(getSupportActionBar().getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS) {
						getSupportActionBar().setSelectedNavigationItem(i);
					}
				}

				@Override
				public void onPageScrollStateChanged(int i) {

				}
			});

			// The adapter receives the same title array as the tabs, so page positions line up
			// with tab positions.
			pagerAdapter = new VideoListPagerAdapter(this, 1, getSupportFragmentManager(), tabTitles);
			pagerAdapter.setArgument(buildArguments());
			viewPager.setAdapter(pagerAdapter);

			StGamerUtil.setAdView(getWindow().getDecorView().getRootView());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		if(!TextUtils.isEmpty(gamePackageName) && menu.findItem(R.id.action_game_info_bbs) != null) {
		}

		// The sort action is shown only for query searches; the search action is hidden in every
		// case.
		if(!TextUtils.isEmpty(searchQuery)) {
			MenuItem item = menu.findItem(R.id.action_sort_video);
			if(item != null) item.setVisible(true);
		}

		MenuItem item = menu.findItem(R.id.action_search);
		if(item != null) item.setVisible(false);

		// Returning true shows the menu with the visibility changes made above.
		return true;
	}

	public boolean onQueryTextSubmit(String query) {
		// The submitted query becomes the title and the search query, so the new fragment
		// receives it in its arguments.
		title = query;
		searchQuery = query;
		showSearchFragment();
		return false;
	}

	private void readIntent(Intent intent) {
		if(intent != null) {
			// When the extra is missing the list type defaults to 1, the three-tab set.
			listType = intent.getIntExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_TYPE_LIST", 1);

			// getStringExtra returns null for a missing extra, so these fields can become null in
			// place of their empty defaults and are passed on as such.
			title = intent.getStringExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_TITLE");
			searchQuery = intent.getStringExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_SEARCH_QUERY");
			tagKeyword = intent.getStringExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_TAG_KEYWORD");

			gameName = intent.getStringExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_GAME_NAME");
			gamePackageName = intent.getStringExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_GAME_PACKAGE_NAME");
			gameIconUrl = intent.getStringExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_GAME_ICON_URL");
			gameBgUrl = intent.getStringExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_GAME_BG_URL");
		}
	}

	private void showSearchFragment() {
		Fragment f = new VideoListFragment();
		f.setArguments(buildArguments());

		// Replacing the container swaps in a fresh list fragment whose arguments carry the newly
		// submitted query.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container, f)
				.commit();
	}

	private Bundle buildArguments() {
		// Every argument is copied from the current fields at call time, so a Bundle built after a
		// query submit carries the new title and query.
		Bundle args = new Bundle();

		args.putString("tv.streetgamer.fragmentKEY_VALUE_TAG_KEYWORD", tagKeyword);
		args.putString("tv.streetgamer.fragmentKEY_VALUE_SEARCH_QUERY", searchQuery);
		args.putString("tv.streetgamer.fragmentKEY_VALUE_TITLE", title);

		args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_NAME", gameName);
		args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_PACKAGE_NAME", gamePackageName);
		args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_ICON_URL", gameIconUrl);
		args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_BG_URL", gameBgUrl);

		return args;
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		if(viewPager != null && tab != null) {
			// Moving the pager fires onPageSelected, which selects this same tab again.
			viewPager.setCurrentItem(tab.getPosition());
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}
}
