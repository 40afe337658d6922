/*
 * Shows a pull-to-refresh list of videos that loads more pages as it scrolls, with its source,
 * sort order and header views chosen from the fragment's arguments. onAttach copies the arguments
 * into the arg fields and registers a refresh broadcast receiver. setupUI then builds the row
 * adapter, adds header views for the mode and type, and calls getVideoList, which picks one server
 * request from those fields. Each list request from getVideoList reports to the shared
 * mVHttpClientListener, which replaces rows on page 1 or appends them on later pages, and turns
 * load-more on only after a full page of MAX_LIST_SIZE rows. Banners, spotlight videos, ad games,
 * game rows and user rows come from separate requests that fill, show or remove their own header
 * views. listPageNo, sortOrderType and the refresh timestamps are the state these paths share.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.BannerData;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.adapter.AdGamePagerAdapter;
import com.lanrivio.streetgamer.ui.adapter.HeaderViewUserRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.adapter.HomePopularGameAdapter;
import com.lanrivio.streetgamer.ui.adapter.LiveBannerAdapter;
import com.lanrivio.streetgamer.ui.adapter.SpotligtVideoPagerAdapter;
import com.lanrivio.streetgamer.ui.adapter.VideoListRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.adapter.WrapContentLinearLayoutManager;
import com.lanrivio.streetgamer.ui.adapter.ZoomOutPageTransformer;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.customui.PopupBubble;
import com.lanrivio.streetgamer.ui.customui.RecyclerHorizontalDivider;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.ColorUtils;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.FragmentController;
import com.lanrivio.streetgamer.util.JsonHelper;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.ParseUtil;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener handed to the row adapter and to the game info header. It is also a
 * back-press listener that consumes the key only for the global list.
 */
public class VideoListFragment extends BaseFragment implements View.OnClickListener, BaseActivity.OnBackPressedListener {
	
	public interface Callback {
		void onClick(View v);
	}
	
	
	/**
	 * Values for argFragmentMode, read from the mode argument. getVideoList and setupUI branch on
	 * them, and getCurrentModeString turns some of them into log prefixes.
	 */
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_VIDEO_PLAYER_INFO = 1;
	public static final int MODE_VOD_ALL = 2;
	public static final int MODE_SPONSORED = 3;
	public static final int MODE_LIVE_INREALLIFE = 4;//게임 라이브 현실 라이브 구분
	public static final int MODE_LIVE_GAMELIVE = 5;//게임 라이브 현실 라이브 구분
	public static final int MODE_YOUTUBE_USER_POPULARITY = 6;//유튜브 사용자 인기도 리스트
	public static final int MODE_UPLOAD_VOD = 7;//업로드 VOD
	public static final int MODE_PREVIOUSLY_LIVE_VOD = 8;//과거의 생방송 VOD
	public static final int MODE_GLOBAL = 9;
	
	
	/**
	 * Values for argVideoType. Besides choosing the request and the headers, the type is compared
	 * with the type extra of a refresh broadcast and passed to requestBannerList as the banner
	 * location.
	 */
	public static final String TYPE_VIDEO_ALL = "";//실시간, VOD 구분 안 함
	public static final String TYPE_VIDEO_LIVE = "live";//실시간
	public static final String TYPE_VIDEO_VOD = "vod";//VOD
	public static final String TYPE_VIDEO_FOLLOW = "follow";
	public static final String TYPE_VIDEO_GLOBAL = "global";
	
	private Callback callback;
	public void setOnCallback(Callback callback) {
		this.callback = callback;
	}
	
	@Override
	public boolean onBackPressed() {
		// Only the global list handles back itself, by calling onFinish and returning true. Any
		// other type returns false so the activity's own back handling runs.
		boolean isHandled = false;
		if (TextUtils.equals(argVideoType, TYPE_VIDEO_GLOBAL)) {
			onFinish();
			isHandled = true;
		}
		return isHandled;
	}
	
	/**
	 * Every overload ends in newInstance(Bundle). The title and section-number variants each put a
	 * single key that onAttach reads back.
	 */
	public static VideoListFragment newInstance() {
		return newInstance(new Bundle());
	}
	public static VideoListFragment newInstance(String argTitle) {
		Bundle args = new Bundle();
		args.putString("tv.streetgamer.fragmentKEY_VALUE_TITLE", argTitle);
		return newInstance(args);
	}
	
	public static VideoListFragment newInstance(int sectionNumber) {
		Bundle args = new Bundle();
		args.putInt("tv.streetgamer.fragmentKEY_VALUE_SECTION_NUMBER", sectionNumber);
		return newInstance(args);
	}
	
	public static VideoListFragment newInstance(Bundle args) {
		VideoListFragment fragment = new VideoListFragment();
		
		// A null bundle leaves the fragment without arguments, so onAttach skips every read and
		// each arg field keeps its declared default.
		if(args != null) {
			fragment.setArguments(args);
		}
		
		return fragment;
	}

	private boolean isSetupUI = false;


	/**
	 * Runs before onCreate, so every arg field and the starting sort order are set before any view
	 * or request exists. The receiver registered at the end is unregistered in onDetach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		if(getArguments() != null) {
			// -1 is the absent marker, so the activity is told about a section only when the
			// argument was supplied.
			int number = getArguments().getInt("tv.streetgamer.fragmentKEY_VALUE_SECTION_NUMBER", -1);
			if(number != -1) {
				mAct.onSectionAttached(number);
			}
			
			currentUserData = getArguments().getParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA");
			argVideoType = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", TYPE_VIDEO_ALL);
			argFragmentMode = getArguments().getInt("tv.streetgamer.fragmentKEY_VALUE_MODE", MODE_DEFAULT);
			argSearchQuery = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_SEARCH_QUERY", "");
			argSearchGameId = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_GAME_PACKAGE_NAME", "");
			// Search result lists pass 10 dp instead of 0 as the divider's sixth constructor
			// value. The eighth value is 16 dp in every case.
			int topPx = 0;
			if (!TextUtils.isEmpty(argSearchQuery)) {
				topPx = 10;
			}
			mMainRecyclerDivider = new RecyclerHorizontalDivider(0, 0, 0, 0, 0, DeviceUtils.dpToPx(mAct, topPx), 0, DeviceUtils.dpToPx(mAct, 16));
			argTagKeyword = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_TAG_KEYWORD", "");
			argGameName = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_GAME_NAME", "");
			argGameIconUrl = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_GAME_ICON_URL", "");
			argGameBgUrl = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_GAME_BG_URL", "");
			argGameInstallUrl = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_GAME_INSTALL_URL", "");
			argActiobarTitle = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_TITLE", "");//주의 : 화면 상단 타이틀용
			if (!TextUtils.isEmpty(argActiobarTitle)) {
				mAct.restoreActionBar(argActiobarTitle);
			}
			// The three sort overrides run in this order, so later keys win. With both a target
			// user number and a follow-video user number supplied, sortOrderType ends as
			// "popular".
			argTargetUserNo = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", "");
			if (!TextUtils.isEmpty(argTargetUserNo)) {
				sortOrderType = "no";
			}
			argFavoriteUserNo = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_FAVORITE_USER_NO", "");
			if (!TextUtils.isEmpty(argFavoriteUserNo)) {
				sortOrderType = "no";
			}
			argFollowVideoUserNo = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_FOLLOW_VIDEO_USER_NO", "");
			if (!TextUtils.isEmpty(argFollowVideoUserNo)) {
				sortOrderType = "popular";
			}
			argIsShowHeaderGameInfo = getArguments().getBoolean("tv.streetgamer.fragmentKEY_VALUE_IS_SHOW_GAME_INFO", false);
			// This key carries no package prefix and defaults to false. It alone decides whether
			// setupUI builds the combined sort header instead of a header for the video type.
			mIsUserAlignHeader = getArguments().getBoolean("KEY_VALUE_USE_ALIGN_HEADER");
		}
		settingBroadCast();
	}

	/**
	 * Creates the action bar reference, the shared Glide manager with animations off, and the
	 * horizontal-list divider used by the header lists. The setUserVisibleHint(false) call only
	 * logs, because its rebuild branch needs a true hint.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = mAct.getSupportActionBar();
		mGlideRequestManager = Glide.with(mAct).setDefaultRequestOptions(new RequestOptions().dontAnimate());
		isSetupUI = false;
		
		mRecyclerDivider = new RecyclerHorizontalDivider(0, 0, DeviceUtils.dpToPx(mAct ,10), 0, DeviceUtils.dpToPx(mAct, 16), 0, 0, 0);//가로 스크롤 RecyclerView 사용
		
		setUserVisibleHint(false);
	}

	private static final String TAG = "GGOMA_" + VideoListFragment.class.getSimpleName();
	
	private static final long DEFAULT_REFRESH_TIME = 1000 * 60 * 2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// setupUI runs only for these combinations: live with game-live or in-real-life mode, vod
		// with MODE_VOD_ALL, any type with MODE_UPLOAD_VOD, and the all, follow and global types.
		// Others, such as live with MODE_DEFAULT, return the bare layout, and a later visible hint
		// can still run setupUI.
		final View view = inflater.inflate(R.layout.fragment_video_list, container, false) ;
		
		if(argVideoType.equals(TYPE_VIDEO_LIVE) && (argFragmentMode == MODE_LIVE_GAMELIVE || argFragmentMode == MODE_LIVE_INREALLIFE)) {
			setupUI(view);
		}
		else if(argVideoType.equals(TYPE_VIDEO_VOD) && argFragmentMode == MODE_VOD_ALL) {
			setupUI(view);
		}
		else if (argFragmentMode == MODE_UPLOAD_VOD){
			setupUI(view);
		}
		else if (TextUtils.equals(argVideoType, TYPE_VIDEO_ALL) || TextUtils.equals(argVideoType, TYPE_VIDEO_FOLLOW) || TextUtils.equals(argVideoType, TYPE_VIDEO_GLOBAL)) {
			setupUI(view);
		}
		
		return view;
	}
	
	private View mHeaderFollowUserListView;
	private View mHeaderTodayUserListView;
	private View mHeaderSpotlightVideoPager;
	private View mHeaderAdPager;
	private SpotligtVideoPagerAdapter mSpotligtVideoPagerAdapter;
	private AdGamePagerAdapter mAdGamePagerAdapter;
	private RecyclerHorizontalDivider mRecyclerDivider;
	private RecyclerHorizontalDivider mMainRecyclerDivider;//동영상 리스트에서의 구분선은 간격이 다름 항 상시 추가되는 것이 아니라서 따로 관리
	private View mEmptyView;
	private boolean mIsAddFollowTitle = false;
	private View mHeaderGameListView;
	private boolean mIsUserAlignHeader;
	private TextView mCurrentAlignTextView;
	/**
	 * Sort options of the popup that setupUI built most recently. updateAlignText recolours them
	 * to match sortOrderType.
	 */
	private ArrayList<AlignGroup> mAlignList;
	private LiveBannerAdapter liveBannerAdapter = null;
	private RecyclerView mCurrentBannerList;

