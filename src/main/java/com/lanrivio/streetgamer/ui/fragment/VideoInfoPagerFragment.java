/*
 * Shows the information pages for one video, which it takes from its arguments as a Parcelable. In
 * onCreateView it picks a one-entry tab title array from the video's type and origin type, then
 * gives that array and the video to VideoInfoPagerAdapter. The tab strip stays hidden, and
 * changing pages hides the soft keyboard. Back presses from the host activity go to the adapter
 * first. Private helpers build a web view that passes a stored session key to certain pages, check
 * navigation items by index, and show or hide a YouTube subscribe item.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.player.SGRDraggablePlayerFragment;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.adapter.VideoInfoPagerAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.widget.StGamerWebview;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.util.YouTubeSubscribeHelper;

public class VideoInfoPagerFragment extends BaseFragment implements BaseActivity.OnBackPressedListener {
	private static final String TAG = "GGOMA_"+VideoInfoPagerFragment.class.getSimpleName();
	
	private static final int[] TITLE_LIVE = new int[]{R.string.live_chat};
	private static final int[] TITLE_ORIGIN_LIVE = new int[]{R.string.live_chat_history};
	private static final int[] TITLE_VIDEO = new int[]{R.string.video_info};
	
	/** TAB TITLES ***/
	private int[] mTitleArray = TITLE_VIDEO;
	
	/** FRAGMENT ADAPTER ******************/
    private VideoInfoPagerAdapter adapterViewPager;
	
	/** VIDEO DATA ****************/
	private VideoData currentVideoData;
	
	private MaterialDialog mGameInfoDialog;
	
	/*---------------------------------------------------------
	* ETC
	*---------------------------------------------------------*/
	private Activity mAct;
	/**
	 * Taken from the host activity in onAttach.
	 */
	private SGRDraggablePlayerFragment mSGRDraggablePlayerFragment=null;
	
	
	/*---------------------------------------------------------
	* CONSTRUCTOR
	*---------------------------------------------------------*/
	public VideoInfoPagerFragment() {
	}
	
	
	/*---------------------------------------------------------
	* LifeCycle METHODS
	*---------------------------------------------------------*/
	private static VideoInfoPagerFragment newInstance(Bundle initialArg) {
		VideoInfoPagerFragment fragment = new VideoInfoPagerFragment();
		// newInstance(VideoData) always passes a bundle, so the video data is present when this
		// fragment is created through it.
		if (initialArg != null) fragment.setArguments(initialArg);
		return fragment;
	}
	
	public static VideoInfoPagerFragment newInstance(VideoData videoData) {
		Bundle args = new Bundle();
		args.putParcelable("tv.streetgamer.fragmentKEY_VALUE_VIDEO_DATA", videoData);
		return newInstance(args);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = activity;
		// The host activity must be a BaseActivity or this cast throws.
		mSGRDraggablePlayerFragment = ((BaseActivity) mAct).getSGRDraggablePlayerFragment();
		if (getArguments() != null) {
			// Read in onAttach, which runs before onCreateView, so currentVideoData is ready when
			// the tabs are chosen.
			currentVideoData = getArguments().getParcelable("tv.streetgamer.fragmentKEY_VALUE_VIDEO_DATA");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_info_pager, null);
		TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
		tabLayout.setVisibility(View.GONE);

		tabLayout.setVisibility(View.GONE);
		
		// Checked in order: type "live" gives live chat, then origin type "live" gives chat
		// history, then "vod" gives video info. Example: type "vod" with origin "live" gives chat
		// history. Any other origin keeps the default TITLE_VIDEO.
		if (TextUtils.equals(currentVideoData.getType(), "live")) {
			mTitleArray = TITLE_LIVE;
		} else if (TextUtils.equals(currentVideoData.getOriginType(), "live")) {
			mTitleArray = TITLE_ORIGIN_LIVE;
		} else if (TextUtils.equals(currentVideoData.getOriginType(), "vod")) {
			mTitleArray = TITLE_VIDEO;
		}
		
		ViewPager vpPager = (ViewPager) view.findViewById(R.id.vpPager);
		adapterViewPager = new VideoInfoPagerAdapter(mAct, getChildFragmentManager(), currentVideoData, mTitleArray);
		vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			
			@Override
			public void onPageSelected(int position) {
				// Hides the keyboard on every page change so it does not stay open over the new
				// page.
				DeviceUtils.hideKeyboard(mAct);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) { }
		});

		vpPager.setAdapter(adapterViewPager);
		// Called after setAdapter so the tabs take their titles from the adapter, though the strip
		// itself stays hidden.
		tabLayout.setupWithViewPager(vpPager);
		vpPager.setCurrentItem(0);
		
		return view;
	}
	
	private StGamerWebview getStGamerWebview(String url) {
		final StGamerWebview webview = new StGamerWebview(mAct);
		webview.setOnWebviewCallback(new StGamerWebview.WebviewCallback() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
			
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// When a page under one of these two address prefixes finishes loading, the stored
				// session key is passed to the page's setShopperKey script. Nothing is injected
				// when no session is stored.
				if (url.startsWith("http://video-portal.example/app/v") || url.startsWith("http://video-portal.example/vote")) {
					String session = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_SESSION_KEY");
					if (!TextUtils.isEmpty(session)) {
						webview.loadUrl("javascript:setShopperKey('" + session + "')");
					}
				}
			}
			
			@Override
			public void onFinish() {
			
			}
		});
		
		webview.loadUrl(url);
		return webview;
	}
	
	private void checkNaviItem(NavigationView navigation, int navimenu) {
		if (navigation == null) return;
		// navimenu is a position in the menu, not an item id; Menu.getItem throws when it is out
		// of range.
		int resId = navigation.getMenu().getItem(navimenu).getItemId();
		if(resId > 0) navigation.setCheckedItem(resId);
	}
	
	private void setupYouTubeSubscribe(final MenuItem actionYTSubcribe) {
		// Hidden by default and shown only for live types "youtube" or "all" when the helper
		// allows it.
		actionYTSubcribe.setVisible(false);
		if (currentVideoData.getLiveType().equalsIgnoreCase("youtube")
				|| currentVideoData.getLiveType().equalsIgnoreCase("all")
				) {
			actionYTSubcribe.setVisible(YouTubeSubscribeHelper.isCheckVisibleable(mAct, currentVideoData));
		}
	}
	
	private void ytsubscribe(MenuItem actionYTSubcribe) {
		if (YouTubeSubscribeHelper.isSubscribe()) {
			GCommonUI.showToast(mAct, R.string.already_subscribe);
			return;
		}
		// Sends the subscription action as a broadcast only when the helper reports no
		// subscription yet.
		mAct.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_YOUTUBE_SUBCRIPTIONS"));
	}
	
	@Override
	public boolean onBackPressed() {
		// Returns false before the adapter exists, so the activity handles the back press itself.
		return adapterViewPager != null && adapterViewPager.back();
	}
}
