/*
 * Shows a paged timeline feed in a RecyclerView, wrapped by an endless-scroll adapter and a
 * swipe-to-refresh layout. requestTimeline(reset) tracks the page number and a reset counter, and
 * routes every response through mTimelineListener. That listener replaces the list for page 1 and
 * appends the items of later pages. A refresh can be started by a swipe, by the refresh broadcast,
 * by the adapter's send callback, or by the initial load in setupUI. A floating bubble appears
 * during an upward fling deep in the list and scrolls back to the top when tapped. onResume turns
 * a Uri left in CommPagerFragment into an attachment for the adapter.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.AttachData;
import com.lanrivio.streetgamer.data.BbsData;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.TimelineData;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.adapter.TimelineRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.customui.PopupBubble;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.FileUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.ParseUtil;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 커뮤니티 탭 별 프래그먼트.
 *
 */
public class TimeLineFragment extends BaseFragment {
	private static final String TAG = "GGOMA_" + TimeLineFragment.class.getSimpleName();

	public final static int TIMELINE_TYPE_NEWSFEED = 0;      // 뉴스피드
	public final static int TIMELINE_TYPE_PERSONAL = 1;      // 개인 피드

    private RecyclerView mMainRecycler;
    private TimelineRecyclerViewAdapter mMainAdadapter;
    private EndlessRecyclerViewAdapter mEndlessAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Replaced by a fresh one-item list on each attachment, so only the latest attachment is
     * passed to the adapter.
     */
    private ArrayList<AttachData> mAttachDataList;
    /**
     * The 1-based number of the page most recently requested; it is 0 only briefly between a reset
     * and the following increment.
     */
    private int mPageNo;
    /**
     * Grows by one on each reset; each request captures its value so responses from before a later
     * reset can be recognised.
     */
    private int mResetCount;
    /**
     * Read from the arguments in onAttach; stays empty when there are none and is passed unchanged
     * to getTimeline.
     */
    private String mCurrentUserNo = "";
	private PopupBubble mPopupBubble;