	/**
	 * Can run more than once, from onCreateView and again from setUserVisibleHint. Each run builds
	 * a fresh adapter, headers and page-1 request, and leaves fields such as mAlignList and
	 * mCurrentAlignTextView pointing at the newest views.
	 */
	public void setupUI(View view) {
		ButterKnife.bind(this, view);
		
		LayoutInflater inflater = mAct.getLayoutInflater();
		
		refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.refreshlayout);
		int offset = mAct.getResources().getDimensionPixelOffset(R.dimen.refreshlayout_offset);
		refreshLayout.setProgressViewOffset(true, 0, offset);
		refreshLayout.setColorSchemeColors(mAct.getResources().getIntArray(R.array.gplus_colors));
		// A pull-to-refresh stamps mPrevRefreshTime, so a visible hint within the next minute does
		// not rebuild the UI on top of this reload.
		refreshLayout.setOnRefreshListener(() -> {
			mPrevRefreshTime = System.currentTimeMillis();
			getVideoList(true);
		});
		
		mEmptyView = view.findViewById(R.id.layout_empty_view);
		
		// The label handed to the row adapter starts as VOD, so the all and global types also get
		// "VOD".
		String modeTitle = "VOD";
		if (argVideoType.equals(TYPE_VIDEO_LIVE)) {
			modeTitle = "LIVE";
		}
		else if (argVideoType.equals(TYPE_VIDEO_VOD)) {
			modeTitle = "VOD";
		}
		else if (argVideoType.equals(TYPE_VIDEO_FOLLOW)) {
			modeTitle = "FOLLOW";
		}
		mAdapter = new VideoListRecyclerViewAdapter(mAct, modeTitle);
		mAdapter.setOnClickListener(this);
		// The YouTube popularity list flags the adapter here, and onSuccess also retags each of
		// its rows as a YouTube VOD.
		if (argFragmentMode == MODE_YOUTUBE_USER_POPULARITY) {
			mAdapter.setIsExternalList(true);
		}
		WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mAct);
		layoutManager.setAutoMeasureEnabled(true);
		mRecyclerView.setLayoutManager(layoutManager);
		// A row tap reads the VideoData stored in the view's tag. Views without that tag are
		// ignored, and the player loads only when the activity has a player view.
		ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClicked(RecyclerView recyclerView, int position, View v) {
				if (v != null && mAdapter != null) {
					final VideoData data = (VideoData)v.getTag(R.string.tag_holder_video_info);
					if (data == null) {
						return;
					}
					if (mAct.getPlayerView() != null) {
						mAct.loadPlayer(data);
					}
				}
			}
		});
		
		// Wraps mAdapter with a loading row. Each load-more asks getVideoList for the page in
		// listPageNo, which onSuccess has already advanced after the last full page.
		mEndlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(mAct, mAdapter, new EndlessRecyclerViewAdapter.RequestToLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + "onLoadMoreRequested");
				getVideoList(false);
			}
		});
		// Load-more stays off until page 1, asked for below, reports a full page.
		mEndlessRecyclerViewAdapter.onDataReady(false);
		mRecyclerView.setAdapter(mEndlessRecyclerViewAdapter);
		// Removing the decoration first keeps a repeated setupUI from stacking a second copy of
		// the same divider.
		mRecyclerView.removeItemDecoration(mMainRecyclerDivider);
		mRecyclerView.addItemDecoration(mMainRecyclerDivider);
		
		// The bubble starts hidden, and tapping it jumps the list back to its first position.
		mPopupBubble = (PopupBubble)view.findViewById(R.id.popup_bubble);
		mPopupBubble.hide();
		mPopupBubble.setVisibility(View.INVISIBLE);
		mPopupBubble.setPopupBubbleListener(new PopupBubble.PopupBubbleClickListener(){
			@Override
			public void bubbleClicked(Context context) {
				mRecyclerView.scrollToPosition(0);
			}
		});
		
		mRecyclerView.setAdapter(mEndlessRecyclerViewAdapter);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				
				//관성 스크롤 중이 아니면 Return
    			int sc = recyclerView.getScrollState();
    			if( sc != RecyclerView.SCROLL_STATE_SETTLING ){
    				return;
    			}
    			
				WrapContentLinearLayoutManager layoutManager = (WrapContentLinearLayoutManager)mRecyclerView.getLayoutManager();
				int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
				if (firstVisibleItemPos <= 20 || dy >= 0) {
					mPopupBubble.hide();
				}
				else {
					if (!mPopupBubble.isShown()) {
						mPopupBubble.show();
					}
				}
			}
		});
		
		// The ad pager and the spotlight pager are both inserted at header index 0. When both
		// exist, the spotlight is added second and sits above the ad pager.
		if(argFragmentMode == MODE_SPONSORED) {
			initHeaderViewAdGame(inflater);
		}
		if(TextUtils.equals(argVideoType, TYPE_VIDEO_LIVE) || TextUtils.equals(argVideoType, TYPE_VIDEO_GLOBAL)) {
			initHeaderViewSpotlightPager(inflater);
		}
		// The combined sort header carries a live banner strip, a YouTube attribution dialog and a
		// three-option sort popup. It is appended after any pager headers.
		if (mIsUserAlignHeader) {
			// This empty adapter holds the banner strip until requestLiveBannerList sets a
			// filtered adapter on the same RecyclerView.
			liveBannerAdapter = new LiveBannerAdapter(mAct);
			// 생방송, vod 통합 정렬 Header
			View headerViewAlignButton = inflater.inflate(R.layout.headerview_list_align_btn, null);
			mCurrentBannerList = headerViewAlignButton.findViewById(R.id.headerview_list_banner_list);
			mCurrentBannerList.setLayoutManager(new LinearLayoutManager(mAct, LinearLayoutManager.HORIZONTAL, false));
			mCurrentBannerList.setAdapter(liveBannerAdapter);
			mCurrentAlignTextView = (TextView)headerViewAlignButton.findViewById(R.id.headerview_list_align_text);
			
			//헤더 타이틀 텍스트 설정
			TextView headerBtnTextTitle  = headerViewAlignButton.findViewById(R.id.headerview_list_align_btn_title);
			headerBtnTextTitle.setText(R.string.menu_video_list_all);
			
			//배너 리스트 설정
			requestLiveBannerList(headerViewAlignButton);
			
			//Powered by YouTube 안내 팝업 설정
			View viewYoutubeTitle = LayoutInflater.from(mAct).inflate(R.layout.p_powered_by_youtube, null);
			TextView youtubeTitle = (TextView)viewYoutubeTitle.findViewById(R.id.p_powered_by_youtube_title);
			youtubeTitle.setText(String.format("%s %s", mAct.getString(R.string.menu_record_back_stgamer), mAct.getString(R.string.common_powered_by)));
			headerViewAlignButton.findViewById(R.id.headerview_list_align_btn_youtube).setOnClickListener(v -> {
				GCommonUI.showMaterialDialog(mAct, new MaterialDialog.Builder(mAct)
						.iconRes(R.drawable.youtube_social_icon_dark)
						.customView(viewYoutubeTitle, false)
						.positiveText(R.string.confirm)
				);
			});
			
			// The popup options are, in order, rocket, popular and new, and they send the sort
			// codes "up", "popular" and "no".
			View viewAlign = inflater.inflate(R.layout.p_align, null);
			mAlignList = new ArrayList<>();
			mAlignList.add(new AlignGroup((TextView)viewAlign.findViewById(R.id.p_align_rocket), (AppCompatImageView)viewAlign.findViewById(R.id.p_align_rocket_check)));//인기
			mAlignList.add(new AlignGroup((TextView)viewAlign.findViewById(R.id.p_align_popular), (AppCompatImageView)viewAlign.findViewById(R.id.p_align_popular_check)));//가장 인기
			mAlignList.add(new AlignGroup((TextView)viewAlign.findViewById(R.id.p_align_new), (AppCompatImageView)viewAlign.findViewById(R.id.p_align_new_check)));//최신
			for(int i = 0; i < mAlignList.size(); i++) {
				// A tap highlights the tapped title and its check mark, sets every other option to
				// white with its check hidden, reloads page 1 with that option's sort code and
				// closes the dialog.
				mAlignList.get(i).title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						for(int i = 0; i < mAlignList.size(); i++) {
							TextView textView = mAlignList.get(i).title;
							View imageView = mAlignList.get(i).check;
							if(view.getId() == textView.getId()) {
								textView.setTextColor(mAct.getResources().getColor(R.color.c_87e0ff));
								imageView.setVisibility(View.VISIBLE);
								
								switch(view.getId()) {
								case R.id.p_align_rocket:
									getVideoListWithSortType(true, "up");
									break;
									
								case R.id.p_align_popular: //정렬 인기순
									getVideoListWithSortType(true, "popular");
									break;
									
								case R.id.p_align_new:
									getVideoListWithSortType(true, "no"); //정렬 최신순
									break;
								}
							}
							else {
								textView.setTextColor(mAct.getResources().getColor(R.color.white));
								imageView.setVisibility(View.GONE);
							}
						}
						
						GCommonUI.dismissMaterialDialog();
					}
				});
			}
			
			// Every open of the popup reuses the same inflated viewAlign, so the option colours
			// set earlier are still shown.
			headerViewAlignButton.findViewById(R.id.headerview_list_align_root).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MaterialDialog.Builder builder = (new MaterialDialog.Builder(mAct))
							.backgroundColorRes(R.color.c_1f2532)
							.customView(viewAlign, false);
					GCommonUI.showCandyDialog(mAct, builder);
				}
			});
			
			// Shows the label for the current sortOrderType before the first load. Later changes
			// are caught by the tag check in getVideoList.
			updateAlignText();
			mAdapter.addHeader(headerViewAlignButton);
		}
		else {
			// Used when the combined header flag is off. The all type has no case here, so it gets
			// no header for its type.
			switch(argVideoType) {
			case TYPE_VIDEO_FOLLOW:
				//FOLLOW만 사용되는 로직
				mHeaderFollowUserListView = inflater.inflate(R.layout.headerview_today_recommed_list, null);
				mHeaderTodayUserListView = inflater.inflate(R.layout.headerview_today_recommed_list, null);
				mHeaderFollowUserListView.setVisibility(View.GONE);
				mHeaderTodayUserListView.setVisibility(View.GONE);
				mAdapter.addHeader(mHeaderFollowUserListView);
				mAdapter.addHeader(mHeaderTodayUserListView);
				
				if (!TextUtils.isEmpty(argFollowVideoUserNo)) {
					requestHeaderViewUserList(false);
				}
				
				requestHeaderViewUserList(true);
				
				// The title header comes after the two user rows. requestRecommendVOD replaces its
				// text when recommendations are shown instead.
				View headerListTitleView = mAct.getLayoutInflater().inflate(R.layout.headerview_list_title, null);
				GCommonUI.showPoweredByYoutube(mAct, headerListTitleView.findViewById(R.id.headerview_list_title_youtube));
				mFollowTitle = (TextView)headerListTitleView.findViewById(R.id.headerview_list_title_title);
				mFollowTitle.setText(mAct.getString(R.string.follow_broadcast));
				
				requestBannerList(argVideoType);
				mAdapter.addHeader(headerListTitleView);
				break;
				
			case TYPE_VIDEO_VOD:
				// 게임 리스트 헤더
				mHeaderGameListView = inflater.inflate(R.layout.headerview_home_game_list, null);
				mHeaderGameListView.setVisibility(View.GONE);
				TextView headerTextView = (TextView)mHeaderGameListView.findViewById(R.id.headerview_home_game_list_view_all);
				headerTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//전체 보기
						FragmentController.getInstance().showFragment("GAME_LIST", null, R.id.fragment_menu, mAct.getSupportFragmentManager());
					}
				});
				mAdapter.addHeader(mHeaderGameListView);
				
				View headerTypeButton = inflater.inflate(R.layout.headerview_list_align_btn, null);
				mCurrentAlignTextView = (TextView)headerTypeButton.findViewById(R.id.headerview_list_align_text);
				//헤더 타이틀 텍스트 설정
				TextView headerTypeTextView  = headerTypeButton.findViewById(R.id.headerview_list_align_btn_title);
				headerTypeTextView.setText(R.string.menu_video_list_all);

				GCommonUI.showPoweredByYoutube(mAct, headerTypeButton.findViewById(R.id.headerview_list_align_btn_youtube));
				
				View viewAlign = inflater.inflate(R.layout.p_align, null);
				mAlignList = new ArrayList<>();
				mAlignList.add(new AlignGroup((TextView) viewAlign.findViewById(R.id.p_align_popular), (AppCompatImageView)viewAlign.findViewById(R.id.p_align_popular_check)));
				mAlignList.add(new AlignGroup((TextView) viewAlign.findViewById(R.id.p_align_new), (AppCompatImageView)viewAlign.findViewById(R.id.p_align_new_check)));
				for(int i = 0; i < mAlignList.size(); i++) {
					mAlignList.get(i).title.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							for(int i = 0; i < mAlignList.size(); i++) {
								TextView textView = mAlignList.get(i).title;
								View imageView = mAlignList.get(i).check;
								if(view.getId() == textView.getId()) {
									textView.setTextColor(mAct.getResources().getColor(R.color.c_87e0ff));
									imageView.setVisibility(View.VISIBLE);
									
									switch(view.getId()) {
									case R.id.p_align_popular: //정렬 인기순
										getVideoListWithSortType(true, "popular");
										break;
										
									case R.id.p_align_new:
										getVideoListWithSortType(true, "no"); //정렬 최신순
										break;
									}
								}
								else {
									textView.setTextColor(mAct.getResources().getColor(R.color.white));
									imageView.setVisibility(View.GONE);
								}
							}
							
							GCommonUI.dismissMaterialDialog();
						}
					});
				}
				
				headerTypeButton.findViewById(R.id.headerview_list_align_root).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MaterialDialog.Builder builder = (new MaterialDialog.Builder(mAct))
								.backgroundColorRes(R.color.c_1f2532)
								.customView(viewAlign, false);
						GCommonUI.showCandyDialog(mAct, builder);
					}
				});
				
				requestBannerList(argVideoType);
				mAdapter.addHeader(headerTypeButton);
				// VOD lists always start with the popular sort, replacing any sort set in
				// onAttach. It is set before updateAlignText so the label matches the first
				// request.
				sortOrderType = "popular";
				updateAlignText();
				requestVODBannerList(headerTypeButton);
				break;
			case TYPE_VIDEO_LIVE:
				// 생방송 정렬 헤더
				View headerBroadCastButton = inflater.inflate(R.layout.headerview_list_align_btn, null);
				mCurrentAlignTextView = (TextView)headerBroadCastButton.findViewById(R.id.headerview_list_align_text);
				//헤더 타이틀 텍스트 설정
				TextView broadCastTextView  = headerBroadCastButton.findViewById(R.id.headerview_list_align_btn_title);
				broadCastTextView.setText(R.string.upper_live);
				requestLiveBannerList(headerBroadCastButton);

				//Powered by YouTube 표시
				GCommonUI.showPoweredByYoutube(mAct, headerBroadCastButton.findViewById(R.id.headerview_list_align_btn_youtube));
				
				View viewLiveAlign = inflater.inflate(R.layout.p_align, null);
				mAlignList = new ArrayList<>();
				mAlignList.add(new AlignGroup((TextView)viewLiveAlign.findViewById(R.id.p_align_rocket), (AppCompatImageView)viewLiveAlign.findViewById(R.id.p_align_rocket_check)));//인기
				mAlignList.add(new AlignGroup((TextView)viewLiveAlign.findViewById(R.id.p_align_popular), (AppCompatImageView)viewLiveAlign.findViewById(R.id.p_align_popular_check)));//가장 인기
				mAlignList.add(new AlignGroup((TextView)viewLiveAlign.findViewById(R.id.p_align_new), (AppCompatImageView)viewLiveAlign.findViewById(R.id.p_align_new_check)));//최신
				for(int i = 0; i < mAlignList.size(); i++) {
					mAlignList.get(i).title.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							for(int i = 0; i < mAlignList.size(); i++) {
								TextView textView = mAlignList.get(i).title;
								View imageView = mAlignList.get(i).check;
								if(view.getId() == textView.getId()) {
									textView.setTextColor(mAct.getResources().getColor(R.color.c_87e0ff));
									imageView.setVisibility(View.VISIBLE);
									
									switch(view.getId()) {
									case R.id.p_align_rocket:
										getVideoListWithSortType(true, "up");
										break;
										
									case R.id.p_align_popular: //정렬 인기순
										getVideoListWithSortType(true, "popular");
										break;
										
									case R.id.p_align_new:
										getVideoListWithSortType(true, "no"); //정렬 최신순
										break;
									}
								}
								else {
									textView.setTextColor(mAct.getResources().getColor(R.color.white));
									imageView.setVisibility(View.GONE);
								}
							}
							GCommonUI.dismissMaterialDialog();
						}
					});
				}
				
				headerBroadCastButton.findViewById(R.id.headerview_list_align_root).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MaterialDialog.Builder builder = (new MaterialDialog.Builder(mAct))
								.backgroundColorRes(R.color.c_1f2532)
								.customView(viewLiveAlign, false);
						GCommonUI.showCandyDialog(mAct, builder);
					}
				});
				updateAlignText();
				mAdapter.addHeader(headerBroadCastButton);
				break;
			case TYPE_VIDEO_GLOBAL:
				// Global header: the live-and-VOD title with the three sort options, and no banner
				// request.
				View headerAllButton = inflater.inflate(R.layout.headerview_list_align_btn, null);
				mCurrentAlignTextView = (TextView)headerAllButton.findViewById(R.id.headerview_list_align_text);
				TextView headerAllTextView = (TextView)headerAllButton.findViewById(R.id.headerview_list_align_btn_title);
				headerAllTextView.setText(R.string.common_live_vod);
				GCommonUI.showPoweredByYoutube(mAct, headerAllButton.findViewById(R.id.headerview_list_align_btn_youtube));
				
				View viewAllAlign = inflater.inflate(R.layout.p_align, null);
				mAlignList = new ArrayList<>();
				mAlignList.add(new AlignGroup((TextView)viewAllAlign.findViewById(R.id.p_align_rocket), (AppCompatImageView)viewAllAlign.findViewById(R.id.p_align_rocket_check)));//인기
				mAlignList.add(new AlignGroup((TextView)viewAllAlign.findViewById(R.id.p_align_popular), (AppCompatImageView)viewAllAlign.findViewById(R.id.p_align_popular_check)));//가장 인기
				mAlignList.add(new AlignGroup((TextView)viewAllAlign.findViewById(R.id.p_align_new), (AppCompatImageView)viewAllAlign.findViewById(R.id.p_align_new_check)));//최신
				for(int i = 0; i < mAlignList.size(); i++) {
					mAlignList.get(i).title.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							for(int i = 0; i < mAlignList.size(); i++) {
								TextView textView = mAlignList.get(i).title;
								View imageView = mAlignList.get(i).check;
								if(view.getId() == textView.getId()) {
									textView.setTextColor(mAct.getResources().getColor(R.color.c_87e0ff));
									imageView.setVisibility(View.VISIBLE);
									
									switch(view.getId()) {
									case R.id.p_align_rocket:
										getVideoListWithSortType(true, "up");
										break;
										
									case R.id.p_align_popular: //정렬 인기순
										getVideoListWithSortType(true, "popular");
										break;
										
									case R.id.p_align_new:
										getVideoListWithSortType(true, "no"); //정렬 최신순
										break;
									}
								}
								else {
									textView.setTextColor(mAct.getResources().getColor(R.color.white));
									imageView.setVisibility(View.GONE);
								}
							}
							
							GCommonUI.dismissMaterialDialog();
						}
					});
				}
				
				headerAllButton.findViewById(R.id.headerview_list_align_root).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MaterialDialog.Builder builder = (new MaterialDialog.Builder(mAct))
								.backgroundColorRes(R.color.c_1f2532)
								.customView(viewAllAlign, false);
						GCommonUI.showCandyDialog(mAct, builder);
					}
				});
				
				mAdapter.addHeader(headerAllButton);
				updateAlignText();
				break;
			}
		}
		
		// The popup bubble takes the colour of the user passed in the arguments, converted by
		// ColorUtils.
		if (currentUserData != null) {
			int color = ColorUtils.getConvertColor(mAct, currentUserData.getUserColor());
			mPopupBubble.setBackgroundColor(color);
		}
		// Each setup ends with a page-1 request. Its onRequest locks load-more and shows the
		// spinner.
		getVideoList(true);
	}
	
	/**
	 * Keeps only banners whose location is live or live_vod and puts them into a new horizontal
	 * adapter with page snapping. The adapter is set only after the loop, so a JSON error part way
	 * through leaves the strip as it was.
	 */
	private void requestLiveBannerList(View headerBroadCastButton) {
		RecyclerView bannerLindit = (RecyclerView)headerBroadCastButton.findViewById(R.id.headerview_list_banner_list);
		// 배너 List 가져오기
		VHttpClientUsage.requestBanners(mAct, new VHttpClientListener() {
			@Override
			public void onRequest() {
			
			}
			
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// A response without a banners array leaves the strip unchanged.
					JSONArray banners = response.optJSONArray("banners");
					Log.d(TAG, "onSuccess: " + response);
					if (banners != null) {
						ArrayList<BannerData> bannerData = new ArrayList<>();
						for (int i = 0; i < banners.length(); i++) {
							JSONObject jsonObject = banners.getJSONObject(i);
							BannerData data = ParseUtil.getBannerData(jsonObject);
							if (data.getBannerLocation().equals("live") || data.getBannerLocation().equals("live_vod")) {
								bannerData.add(data);
							}
						}
						LiveBannerAdapter adapter = new LiveBannerAdapter(mAct, bannerData);
						bannerLindit.setLayoutManager(new LinearLayoutManager(mAct, LinearLayoutManager.HORIZONTAL, false));
						bannerLindit.setAdapter(adapter);
						PagerSnapHelper snapHelper = new PagerSnapHelper();
						snapHelper.attachToRecyclerView(bannerLindit);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(ErrorInfo error) {
				Log.d(TAG, "onFailure: " + error.getErrorMsg());
			}
		});
	}
	
	/**
	 * Same flow as requestLiveBannerList, but keeps banners located at vod or live_vod.
	 */
	private void requestVODBannerList(View headerLiveBannerList) {
		RecyclerView bannerLindit = (RecyclerView)headerLiveBannerList.findViewById(R.id.headerview_list_banner_list);
		// 배너 List 가져오기
		VHttpClientUsage.requestBanners(mAct, new VHttpClientListener() {
			@Override
			public void onRequest() {
			}
			
			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray banners = response.optJSONArray("banners");
					if (banners != null) {
						ArrayList<BannerData> bannerData = new ArrayList<>();
						for (int i = 0; i < banners.length(); i++) {
							JSONObject jsonObject = banners.getJSONObject(i);
							BannerData data = ParseUtil.getBannerData(jsonObject);
							if (data.getBannerLocation().equals("vod") || data.getBannerLocation().equals("live_vod")) {
								bannerData.add(data);
							}
						}
						LiveBannerAdapter adapter = new LiveBannerAdapter(mAct, bannerData);
						bannerLindit.setLayoutManager(new LinearLayoutManager(mAct, LinearLayoutManager.HORIZONTAL, false));
						bannerLindit.setAdapter(adapter);
						PagerSnapHelper snapHelper = new PagerSnapHelper();
						snapHelper.attachToRecyclerView(bannerLindit);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(ErrorInfo error) {
				Log.d(TAG, "onFailure: " + error.getErrorMsg());
			}
		});
	}
	
	/**
	 * Returns at once for a type containing that marker text. Otherwise it maps live, vod, follow
	 * and live_vod to the same location name and collects matching banners; any other type keeps
	 * the initial location value.
	 */
	private void requestBannerList(String videoType) {
		if (videoType.contains("{type=app_main}")) {
			return;
		}
		PagerSnapHelper snapHelper = new PagerSnapHelper();
		snapHelper.attachToRecyclerView(mCurrentBannerList);
		// 배너 List 가져오기
		VHttpClientUsage.requestBanners(mAct, new VHttpClientListener() {
			@Override
			public void onRequest() {
			}
			
			@Override
			public void onSuccess(JSONObject response) {
				try {
					JSONArray banners = response.optJSONArray("banners");
					if (banners != null) {
						ArrayList<BannerData> bannerData = new ArrayList<>();
						String location = "";
						switch (videoType) {
							case "live":
								location = "live";
								break;
							case "vod":
								location = "vod";
								break;
							case "follow":
								location = "follow";
								break;
							case "live_vod":
								location = "live_vod";
								break;
						}
						for (int i = 0; i < banners.length(); i++) {
							JSONObject jsonObject = banners.getJSONObject(i);
							BannerData data = ParseUtil.getBannerData(jsonObject);
							if (data.getBannerLocation().equals(location)) {
								bannerData.add(data);
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(ErrorInfo error) {
				Log.d(TAG, "onFailure: " + error.getErrorMsg());
			}
		});
	}
	
	private SwipeRefreshLayout refreshLayout;
	private ActionBar actionBar;

	private VideoListRecyclerViewAdapter mAdapter;
	private UserData currentUserData = null;
	private String argActiobarTitle = "";
	private String argTargetUserNo = "";
	private String argTagKeyword = "";
	private String argFavoriteUserNo = "";
	private String argVideoType = TYPE_VIDEO_ALL;
	private String argFollowVideoUserNo = "";
	private String argSearchQuery = "";
	private String argSearchGameId = "";
	private String argGameName = "";
	private String argGameIconUrl = "";
	private String argGameBgUrl = "";
	private String argGameInstallUrl;
	private boolean argIsShowHeaderGameInfo = false;
	private int argFragmentMode = MODE_DEFAULT;
	/**
	 * Page number of the next list request. A refresh resets it to 1, and only a full page
	 * advances it.
	 */
	private int listPageNo = 1;
	/**
	 * Page size passed to the uploaded-videos request and the full-page threshold: 40 rows turn
	 * load-more on, and 39 or fewer end paging.
	 */
	private static final int MAX_LIST_SIZE = 40;
	
	@BindView(R.id.recyclerview)
	RecyclerView mRecyclerView;
	private RequestManager mGlideRequestManager;
	private EndlessRecyclerViewAdapter mEndlessRecyclerViewAdapter;
	private PopupBubble mPopupBubble;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Needed so onPrepareOptionsMenu runs for this fragment and can trim the activity menu.
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for request code 3001 reloads the list from page 1.
		if (resultCode == android.app.Activity.RESULT_OK && requestCode == 3001) {
			LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + "onActivityResult");
			getVideoList(true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + "onResume");
		// The auto-refresh of live and follow lists is checked first. Then invalidateOptionsMenu
		// makes onPrepareOptionsMenu trim the menu again.
		requestRefreshLiveList();
		mAct.invalidateOptionsMenu();
	}
	
	/**
	 * Called from onAttach. onDetach unregisters the same receiver, so every registration must
	 * stay paired with a detach.
	 */
	private void settingBroadCast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("tv.streetgamer.intent.action.ACTION_REFRESH_VIDEO_LIST");
		mAct.registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();

		LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + "onStop");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (broadcastReceiver != null) {
			mAct.unregisterReceiver(broadcastReceiver);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isSetupUI = false;
	}
	
	/**
	 * Minimum gap of 60,000 ms between UI rebuilds started by a visible hint. Pull-to-refresh also
	 * restamps mPrevRefreshTime.
	 */
	private long REFRESH_BLOCK_TIME = 1000 * 60;
	private long mPrevRefreshTime = 0;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + "isVisibleToUser : " + isVisibleToUser + " : " + argVideoType);
		
		long now = System.currentTimeMillis();
		// Rebuilds only when the hint is true, the fragment is added, and more than a minute has
		// passed. A hint 61 s after the last stamp runs setupUI; one 30 s after does nothing.
		if ((isVisibleToUser && isAdded() && (now - mPrevRefreshTime) > REFRESH_BLOCK_TIME)) {
			mPrevRefreshTime = now;
			setupUI(getView());
		}
	}

	/**
	 * Shared by every request getVideoList starts, so this page logic applies to all sources.
	 * Recommendations use their own listener in requestRecommendVOD.
	 */
	private VHttpClientListener mVHttpClientListener = new VHttpClientListener() {
		@Override
		public void onRequest() {
			// A null refresh layout means setupUI has not run yet, for example after an early
			// broadcast, so nothing is locked or spun.
			if (refreshLayout == null) {
				return;
			}
			// Load-more is locked at once, before the answer can come; posting to the view's queue
			// defers only the spinner until the view is laid out, even when the request starts from
			// a callback.
			mEndlessRecyclerViewAdapter.onDataReady(false);
			refreshLayout.post(new Runnable() {
				@Override
				public void run() {
					refreshLayout.setRefreshing(true);
				}
			});
		}

		@Override
		public void onSuccess(JSONObject response) {
			if (mAdapter != null && response != null) {
				if (TextUtils.isEmpty(argGameBgUrl)) {
					argGameBgUrl = response.optString(PARAM_GAME_GRAPHIC_URL);
					if (!argGameBgUrl.startsWith("http") && !argGameBgUrl.startsWith("https")) {
						argGameBgUrl = "http:" + argGameBgUrl;
					}
				}

				ArrayList<VideoData> listItemArrayList = GHttpClientResponseParser.parseVideoList(mAct, response);
				// Rows from the YouTube popularity request are forced to the VOD type with a
				// youtube live type before they are shown.
				if (argFragmentMode == MODE_YOUTUBE_USER_POPULARITY) {
					for (VideoData data : listItemArrayList) {
						data.setType(TYPE_VIDEO_VOD);
						data.setLiveType("youtube");
					}
				}
				// Page 1 clears the rows and spotlight items and reloads the headers that only
				// page 1 refreshes. Later pages only append.
				if (listPageNo == 1) {
					//이제 새로 갱신되니 기존 리스트 삭제
					mAdapter.clear();
					if (mSpotligtVideoPagerAdapter != null) {
						mSpotligtVideoPagerAdapter.clear();
					}
					
					//spotlight 데어터 받을 받고 더보기 데이터 담기
					if (TextUtils.equals(argVideoType, TYPE_VIDEO_LIVE) || TextUtils.equals(argVideoType, TYPE_VIDEO_GLOBAL)) {
						addHeaderViewSpolightPager(response);
					}
					if (TextUtils.equals(argVideoType, TYPE_VIDEO_VOD) && argFragmentMode == MODE_UPLOAD_VOD) {
						requestVODGameList();
					}
					// An empty first page of the follow list falls back to recommendations. That
					// request replaces the rows when it returns, while this call still appends its
					// empty list and updates the empty view.
					if (TextUtils.equals(argVideoType, TYPE_VIDEO_FOLLOW) && listItemArrayList.size() <= 0) {
						listPageNo = 1;
						requestRecommendVOD();
					}
					if (argFragmentMode == MODE_SPONSORED) {
						JSONArray adGamesArray = response.optJSONArray("ad_games");
						addHeaderViewAdGame(adGamesArray);
					}
					if (argIsShowHeaderGameInfo) {
						addGameInfoHeaderView();
					}
				}
				
				// With 40 rows, listPageNo goes from 1 to 2 and load-more turns on. With 25 rows,
				// load-more is locked and the page stays at 1.
				if (listItemArrayList.size() < MAX_LIST_SIZE) {
					LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + "onSuccess faileMoreList : " + listItemArrayList.size());
					faileMoreList();//더 받아와질게 없을 때 호출
				} else {
					listPageNo++;
					LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + " listPageNo : " + listPageNo + " list.size() : " + listItemArrayList.size());
					mEndlessRecyclerViewAdapter.onDataReady(true);
				}
				// Rows are appended after the paging decision. visibleEmptyView then decides the
				// empty view and stops the spinner.
				mAdapter.addAll(listItemArrayList);
				visibleEmptyView();
			}
		}

		@Override
		public void onFailure(ErrorInfo error) {
			// A failure locks load-more so the loading row does not keep retrying, and it keeps
			// the rows already shown.
			faileMoreList();
			visibleEmptyView();
		}
	};

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + "onReceive");
			if (TextUtils.equals("tv.streetgamer.intent.action.ACTION_REFRESH_VIDEO_LIST", intent.getAction())) {
				// 검색 결과 화면이 아닐 때만 새로고침을 하도록 함.
				LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + "onReceive : ACTION_REFRESH_VIDEO_LIST" + argSearchQuery + " : " + argSearchGameId);
				// Search result lists, with a query or a game id, ignore the broadcast. With
				// extras, only lists whose argVideoType equals the type extra reload: type live
				// reloads live lists but not vod lists. Without extras, every non-search list
				// reloads.
				if (TextUtils.isEmpty(argSearchQuery) && TextUtils.isEmpty(argSearchGameId)) {
					//Filtering
					if (intent.getExtras() != null) {
						String type = intent.getStringExtra("tv.streetgamer.fragmentKEY_VALUE_TYPE");
						LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + "type : " + type);
						if(TextUtils.equals(type, argVideoType)) {
							getVideoList(true);
						}
					} else {
						getVideoList(true);
					}
				}
			}
		}
	};
	
	private void goToPlayStore() {
		// Does nothing without a game id. Otherwise it opens the explicit install URL when one was
		// given, or else the store details page built from argSearchGameId.
		if (!TextUtils.isEmpty(argSearchGameId)) {
			String url = "";
			if (!argGameInstallUrl.isEmpty()) {
				url = argGameInstallUrl;
			} else {
				url = "https://play.google.com/store/apps/details?id=" + argSearchGameId;
			}
			StGamerUtil.openBrowser(mAct, url);
		}
	}

	/**
	 * Entry point for the sort popups. It stores the new sort code before the request so
	 * getVideoList sends it and refreshes the label.
	 */
	public void getVideoListWithSortType(boolean isRefresh, String sortType) {
		this.sortOrderType = sortType;
		getVideoList(isRefresh);
	}

	/**
	 * Time of the last refresh request, or -1 before the first. requestRefreshLiveList compares it
	 * with two minutes.
	 */
	private long mBeforeRefreshTime = -1;
	/**
	 * Sort code sent with list requests. It starts as "up", and onAttach or the VOD header can
	 * replace it.
	 */
	private String sortOrderType = "up";
	
	private void getVideoList(boolean isRefresh) {
		// The tag holds the sort code of the previous request. The label is redrawn only when the
		// code changed, and then the new code is stored; on the first call the tag is null and is
		// simply set.
		if (mCurrentAlignTextView != null) {
			//이전 값과 다를 때
			if(mCurrentAlignTextView.getTag() != null) {
				if(!((String)mCurrentAlignTextView.getTag()).equalsIgnoreCase(sortOrderType)) {
					updateAlignText();
				}
			}
			mCurrentAlignTextView.setTag(sortOrderType);
		}
		
		// A refresh restarts at page 1. A load-more keeps listPageNo as onSuccess left it.
		if (isRefresh) {
			mBeforeRefreshTime = System.currentTimeMillis();
			listPageNo = 1;
		}
		
		// Branches are checked in order: target user, favourite user, follow type, global type,
		// then mode. A target user therefore overrides every mode, and in popularity mode it sends
		// a request with no page or sort.
		if(!TextUtils.isEmpty(argTargetUserNo)) {//사용자의 VOD만 호출되는 경우 listPageNo로 페이지 위치 지정 사용자만의 리스트가 있으니 유지해도 됨.
			if (argFragmentMode == MODE_YOUTUBE_USER_POPULARITY) {
				VHttpClientUsage.getYouTubeUserPopularityVideos(mAct, argTargetUserNo, mVHttpClientListener);
			}
			else
			VHttpClientUsage.getUserUploadedVideos(mAct, 
					argVideoType, 
					listPageNo, 
					sortOrderType, 
					argTargetUserNo, 
					MAX_LIST_SIZE, 
					mVHttpClientListener);
		}
		else if (!TextUtils.isEmpty(argFavoriteUserNo)) {
			VHttpClientUsage.getFavoriteVideos(mAct, 
					argVideoType, 
					listPageNo, 
					sortOrderType, 
					argFavoriteUserNo, 
					mVHttpClientListener);
		}
		else if(TextUtils.equals(argVideoType, TYPE_VIDEO_FOLLOW)) {
			// The follow list needs a user number and a login. Without a login it shows the empty
			// view and sends nothing; without a user number it shows recommendations.
			if(!TextUtils.isEmpty(argFollowVideoUserNo)) {
				if(StGamerUtil.isLogin(mAct)){
					VHttpClientUsage.getFollowUsersVideos(mAct, 
							"", 
							listPageNo, 
							sortOrderType, 
							argFollowVideoUserNo, 
							mVHttpClientListener);	
				}
				else {
					visibleEmptyView();
				}
			}
			else {
				requestRecommendVOD();
			}
		}
		// 전체 보기 추가
		else if (TextUtils.equals(argVideoType, TYPE_VIDEO_GLOBAL)){
			VHttpClientUsage.getGlobalVideo(mAct, listPageNo, sortOrderType, mVHttpClientListener);
		}
		else {
			// Every mode not listed below, such as MODE_DEFAULT or MODE_VOD_ALL, ends in
			// getAllVideos with the search, game id and tag filters.
			if (argFragmentMode == MODE_SPONSORED) {
				VHttpClientUsage.getSponsoredVideoList(mAct, 
						argVideoType, 
						listPageNo, 
						argSearchQuery, 
						argSearchGameId, 
						sortOrderType, 
						mVHttpClientListener);
			}
			else if(argFragmentMode == MODE_LIVE_GAMELIVE){
				// 실시간 게임 비디오 가져오기
				VHttpClientUsage.getGameVideos(mAct,
						argVideoType,
						listPageNo,
						argSearchQuery,
						argSearchGameId,
						sortOrderType,
						argTagKeyword,
						mVHttpClientListener);
			}
			else if(argFragmentMode == MODE_LIVE_INREALLIFE){
				// 실시간 현실 비디오 가져오기
				// 실제 보내는 것은 앱 패키지 명이지만 이름이 잘못됨.
				VHttpClientUsage.getIRLVideos(mAct,
						argVideoType,
						listPageNo,
						argSearchQuery,
						"com.lanrivio.streetgamer1",
						sortOrderType,
						argTagKeyword,
						mVHttpClientListener);
			}
			else if (argFragmentMode == MODE_UPLOAD_VOD) {
				// The upload and previously-live requests take no search, game or tag filter.
				VHttpClientUsage.getUploadVideos(mAct,
						argVideoType,
						listPageNo,
						sortOrderType,
						mVHttpClientListener);
			}
			else if (argFragmentMode == MODE_PREVIOUSLY_LIVE_VOD) {
				VHttpClientUsage.getOriTypeLiveVideos(mAct,
						argVideoType,
						listPageNo,
						sortOrderType,
						mVHttpClientListener);
			}
			else {
				VHttpClientUsage.getAllVideos(mAct, 
						argVideoType, 
						listPageNo, 
						argSearchQuery, 
						argSearchGameId, 
						sortOrderType, 
						argTagKeyword, 
						mVHttpClientListener);
			}
		}
	}
	
	/**
	 * The empty view appears only when there are no content rows and no spotlight items, so a
	 * single spotlight video keeps it hidden. Stopping the spinner is posted to the same queue as
	 * the post in onRequest, so the later stop runs after the start.
	 */
	private void visibleEmptyView() {
		mEmptyView.setVisibility(View.GONE);
		if (mAdapter == null || (mAdapter != null && mAdapter.getContentItemCount() < 1)) {
			if (mSpotligtVideoPagerAdapter == null || (mSpotligtVideoPagerAdapter != null && mSpotligtVideoPagerAdapter.getCount() < 1)) {
				LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + " visibleEmptyView mEmptyView VISIBLE");
				mEmptyView.setVisibility(View.VISIBLE);
			}
		}
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + " visibleEmptyView setRefreshing");
				refreshLayout.setRefreshing(false);
			}
		});
	}
	
	private void faileMoreList() {
		// Checked for null because a failure can come back before setupUI has created the wrapper.
		if (mEndlessRecyclerViewAdapter != null) {
			mEndlessRecyclerViewAdapter.onDataReady(false);//lock
		}
	}


	@Override
	public void onClick(View v) {
		int itemId = v.getId();
		switch (itemId) {
			// If the game is installed, the header button asks the activity to record it using its
			// name and package. Otherwise it opens the store page.
			case R.id.txtview_header_video_list_gotoplaystore:
				if (!TextUtils.isEmpty(argSearchGameId) && StGamerUtil.isPackageInstalled(mAct, argSearchGameId)) {
					GameData data = new GameData();
					data.setGameName(argGameName);
					data.setPackageName(argSearchGameId);
					mAct.requestRecord(data, false);
				} else {
					goToPlayStore();
				}
				break;
			// A user thumbnail opens that user's profile fragment, using the user number from the
			// row's VideoData tag.
			case R.id.imgview_row_video_list_thumb_user:
				
				final VideoData videoData = (VideoData)v.getTag(R.string.tag_holder_video_info);
				if (videoData != null) {
					Bundle extras = new Bundle();
					extras.putString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", videoData.getUserNo());

					FragmentController.getInstance().showFragment("USER_PROFILE", extras, R.id.fragment_menu, mAct.getSupportFragmentManager());
				}
				break;
		}
	
	}
	
	private View headerViewGameInfo;
	
	private ImageView imgviewHeaderGameBg;
	private ImageView imgviewHeaderGameIcon;
	private TextView txtviewHeaderGameTitle;
	private TextView txtviewHeaderGoToPlayStore;

	/**
	 * Built once, on the first page-1 load. Later loads skip it, so the record-or-store button
	 * keeps the install state found at that time.
	 */
	private void addGameInfoHeaderView() {
		if (headerViewGameInfo == null) {
			headerViewGameInfo = mAct.getLayoutInflater().inflate(R.layout.headerview_game_info, null);
			mAdapter.addHeader(headerViewGameInfo);
			
			imgviewHeaderGameBg = (ImageView)headerViewGameInfo.findViewById(R.id.imgview_header_game_info_bg);
			imgviewHeaderGameIcon = (ImageView)headerViewGameInfo.findViewById(R.id.imgview_header_game_info_icon);
			txtviewHeaderGameTitle = (TextView)headerViewGameInfo.findViewById(R.id.txtview_header_game_info_title);
			
			txtviewHeaderGoToPlayStore = (TextView)headerViewGameInfo.findViewById(R.id.txtview_header_video_list_gotoplaystore);
			txtviewHeaderGoToPlayStore.setOnClickListener(this);
			if (!TextUtils.isEmpty(argSearchGameId) && StGamerUtil.isPackageInstalled(mAct, argSearchGameId)) {
				Drawable icon = ContextCompat.getDrawable(mAct, R.drawable.ic_videocam_white_18dp);
				icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
				txtviewHeaderGoToPlayStore.setCompoundDrawables(icon, null, null, null);
				txtviewHeaderGoToPlayStore.setText(R.string.menu_record);
			}
			else {
				final Drawable playstoreIcon = ContextCompat.getDrawable(mAct, R.drawable.ic_play_shopping_bag_white_18dp);
				playstoreIcon.setBounds(0, 0, playstoreIcon.getIntrinsicWidth(), playstoreIcon.getIntrinsicHeight());
				txtviewHeaderGoToPlayStore.setCompoundDrawables(playstoreIcon, null, null, null);
				txtviewHeaderGoToPlayStore.setText(R.string.action_game_list_go_to_playstore);
			}
			
			int offset = mAct.getResources().getDimensionPixelOffset(R.dimen.refreshlayout_offset);
			// Passing false for the scale flag moves the spinner to the same offset without the
			// scale animation used by setupUI.
			refreshLayout.setProgressViewOffset(false, 0, offset);
			
			txtviewHeaderGameTitle.setText(argGameName);
			// Each load sets the manager's default error placeholder just before loading, so the
			// background falls back to translucent black and the icon to the joystick drawable.
			mGlideRequestManager.setDefaultRequestOptions(new RequestOptions().error(R.color.translucent_black)).load(argGameBgUrl).into(imgviewHeaderGameBg);
			mGlideRequestManager.setDefaultRequestOptions(new RequestOptions().error(R.drawable.ic_game_joystick_purple_32dp)).load(argGameIconUrl).into(imgviewHeaderGameIcon);
		}
	}
	
	/**
	 * The ad pager goes in at header index 0 and stays hidden until addHeaderViewAdGame receives
	 * at least one ad game.
	 */
	private void initHeaderViewAdGame(LayoutInflater inflater) {
		mHeaderAdPager = inflater.inflate(R.layout.viewpager_ad_game, null);
		mAdapter.addHeader(0, mHeaderAdPager);
		mHeaderAdPager.setVisibility(View.GONE);
		mHeaderAdPager.findViewById(R.id.view_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdDialogFragment dialogFragment = AdDialogFragment.newInstance();
				dialogFragment.show(getChildFragmentManager(), "dialog");
			}
		});
		
		mAdGamePagerAdapter = new AdGamePagerAdapter(mAct);
		ViewPager viewPager = (ViewPager)mHeaderAdPager.findViewById(R.id.pager);
		viewPager.setPageTransformer(true, new ZoomOutPageTransformer(true));
		
		// 왼쪽 페이지와 오른쪽 페이지를 로드할 수있는 페이지 수를 표시합니다.
		viewPager.setOffscreenPageLimit(3);
		
		// 페이지 간 여백 설정(픽셀 값)
		viewPager.setPageMargin((int)mAct.getResources().getDimension(R.dimen.pager_view_margin_20));
		// 자식 뷰가 영역 밖에도 그려지도록 함
        viewPager.setClipChildren(false);
		viewPager.setAdapter(mAdGamePagerAdapter);
		
		mAdGamePagerAdapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A card opens the game's install URL in the in-app web view. The card header
				// opens that game's video list.
				switch (v.getId()) {
					case R.id.cardview://웹 페이지 보여주기
						GameData game = (GameData)v.getTag();
						if (game != null) {
							String url = game.getInstallUrl();
							StGamerUtil.startCommonWebViewActivity(mAct, game.getGameName(), url, "");
						}
						break;
					case R.id.layout_header:
						game = (GameData)v.getTag();
						if (game != null) {
							StGamerUtil.startGameVideoListActivity(mAct, game);
						}
						break;
				}
			}
		});
	}
	
	private void addHeaderViewAdGame(JSONArray array) {
		// The header appears only with at least one ad game and an adapter. An empty or missing
		// array leaves the header as it was.
		if (array != null && array.length() >= 1) {
			if (mAdGamePagerAdapter != null) {
				mAdGamePagerAdapter.setItems(array);
				mHeaderAdPager.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 120,000 ms, the age after which a resumed live or follow list reloads itself.
	 */
	private final static long REFRESH_MILLISECOND = 1000 * 60 * 2;
	private synchronized void requestRefreshLiveList() {
		if (TextUtils.equals(argVideoType, TYPE_VIDEO_LIVE) || TextUtils.equals(argVideoType, TYPE_VIDEO_FOLLOW)) {
			// Suppose the last refresh was at time t. A resume at t plus 3 minutes reloads after
			// 100 ms, a resume at t plus 1 minute does nothing, and no refresh yet (-1) does
			// nothing.
			if (mBeforeRefreshTime > 0 && (mBeforeRefreshTime + REFRESH_MILLISECOND) < System.currentTimeMillis()) {
				LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + "requestRefreshLiveList");
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + "requestRefreshLiveList getVideoList fire");
						getVideoList(true);
					}
				}, 100);
			}
		}
	}
	
	/**
	 * Today mode reads the cached JSON first and uses the network only when the cache is empty.
	 * Follow mode always fetches the first 20 users followed by the stored user number. Both
	 * shuffle the users, convert them to a Gson array through text, and post the header update to
	 * mHandler.
	 */
	private void requestHeaderViewUserList(final boolean isToDayGamerMode) {
		String todayGamerDataString = !isToDayGamerMode ? "" : TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_TODAY_GAMER_LIST");
		if (!TextUtils.isEmpty(todayGamerDataString)) {
			try {
				JSONObject responseObject = new JSONObject(todayGamerDataString);
				if (responseObject.has("users")) {

					JSONArray jsonArray = JsonHelper.shuffleJsonArray(responseObject.optJSONArray("users"));
					JsonParser parser = new JsonParser();
					final JsonElement jsonElement = parser.parse(jsonArray.toString());
					final JsonArray jsonArrayElement = jsonElement.getAsJsonArray();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							addHeaderViewUserList(isToDayGamerMode, jsonArrayElement);
						}
					});
				}
			} catch (Exception e) {
				// Cached JSON that fails to parse is only logged. No header is shown, and no
				// network request follows.
				LogUtils.d(TAG, getCurrentModeString(argFragmentMode) + "Exception : " + e);
			}
		}
		else {
			if (isToDayGamerMode) {
				// Asks for 20 recommended users with the "uppopular" order in descending
				// direction.
				VHttpClientUsage.TodayRecommendedUser(mAct, "uppopular", "desc", String.valueOf(20), new VHttpClientListener() {
					@Override
					public void onRequest() {
					}
					
					@Override
					public void onSuccess(JSONObject response) {
						if (response != null) {
							if (response.has("users")) {
								try {
									JSONArray jsonArray = JsonHelper.shuffleJsonArray(response.optJSONArray("users"));
									JsonParser parser = new JsonParser();
									final JsonElement jsonElement = parser.parse(jsonArray.toString());
									final JsonArray jsonArrayElement = jsonElement.getAsJsonArray();
									if (jsonArrayElement != null) {
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												addHeaderViewUserList(true, jsonArrayElement);
											}
										});
									}
									// The response is cached after the header update is posted, so
									// later calls in today mode use it without a request.
									TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_TODAY_GAMER_LIST", response.toString());
								} catch (Exception e) {
									LogUtils.d(TAG, getCurrentModeString(argFragmentMode) + "Exception : " + e);
								}
							}
						}
					}
					
					@Override
					public void onFailure(ErrorInfo error) {
					}
				});
			}
			else {
				String userNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
				VHttpClientUsage.getFollowingList(mAct, userNo, "", 0, 20, new VHttpClientListener() {
					@Override
					public void onRequest() {
					}
					
					@Override
					public void onSuccess(JSONObject response) {
						if (response != null) {
							if (response.has("users")) {
								try {
									JSONArray jsonArray = JsonHelper.shuffleJsonArray(response.optJSONArray("users"));
									JsonParser parser = new JsonParser();
									final JsonElement jsonElement = parser.parse(jsonArray.toString());
									final JsonArray jsonArrayElement = jsonElement.getAsJsonArray();
									if (jsonArrayElement != null) {
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												addHeaderViewUserList(false, jsonArrayElement);
											}
										});
									}
									TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_FOLLOW_GAMER_LIST", response.toString());
								} catch (Exception e) {
									LogUtils.d(TAG, getCurrentModeString(argFragmentMode) + "Exception : " + e);
								}
							}
						}
					}
					
					@Override
					public void onFailure(ErrorInfo error) {
					}
				});
			}
		}
	}
	
	/**
	 * A non-empty game list fills the game header, with a 12 dp top margin on its title, and shows
	 * it. An empty list or a failure removes the header from the adapter.
	 */
	private void requestVODGameList() {
		VHttpClientUsage.getVODGameList(mAct, new VHttpClientListener() {
			@Override
			public void onRequest() {
			
			}
			
			@Override
			public void onSuccess(JSONObject response) {
				ArrayList<GameData> list = parseVODGameData(response);
				// parseVODGameData never returns null, so an empty list is the only sign of no
				// games.
				if(list.size() > 0) {
					TextView title = (TextView)mHeaderGameListView.findViewById(R.id.headerview_home_game_list_title);
					ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)title.getLayoutParams();
					params.topMargin = DeviceUtils.dpToPx(mAct, 12);
					title.setLayoutParams(params);
					RecyclerView listLindit = (RecyclerView)mHeaderGameListView.findViewById(R.id.headerview_home_game_list_list);//게임 리스트
					listLindit.setLayoutManager(new LinearLayoutManager(mAct, LinearLayoutManager.HORIZONTAL, false));
					listLindit.setAdapter(new HomePopularGameAdapter(list, mAct.getApplicationContext()));
					listLindit.removeItemDecoration(mRecyclerDivider);
					listLindit.addItemDecoration(mRecyclerDivider);
					mHeaderGameListView.setVisibility(View.VISIBLE);
				}
				else {
					mAdapter.removeHeader(mHeaderGameListView);
				}
			}
			
			@Override
			public void onFailure(ErrorInfo error) {
				mAdapter.removeHeader(mHeaderGameListView);
			}
		});
	}
	
	/**
	 * Picks the row for the mode. The user-row headers exist only when setupUI built the follow
	 * type, so for other types the call returns without effect.
	 */
	private void addHeaderViewUserList(boolean isToDayGamerMode, JsonArray jsonArray) {
		View targetHeaderView = isToDayGamerMode ? mHeaderTodayUserListView : mHeaderFollowUserListView;
		if (targetHeaderView == null) {
			return;
		}

		// A one-row horizontal grid shows the users side by side.
		final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
		final HeaderViewUserRecyclerViewAdapter adapter = new HeaderViewUserRecyclerViewAdapter(mAct, jsonArray, isToDayGamerMode);
		RecyclerView recyclerView = (RecyclerView)targetHeaderView.findViewById(R.id.recyclerview);
		recyclerView.removeItemDecoration(mRecyclerDivider);
		recyclerView.addItemDecoration(mRecyclerDivider);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
			@Override
			public void onItemClicked(RecyclerView recyclerView, int position, View v) {
				if (v != null && mAdapter != null) {
					int id = v.getId();
					// The footer item opens the signed-in user's own profile with code 4. Any
					// other item opens the tapped user's profile with code 1, reading user_no
					// first and then no.
					if (id == R.id.i_footer_more_root) {
						StGamerUtil.startProfileActivity(mAct, TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO"), 4);
					}
					else {
						try {
							JsonObject jsonObject = adapter.getItem(position);
							String userNo = "";
							if (jsonObject.has("user_no")) {
								userNo = jsonObject.get("user_no").getAsString();
							}
							else if (jsonObject.has("no")) {
								userNo = jsonObject.get("no").getAsString();
							}
							if (userNo != null) {
								StGamerUtil.startProfileActivity(mAct, userNo, 1);
							}
						} catch (Exception e) {
							LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + "Exception : " + e);
						}
					}
				}
			}
		});

		TextView textView = (TextView)targetHeaderView.findViewById(R.id.txtview_stgamer_tag_container_name);
		if(isToDayGamerMode) {
			textView.setText(mAct.getString(R.string.title_tab_spotlight_gamer));
		}
		else {
			textView.setText(mAct.getString(R.string.following));
		}
		targetHeaderView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The spotlight pager goes in at header index 0, hidden, until addHeaderViewSpolightPager gets
	 * spotlight videos. Both the card and its header load the video into the player when the
	 * activity has one.
	 */
	private void initHeaderViewSpotlightPager(LayoutInflater inflater) {
		mHeaderSpotlightVideoPager = mAct.getLayoutInflater().inflate(R.layout.viewpager_spotlight_video, null);
		mHeaderSpotlightVideoPager.setVisibility(View.GONE);
		mAdapter.addHeader(0, mHeaderSpotlightVideoPager);
		
		mSpotligtVideoPagerAdapter = new SpotligtVideoPagerAdapter(mAct);
		mSpotligtVideoPagerAdapter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.cardview:
					case R.id.layout_header:
						final VideoData data = (VideoData)v.getTag();
						if (data != null) {
							if (mAct.getPlayerView() != null) {
								mAct.loadPlayer(data);
							}
						}
						break;
				}
			}
		});
	}
	
	private void addHeaderViewSpolightPager(JSONObject response) {
		if (response == null) {
			return;
		}
		
		// Reads the spotlight list of the same response that carried the page rows.
		ArrayList<VideoData> listItemArrayList = GHttpClientResponseParser.parseVideoList(mAct, "spotlight", response);
		if (listItemArrayList != null && listItemArrayList.size() > 0) {
			int maxListSize = 1;
			
			// 첫 번째 항목만 남김
			if (listItemArrayList.size() > maxListSize) {
				// Trims from the end down to maxListSize: a list of 3 removes indexes 2 and 1 and
				// keeps only the first item.
				for (int i = listItemArrayList.size() - 1; i >= maxListSize; i--) {
					listItemArrayList.remove(i);
				}
			}
			mSpotligtVideoPagerAdapter.setItems(listItemArrayList);
			LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + "bannerUrl : " + mSpotligtVideoPagerAdapter.getCount());
			
			ViewPager viewPager = (ViewPager)mHeaderSpotlightVideoPager.findViewById(R.id.pager);
			viewPager.setPageTransformer(true, new ZoomOutPageTransformer(true));
			viewPager.setOffscreenPageLimit(0);// 왼쪽 페이지와 오른쪽 페이지를 로드할 수있는 페이지 수를 표시합니다.
			viewPager.setClipChildren(false);
			viewPager.setAdapter(mSpotligtVideoPagerAdapter);
			
			CircleIndicator circleIndicator = (CircleIndicator)mHeaderSpotlightVideoPager.findViewById(R.id.indicator);
			circleIndicator.setViewPager(viewPager);
			// A single item leaves nothing to page through, so the indicator dots are hidden.
			if (listItemArrayList.size() == 1) {
				circleIndicator.setVisibility(View.GONE);
			}
			
			if (mHeaderSpotlightVideoPager != null) {
				LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
				mHeaderSpotlightVideoPager.setLayoutParams(params);
				mHeaderSpotlightVideoPager.setVisibility(View.VISIBLE);
				// Removing and re-adding at index 0 moves the spotlight back to the top of the
				// headers, above any added after it.
				mAdapter.removeHeader(mHeaderSpotlightVideoPager);
				mAdapter.addHeader(0, mHeaderSpotlightVideoPager);
			}
		}
		else {
			// No spotlight items collapse the header to zero height and remove it. Only a later
			// page 1 with spotlight items brings it back.
			if (mHeaderSpotlightVideoPager != null) {
				LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, 0);
				mHeaderSpotlightVideoPager.setLayoutParams(params);
				mHeaderSpotlightVideoPager.setVisibility(View.GONE);
				mAdapter.removeHeader(mHeaderSpotlightVideoPager);
			}
		}
	}

	/**
	 * Keys read from the game list response in parseVODGameData. The graphic URL key is also read
	 * in onSuccess.
	 */
	private final static String TAG_PLAYING_GAME = "playing_games";
	private final static String PARAM_GAME_DATA_NAME = "game_data_name";
	private final static String PARAM_GAME_THUMB_URL = "game_thumb_url";
	private final static String PARAM_GAME_GRAPHIC_URL = "game_graphic_url";
	private final static String PARAM_PLAYING_USER_COUNT = "view_cnt";
	private final static String PARAM_GAME_BACKGROUND_URL = "background_url";
	private final static String PARAM_GAME_ID = "game_id";
	
	/**
	 * Skips entries that are not objects. A missing view count counts as 0.
	 */
	private ArrayList<GameData> parseVODGameData(JSONObject responseObject) {
		ArrayList<GameData> list = new ArrayList<>();

		JSONArray jsonArray = responseObject.optJSONArray(TAG_PLAYING_GAME);
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				if (jsonObject != null) {
					GameData data = new GameData();
					data.setGameName(jsonObject.optString(PARAM_GAME_DATA_NAME));
					data.setGameIconUrl(jsonObject.optString(PARAM_GAME_THUMB_URL));
					// Commas are stripped before parsing, so "12,345" becomes 12345 before
					// withSuffixKor formats it. A non-numeric count throws NumberFormatException,
					// which this method does not catch.
					data.setViewCount(StGamerUtil.withSuffixKor(Long.valueOf(jsonObject.optString(PARAM_PLAYING_USER_COUNT, "0").replace(",", ""))));
					data.setGameBgUrl(jsonObject.optString(PARAM_GAME_BACKGROUND_URL));
					data.setPackageName(jsonObject.optString(PARAM_GAME_ID));
					list.add(data);
				}
			}
		}
		return list;
	}
	
	private TextView mFollowTitle;
	/**
	 * Removes the followed-user row first and then loads the today user row, so recommendations
	 * appear with suggested users only.
	 */
	private void requestRecommendVOD() {
		mAdapter.removeHeader(mHeaderFollowUserListView);
		requestHeaderViewUserList(true); //추천 유저 리스트
		
		VHttpClientUsage.getRecommandList(mAct, new VHttpClientListener() {
			@Override
			public void onRequest() {
			}
			
			@Override
			public void onSuccess(JSONObject response) {
				ArrayList<VideoData> list = GHttpClientResponseParser.parseVideoList(mAct, response);
				if(list != null) {
					// The request carries no page number, so only a first page replaces the rows;
					// a later page would repeat them.
					if (listPageNo == 1) {
						mAdapter.clear();
					}
					else {
						faileMoreList();
						visibleEmptyView();
						return;
					}
					// The follow title is switched to the recommended wording once recommendations
					// arrive.
					mFollowTitle.setText(mAct.getString(R.string.recommended_broadcast));
					// A full page of 40 advances listPageNo to 2 and turns load-more on. The next
					// load-more then takes the branch above that locks paging.
					if (list.size() < MAX_LIST_SIZE) {
						LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + "onSuccess faileMoreList : " + list.size());
						faileMoreList();
					} else {
						listPageNo++;
						LogUtils.n(TAG, getCurrentModeString(argFragmentMode) + " listPageNo : " + listPageNo + " list.size() : " + list.size());
						mEndlessRecyclerViewAdapter.onDataReady(true);
					}
					mAdapter.addAll(list);
					visibleEmptyView();
				}
			}
			
			@Override
			public void onFailure(ErrorInfo error) {
				faileMoreList();
				visibleEmptyView();
			
			}
		});
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		setOptionMenu(menu);
	}
	
	/**
	 * Of the activity's menu items, only search and store stay visible; every other item is hidden
	 * while this list shows.
	 */
	private void setOptionMenu(Menu menu) {
		int count = menu.size();
		for (int i = 0; i < count; i++) {
			MenuItem item = menu.getItem(i);
			if (item.getItemId() == R.id.action_search || item.getItemId() == R.id.action_store) {
				item.setVisible(true);
			}
			else {
				item.setVisible(false);
			}
		}
	}


	/**
	 * Pairs a sort option's title with its check mark. The constructor makes both visible, and
	 * updateAlignText or a tap then hides the checks of the unselected options.
	 */
	private class AlignGroup {
		public TextView title;
		public AppCompatImageView check;
		public AlignGroup(TextView text, AppCompatImageView image) {
			title = text;
			check = image;
			title.setVisibility(View.VISIBLE);
			check.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * An unknown sort code leaves the label unchanged. With "no", the label shows the
	 * creation-date text, and only the new option is highlighted in the popup.
	 */
	private void updateAlignText() {
		switch(sortOrderType) {
			case "popular":
				mCurrentAlignTextView.setText(R.string.action_sort_popularity);
				break;
			case "no":
				mCurrentAlignTextView.setText(R.string.action_sort_create_data);
				break;
			case "up":
				mCurrentAlignTextView.setText(R.string.rocket_list);
				break;
		}
		
		//리스트에 선택된 정렬화면 표시
		if(mAlignList != null) {
			for(int i = 0; i < mAlignList.size(); i++) {
				int itemId = mAlignList.get(i).title.getId();
				switch (itemId) {
					case R.id.p_align_rocket:
						if(sortOrderType.equalsIgnoreCase("up")) {
							mAlignList.get(i).title.setTextColor(mAct.getResources().getColor(R.color.c_87e0ff));
							mAlignList.get(i).check.setVisibility(View.VISIBLE);
						}
						else {
							mAlignList.get(i).title.setTextColor(mAct.getResources().getColor(R.color.white));
							mAlignList.get(i).check.setVisibility(View.GONE);
						}
						break;
					
					case R.id.p_align_popular:
						if(sortOrderType.equalsIgnoreCase("popular")) {
							mAlignList.get(i).title.setTextColor(mAct.getResources().getColor(R.color.c_87e0ff));
							mAlignList.get(i).check.setVisibility(View.VISIBLE);
						}
						else {
							mAlignList.get(i).title.setTextColor(mAct.getResources().getColor(R.color.white));
							mAlignList.get(i).check.setVisibility(View.GONE);
						}
						break;
					
					case R.id.p_align_new:
						if(sortOrderType.equalsIgnoreCase("no")) {
							mAlignList.get(i).title.setTextColor(mAct.getResources().getColor(R.color.c_87e0ff));
							mAlignList.get(i).check.setVisibility(View.VISIBLE);
						}
						else {
							mAlignList.get(i).title.setTextColor(mAct.getResources().getColor(R.color.white));
							mAlignList.get(i).check.setVisibility(View.GONE);
						}
						break;
				}
			}
		}
	}

	/**
	 * Log prefix for a mode. MODE_DEFAULT, MODE_UPLOAD_VOD, MODE_PREVIOUSLY_LIVE_VOD, MODE_GLOBAL
	 * and unknown values all give "DEFAULT", which has no trailing space.
	 */
	private String getCurrentModeString(int argFragmentMode) {
		String text = "DEFAULT";
		switch(argFragmentMode) {
			case MODE_VIDEO_PLAYER_INFO:
				text = "MODE_VIDEO_PLAYER_INFO ";
				break;
			case MODE_VOD_ALL:
				text = "MODE_VOD_ALL ";
				break;
			case MODE_SPONSORED: 			// 스폰서 링크 VideoListFragment
				text = "MODE_SPONSORED ";
				break;
			case MODE_LIVE_INREALLIFE: 	// 현실 VideoListFragment
				text = "MODE_LIVE_INREALLIFE ";
				break;
			case MODE_LIVE_GAMELIVE: 	// 게임 VideoListFragment
				text = "MODE_LIVE_GAMELIVE ";
				break;
			case MODE_YOUTUBE_USER_POPULARITY:
				text = "MODE_YOUTUBE_USER_POPULARITY ";
				break;
		}
		
		return text;
	}
}
