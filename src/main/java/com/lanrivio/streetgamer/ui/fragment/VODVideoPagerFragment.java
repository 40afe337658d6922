/*
 * Hosts a ViewPager of video list pages whose tabs are an array of string resource ids. Each id
 * decides both the tab title and the arguments that the inner adapter puts into a new
 * VideoListFragment. On resume, the fragment swaps between the guest and the logged-in arrays when
 * the login state no longer matches the one in use, then notifies the adapter. The sort items in
 * the options menu pass a sort column to the page currently in front, which the adapter tracks
 * through setPrimaryItem.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

public class VODVideoPagerFragment extends BaseFragment {
	
	private BaseActivity act;
	/**
	 * The guest and logged-in arrays have the same content but are separate objects, and onResume
	 * tells them apart by reference with ==.
	 */
	private final int[] TITLES_FORGUEST = {R.string.menu_upload_video_list};
	private final int[] TITLES_FORLOGINUSER = {R.string.menu_upload_video_list};
	private int[] mTabs;
    private ViewPager vpPager;

    // SORT MENU: ORDER COLUMN
	public final static String SORT_ORDER_COL_CREATE_DATE = "no";
	/**
	 * These column values are passed straight to VideoListFragment.getVideoListWithSortType by the
	 * sort menu items.
	 */
	public final static String SORT_ORDER_COL_ROCKET = "up";
	public final static String SORT_ORDER_COL_POPULARITY = "popular";
	
	private String sortOrderType = SORT_ORDER_COL_POPULARITY;
	
	
	//---------------------------------------------------------
	// CONSTRUCTOR
	//---------------------------------------------------------
	public VODVideoPagerFragment() {
	}
	
	public static VODVideoPagerFragment newInstance(String param1, String param2) {
		VODVideoPagerFragment fragment = new VODVideoPagerFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = (BaseActivity)activity;
		// Each attach starts with the guest tabs; onResume moves to the logged-in tabs if the user
		// is logged in.
		mTabs = TITLES_FORGUEST;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Returns early when the array in use already matches the login state. Example: logged in
		// with the guest array, the check fails, mTabs becomes the logged-in array and the adapter
		// is notified.
		if ((StGamerUtil.isLogin(mAct) && mTabs == TITLES_FORLOGINUSER)
				|| (!StGamerUtil.isLogin(mAct) && mTabs == TITLES_FORGUEST)) {
			return;
		}
		
		if (StGamerUtil.isLogin(mAct)) {
			mTabs = TITLES_FORLOGINUSER;
		} else {
			mTabs = TITLES_FORGUEST;
		}
		
		// vpPager is set in setupUI from onViewCreated, which runs before onResume, so it is
		// present here.
		VODPagerAdapter adapterViewPager = (VODPagerAdapter)vpPager.getAdapter();
		if (adapterViewPager != null) {
			adapterViewPager.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vodvideo_pager, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupUI(view);
		setHasOptionsMenu(true);
	}
	
	private void setupUI(View view) {
		VODPagerAdapter adapterViewPager = new VODPagerAdapter(act, getChildFragmentManager());
		vpPager = (ViewPager) view.findViewById(R.id.vpPager);
		// Keeps up to two pages on each side of the current one alive.
		vpPager.setOffscreenPageLimit(2);
		vpPager.setAdapter(adapterViewPager);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		VODPagerAdapter adapterViewPager = (VODPagerAdapter)vpPager.getAdapter();
		// The cast relies on the front page being a VideoListFragment, which every case in getItem
		// creates.
		VideoListFragment currentFm = (VideoListFragment)adapterViewPager.getCurrentFragment();
		
		switch(item.getItemId()) {
			case R.id.action_sort_create_date:
				sortOrderType = SORT_ORDER_COL_CREATE_DATE;
				currentFm.getVideoListWithSortType(true, SORT_ORDER_COL_CREATE_DATE);
				// Checks the chosen sort item in the menu.
				item.setChecked(true);
				return true;
				
			case R.id.action_sort_popularity:
				sortOrderType = SORT_ORDER_COL_POPULARITY;
				currentFm.getVideoListWithSortType(true, SORT_ORDER_COL_POPULARITY);
				item.setChecked(true);
				return true;
				
			case R.id.action_sort_view:
				sortOrderType = SORT_ORDER_COL_ROCKET;
				currentFm.getVideoListWithSortType(true, SORT_ORDER_COL_ROCKET);
				item.setChecked(true);
				return true;
		}
		// Items other than the three sort choices go to the default handling.
		return super.onOptionsItemSelected(item);
	}
	
	
	//---------------------------------------------------------
	// INNER CLASS(S)
	//---------------------------------------------------------
	class VODPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Used only to read the user number from preferences and to resolve tab titles.
		 */
		private Context context;
		/**
		 * Set by setPrimaryItem to the page in front; it is null until the pager first calls that
		 * method.
		 */
		private Fragment mCurrentFragment;
		/**
		 * Set only when the follow-user tab is built.
		 */
		private VideoListFragment mFollowingFragment = null;
		
		public VODPagerAdapter(Context context, FragmentManager fm) {
			super(fm);
			this.context = context;
		}
		
		public Fragment getCurrentFragment() {
			return mCurrentFragment;
		}
		
		public VideoListFragment getFollowingFragment() {
			return mFollowingFragment;
		}
		
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Compares by reference so the field changes only when another page comes to the
			// front.
			if (getCurrentFragment() != object) {
				mCurrentFragment = ((Fragment)object);
			}
			super.setPrimaryItem(container, position, object);
		}
		
		@Override
		public int getCount() {
			// Page count follows mTabs, so it changes when onResume swaps the array.
			return mTabs.length;
		}
		
		@Override
		public Fragment getItem(int position) {
			// An id that no case matches leaves this plain Fragment and a null bundle, so it is
			// returned without arguments.
			Fragment fragment = new Fragment();
			Bundle bundle = null;
			
			// Each case sets a mode number, the video type "vod" and an announcement flag. The
			// follow-user case instead passes the stored user number and sets no mode.
			switch(mTabs[position]) {
				case R.string.menu_last_video_list:
					fragment = new VideoListFragment();
					bundle = new Bundle();
					bundle.putInt("tv.streetgamer.fragmentKEY_VALUE_MODE", 8);
					bundle.putString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", "vod");
					bundle.putBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_ANNOUNCEMENT", true);
					break;
				case R.string.menu_follow_user_video_list:
					fragment = mFollowingFragment = new VideoListFragment();
					bundle = new Bundle();
					bundle.putString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", "vod");
					bundle.putString("tv.streetgamer.fragmentKEY_VALUE_FOLLOW_VIDEO_USER_NO", TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_USER_NO"));
					break;
				case R.string.menu_vod_video_list_all:
					fragment = new VideoListFragment();
					bundle = new Bundle();
					bundle.putInt("tv.streetgamer.fragmentKEY_VALUE_MODE", 2);
					bundle.putString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", "vod");
					bundle.putBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_ANNOUNCEMENT", true);
					break;
				case R.string.menu_upload_video_list:
					fragment = new VideoListFragment();
					bundle = new Bundle();
					bundle.putInt("tv.streetgamer.fragmentKEY_VALUE_MODE", 7);
					bundle.putString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", "vod");
					bundle.putBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_ANNOUNCEMENT", true);
					break;
				case R.string.menu_sponsored_list:
					fragment = new VideoListFragment();
					bundle = new Bundle();
					bundle.putInt("tv.streetgamer.fragmentKEY_VALUE_MODE", 3);
					bundle.putString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", "vod");
					bundle.putBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_ANNOUNCEMENT", false);
					break;
			}
			
			if (fragment == null || bundle == null) {
				return fragment;
			}
			
			fragment.setArguments(bundle);
			return fragment;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// The title comes from the same resource id that chose the page.
			return context.getString(mTabs[position]);
		}
	}
	
}