    /**
	 * New instance fragment timeline.
	 *
     * @param args the args
     * @return the fragment timeline
     */
    public static TimeLineFragment newInstance(Bundle args) {
		TimeLineFragment fragment = new TimeLineFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any exception from inflation or setupUI is logged and yields a null view instead of
		// propagating.
		try {
			View view = inflater.inflate(R.layout.fragment_timeline, container,
					false);
            setupUI(view);

			return view;
		} catch (Exception e) {
			LogUtils.d(TAG, e.toString());
            return null;
		}
    }


    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getArguments() != null) {
            // A missing user-number argument falls back to an empty string.
            mCurrentUserNo = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", "");
        }

        // 타임라인 새로고침 broadcast event 처리
        IntentFilter iff = new IntentFilter();
        iff.addAction("tv.streetgamer.intent.action.ACTION_TIMELINE_REFRESH");
        // Registered in onAttach and unregistered in onDestroy, so refresh broadcasts are received
        // for the whole time in between, even while paused.
        mAct.registerReceiver(broadcastReceiver, iff);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // unregisterReceiver throws if the receiver is not registered; the catch logs that
            // instead of letting it propagate.
            mAct.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }
    }

    @Override
	public void onResume() {
		super.onResume();

        // The static Uri is consumed once and cleared, so a later resume does not add the same
        // attachment again.
        if (CommPagerFragment.mUri != null) {
            addAttachment(CommPagerFragment.mUri);
            CommPagerFragment.mUri = null;
        }
    }

    /**
	 * Setup ui.
	 *
     * @param view the view
     */
    private void setupUI(View view) {

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshlayout_timeline);
        //리프레쉬레이아웃 화살표 위치 자리 잡기.
        refreshLayout.setProgressViewOffset(false, 0, mAct.getResources().getDimensionPixelOffset(R.dimen.refreshlayout_offset));
        refreshLayout.setColorSchemeColors(mAct.getResources().getIntArray(R.array.gplus_colors));
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
                // The swipe refresh is posted to mHandler, not called inline from the listener.
                mHandler.post(new Runnable() {
					@Override
					public void run() {
                        requestTimeline(true);
                    }
                });
            }
        });

        // The adapter receives the login state once, at creation time, and a Glide request manager
        // with animations turned off.
        mMainAdadapter = new TimelineRecyclerViewAdapter(mAct, StGamerUtil.isLogin(mAct), Glide.with(mAct).setDefaultRequestOptions(new RequestOptions().dontAnimate()));

        // When the user nears the end of the list, the endless adapter calls this lambda to load
        // the next page.
        mEndlessAdapter = new EndlessRecyclerViewAdapter(mAct, mMainAdadapter,
                () -> requestTimeline(false));

        mMainRecycler = view.findViewById(R.id.fragment_timeline_list);
        mMainRecycler.setLayoutManager(new LinearLayoutManager(mAct, LinearLayoutManager.VERTICAL, false));
        mMainRecycler.setAdapter(mEndlessAdapter);
        mMainRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only flings (the settling state) affect the bubble; drags and idle scroll events
                // leave it as it is.
                if(recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_SETTLING) {
                    return;
                }

                final int FIRST_VISIBLE_ITEM_MINIMUM_OFFSET = 20; // 플로팅 버튼이 보여야 하는 첫 보이는 아이템 번호의 최소 값

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mMainRecycler.getLayoutManager();
                // The bubble shows only when the first visible item is past position 20 and the
                // list moves toward the top. For example, position 25 with dy -30 shows it,
                // position 25 with dy 30 hides it, and position 10 hides it whatever the
                // direction.
                if ((linearLayoutManager.findFirstVisibleItemPosition() > FIRST_VISIBLE_ITEM_MINIMUM_OFFSET) && (dy < 0)) {
					if(!mPopupBubble.isShown()){
						mPopupBubble.show();
					}
                } else {
					mPopupBubble.hide();
                }
            }
        });

        // The host must be a MainActivity for this cast. A logged-in user gets a BbsData entry
        // carrying their feed number, handed to the adapter.
        UserData myUserData = ((MainActivity) mAct).getLoginUserData();
        if (myUserData != null) {
            BbsData bbsData = new BbsData();
            bbsData.setUserData(myUserData);
            bbsData.setItemNo(myUserData.getFeedNo());
            mMainAdadapter.setBBS(bbsData);
        }

        mMainAdadapter.setRefreshListener(mRefreshListener);

        requestTimeline(true);

		mPopupBubble = (PopupBubble) view.findViewById(R.id.fragment_timeline_move_top);
		// The bubble starts hidden and invisible, so it appears only through the scroll listener's
		// show call.
		mPopupBubble.hide();
		mPopupBubble.setVisibility(View.INVISIBLE);
		mPopupBubble.setPopupBubbleListener(new PopupBubble.PopupBubbleClickListener() {
			@Override
			public void bubbleClicked(Context context) {
				mMainRecycler.scrollToPosition(0);
			}
		});
    }

    /**
     * Posts the spinner change to mHandler; the null check covers calls that arrive before setupUI
     * has assigned refreshLayout.
     */
    private void showRefreshProgress(final boolean show) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(show);
                }
            }
        });
    }

    /**
     * 타임라인 요청.
     *
     * @param reset 새로고침 여부
     */
    private void requestTimeline(boolean reset) {
        // A reset sets mPageNo to 0 before the increment, so it always requests page 1. For
        // example, mPageNo 3 and mResetCount 2 become page 1 and count 3, and a late response
        // tagged with count 2 is then ignored.
        if (reset) {
            mPageNo = 0;
            mResetCount++;
            // No next page is asked for until the new first page has arrived.
            mEndlessAdapter.onDataReady(false);
        }
        mPageNo++;

        // With no stored session key, an empty string is sent.
        String sessionKey = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_SESSION_KEY", "");
        // A response to a request made before a later reset is dropped.
        final int resetCount = mResetCount;
        VHttpClientUsage.getTimeline(mAct, mCurrentUserNo, sessionKey, mPageNo, new VHttpClientListener() {
            @Override
            public void onRequest() {
                mTimelineListener.onRequest();
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (resetCount == mResetCount) {
                    mTimelineListener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {
                if (resetCount == mResetCount) {
                    mTimelineListener.onFailure(error);
                }
            }
        });
    }

    /**
     * One listener handles the outcome of every timeline request; requestTimeline has already
     * filtered out stale responses before calling it.
     */
    private final VHttpClientListener mTimelineListener = new VHttpClientListener() {
        @Override
        public void onRequest() {
            showRefreshProgress(true);
            // Marks the endless adapter as not ready, so no further page is requested while this
            // one is in flight.
            mEndlessAdapter.onDataReady(false);
        }

        @Override
        public void onSuccess(JSONObject response) {
            showRefreshProgress(false);

            ArrayList<TimelineData> dataset = new ArrayList<>();
            // A response without a "pulse" array gives an empty dataset; entries that ParseUtil
            // cannot turn into TimelineData are skipped.
            JSONArray list = response.optJSONArray("pulse");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject object = list.optJSONObject(i);
                    TimelineData data = ParseUtil.getTimeline(object);
                    if (data != null) {
                        dataset.add(data);
                    }
                }
            }

            // The test uses mPageNo at response time. Page 1 replaces the list and scrolls to the
            // top; any later page is appended.
            if (mPageNo == 1) {
                mMainAdadapter.setItems(dataset);
                mMainRecycler.scrollToPosition(0);
            } else {
                mMainAdadapter.addAll(dataset);
            }

            // Loading is re-enabled after every successful response, including one that yields no
            // items.
            mEndlessAdapter.onDataReady(true);
        }

        @Override
        public void onFailure(ErrorInfo error) {
            // On failure only the spinner stops. The endless adapter stays not ready from
            // onRequest until a later successful response.
            showRefreshProgress(false);
        }
    };

    private final TimelineRecyclerViewAdapter.RefreshListener mRefreshListener = new TimelineRecyclerViewAdapter.RefreshListener() {
        @Override
        public void onRefresh(boolean show) {
            // Unlike showRefreshProgress, this sets the spinner directly without posting it.
            refreshLayout.setRefreshing(show);
        }

        @Override
        public void onSend() {
            // After the adapter sends something, the feed reloads from page 1.
            requestTimeline(true);
        }
    };

    private void addAttachment(Uri uri) {
        // A Uri that FileUtils cannot resolve to a File shows a toast instead of attaching
        // anything.
        File folder = FileUtils.getFile(DeviceUtils.getContext(), uri);
        if(null != folder) {
            String mFilePath = folder.getPath();
            LogUtils.logErrorIfDebug(TAG, "filePath : " + mFilePath + " : uri : " + uri.toString());
            AttachData attachData = new AttachData();
            attachData.setType(AttachData.TYPE.PIC);
            attachData.setFilePath(mFilePath);
            // The attachment keeps two forms: the resolved file path, and the original Uri string
            // used as its thumbnail.
            attachData.setThumbUrl(uri.toString());
            mAttachDataList = new ArrayList<>();
            mAttachDataList.add(attachData);
            mMainAdadapter.setAttachDataList(mAttachDataList);
        } else {
            GCommonUI.showToast(DeviceUtils.getContext(), R.string.msg_not_exist_file);
        }
    }

    /**
     * Reacts only to the timeline refresh action and posts a reset request to mHandler.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if(TextUtils.equals(action, "tv.streetgamer.intent.action.ACTION_TIMELINE_REFRESH")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestTimeline(true);
                    }
                });
            }
        }
    };

}
