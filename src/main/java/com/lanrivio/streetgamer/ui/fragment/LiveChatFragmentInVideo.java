/*
 * Fills a scrolling panel for one video. init binds the given VideoData into a header showing the
 * uploader, title, creation date, description, badge and avatar, puts that header in a
 * RecyclerView, and then requests up to 40 popular VOD posts by the same user to fill the list.
 * Header buttons go through onClick to the BaseActivity's draggable player fragment for follow and
 * like requests. responseLike, responseFollow and responseSubscribe update the buttons and
 * EmojiController once a result is known. init must run before any other method, because it sets
 * every view reference and the current video.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.player.SGRDraggablePlayerFragment;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.adapter.VideoListRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.customui.PopupBubble;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.EmojiController;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.YouTubeSubscribeHelper;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements only View.OnClickListener; the owning BaseActivity supplies the inflater, resources,
 * player fragment and broadcasts.
 */
public class LiveChatFragmentInVideo implements View.OnClickListener {
    private final String TAG = "LiveChatFragmentInVideo";
    private BaseActivity mAct;

    private View mHeaderView;
    private PopupBubble mPopupBubble;
    private TextView mListTitle;
    private AppCompatImageView mRecommendButton;
    private AppCompatImageView mFollowButton;
    private AppCompatImageView mSubscribeButton;
    private SwipeRefreshLayout mRefreshLayout;

    private RecyclerView mMainRecyclerView;
    private VideoListRecyclerViewAdapter mMainAdapter;
    private RequestOptions mUserRequestOptions;

    /**
     * The follow and like state shown in the header comes from this object, and onClick reads
     * isFollow() from it on each follow click.
     */
    private VideoData mCurrentVideoData;

    public LiveChatFragmentInVideo(BaseActivity act) {
        mAct = act;
    }

    public void init(View v, VideoData data) {
        mCurrentVideoData = data;

        // Makes failed avatar loads show the empty-profile drawable.
        mUserRequestOptions = new RequestOptions()
                .error(R.drawable.ic_profile_none);

        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshlayout);
        mMainRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        mPopupBubble = (PopupBubble) v.findViewById(R.id.popup_bubble);

        // The header is inflated without a parent because the adapter adds it to the list.
        mHeaderView = mAct.getLayoutInflater().inflate(R.layout.headerview_live_in_video, null);
        mListTitle = (TextView) mHeaderView.findViewById(R.id.headerview_live_in_video_list_title);

        ((TextView) mHeaderView.findViewById(R.id.headerview_live_in_video_nickname)).setText(data.getUserNickName());
        ((TextView) mHeaderView.findViewById(R.id.headerview_live_in_video_title)).setText(data.getTitle());

        try {
            // Gets the locale's best pattern for this date-time skeleton. getDateCreate is read as
            // Unix seconds, so 1700000000 becomes new Date(1700000000000L).
            SimpleDateFormat formatter = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyy-MM-dd HH:mm:ss"));
            // A non-numeric or null string throws NumberFormatException, and the catch then shows
            // the raw string instead.
            long date = Long.valueOf(data.getDateCreate());
            ((TextView) mHeaderView.findViewById(R.id.headerview_live_in_video_date)).setText(formatter.format(new Date(date * 1000L)));
        } catch (Exception e) {
            ((TextView) mHeaderView.findViewById(R.id.headerview_live_in_video_date)).setText(data.getDateCreate());
        }

        // The description group keeps the visibility set in its layout unless there is content to
        // show.
        if (!TextUtils.isEmpty(data.getContent())) {
            mHeaderView.findViewById(R.id.headerview_live_in_video_hide_group).setVisibility(View.VISIBLE);
            ((TextView) mHeaderView.findViewById(R.id.headerview_live_in_video_desc)).setText(data.getContent());
        }

        mRecommendButton = (AppCompatImageView) mHeaderView.findViewById(R.id.headerview_live_in_video_recommend);
        mFollowButton = (AppCompatImageView) mHeaderView.findViewById(R.id.headerview_live_in_video_follow);
        mSubscribeButton = (AppCompatImageView) mHeaderView.findViewById(R.id.headerview_live_in_video_subscribe);

        AppCompatImageView mShareButton = (AppCompatImageView) mHeaderView.findViewById(R.id.headerview_live_in_video_share);
        mShareButton.setOnClickListener(this);

        if (!StGamerUtil.isKoreaApp()) {
            mRecommendButton.setVisibility(View.GONE);
        }

        // The badge is shown and loaded only when a badge URL exists; otherwise it is hidden.
        if (!TextUtils.isEmpty(data.getBadgeURL())) {
            mHeaderView.findViewById(R.id.headerview_live_in_video_badge).setVisibility(View.VISIBLE);
            Glide.with(mAct)
                    .load(data.getBadgeURL())
                    .into((AppCompatImageView) mHeaderView.findViewById(R.id.headerview_live_in_video_badge));
        } else {
            mHeaderView.findViewById(R.id.headerview_live_in_video_badge).setVisibility(View.GONE);
        }

        Glide.with(mAct).setDefaultRequestOptions(mUserRequestOptions).load(data.getUserThumb())
                .into((AppCompatImageView) mHeaderView.findViewById(R.id.headerview_live_in_video_thumbnail));

        mRecommendButton.setOnClickListener(this);
        mFollowButton.setOnClickListener(this);
        mSubscribeButton.setOnClickListener(this);

        // Only the liked state changes the image; otherwise the layout's default image stays.
        if (mCurrentVideoData.isLike()) {
            mRecommendButton.setImageResource(R.drawable.btn_recommend);
        }

        // responseFollow reads and flips this Boolean tag, so the tag must be set before any
        // follow response arrives.
        if (mCurrentVideoData.isFollow()) {
            mFollowButton.setImageResource(R.drawable.btn_follow);
            mFollowButton.setTag(true);
        } else {
            mFollowButton.setTag(false);
        }

        // Asks the subscription helper for the user's subscription state; args[0] must be a
        // Boolean, or the cast throws.
        YouTubeSubscribeHelper.requestSubscriptionsID(mAct, mCurrentVideoData, new YouTubeSubscribeHelper.IYouTubeSubscribeHelper() {
            @Override
            public void onEvent(Object... args) {
                final boolean is_subscribe = (boolean) args[0];

                // new Handler() uses the looper of the thread that calls onEvent, so that thread
                // must have one; the EmojiController update runs later on that thread, not inline.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        EmojiController.getInstance().setSubscribe(is_subscribe);
                    }
                });
            }
        });

        mRefreshLayout.setColorSchemeColors(mAct.getResources().getIntArray(R.array.gplus_colors));
        // A pull reloads nothing; the spinner is dismissed at once.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRefreshLayout.setRefreshing(false);
            }
        });

        mMainAdapter = new VideoListRecyclerViewAdapter(mAct, "VOD");
        // The header is added before any data arrives, so it shows even if the list request fails.
        mMainAdapter.addHeader(mHeaderView);

        mMainRecyclerView.setLayoutManager(new LinearLayoutManager(mAct, LinearLayoutManager.VERTICAL, false));
        mMainRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Reacts only while the list is settling after a fling; drags and idle callbacks
                // leave the bubble as it is.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_SETTLING) {
                    return;
                }

                int firstVisibleItemPosition = ((LinearLayoutManager) mMainRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Past position 6 the bubble shows on upward flings (negative dy) and hides on
                // downward ones; nearer the top it always hides. For example, first visible 10
                // with dy -30 shows it, and first visible 4 hides it.
                if (firstVisibleItemPosition > 6) {
                    if (dy < 0) {
                        if (mPopupBubble.isShown() == false) {
                            mPopupBubble.show();
                        }
                    } else {
                        mPopupBubble.hide();
                    }
                } else {
                    mPopupBubble.hide();
                }
            }
        });

        mMainRecyclerView.setAdapter(mMainAdapter);

        // Starts hidden; tapping it jumps the list back to position 0.
        mPopupBubble.hide();
        mPopupBubble.setPopupBubbleListener(new PopupBubble.PopupBubbleClickListener() {
            @Override
            public void bubbleClicked(Context context) {
                mMainRecyclerView.scrollToPosition(0);
            }
        });

        // Runs last, so the adapter and views that the callbacks use already exist.
        getVODList();
    }

    private void getVODList() {
        // Requests page 1 with 40 items of type vod, sorted popular and descending, for the
        // current uploader's user number, with empty strings for the other fields.
        VHttpClientUsage.getVideoList(mAct, "http://api.streamsite.example/api/post/list", 1, 40, "vod", "", "", "", "", "popular", "desc",
                mCurrentVideoData.getUserNo(), "", "", "", new VHttpClientListener() {
                    @Override
                    public void onRequest() {
                        // Stops any refresh spinner as soon as the request is sent.
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        ArrayList<VideoData> list = GHttpClientResponseParser.parseVideoList(mAct, response);
                        Log.d(TAG, "onSuccess: " + list);

                        // A non-empty result goes into the adapter; a null or empty result hides
                        // the list title, as a failure does.
                        if (list != null && list.size() > 0) {
                            mMainAdapter.addAll(list);

                            // Row clicks are handled only after videos have arrived.
                            ItemClickSupport.addTo(mMainRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                                @Override
                                public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                                    if (v == null || recyclerView.getAdapter() == null) {
                                        return;
                                    }

                                    // Each row view carries its VideoData under the
                                    // tag_holder_video_info key; a view without one is ignored.
                                    VideoData currentVideoData = (VideoData) v.getTag(R.string.tag_holder_video_info);

                                    if (currentVideoData == null) {
                                        return;
                                    }

                                    // The clicked video is loaded into the activity's player only
                                    // while a player view exists.
                                    if (mAct.getPlayerView() != null) {
                                        mAct.loadPlayer(currentVideoData);
                                    }
                                }
                            });
                        } else {
                            mListTitle.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(ErrorInfo error) {
                        mListTitle.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // All four buttons, including share, need the draggable player fragment; without it every
        // click is ignored.
        SGRDraggablePlayerFragment fragment = mAct.getSGRDraggablePlayerFragment();

        if (fragment == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.headerview_live_in_video_follow:
                // Requests the opposite of the stored follow state; the button changes only when
                // responseFollow later reports success.
                fragment.requestFollow(!mCurrentVideoData.isFollow());
                break;

            case R.id.headerview_live_in_video_recommend:
                fragment.requestLike();
                break;

            case R.id.headerview_live_in_video_subscribe:
                requestSubscribe();
                break;

            case R.id.headerview_live_in_video_share:
                StGamerUtil.startShareActivity(mAct, mCurrentVideoData);
                break;

            default:
                break;
        }
    }

    /**
     * Marks the video as recommended in both the button image and EmojiController; it never clears
     * the mark.
     */
    public void responseLike() {
        mRecommendButton.setImageResource(R.drawable.btn_recommend);
        EmojiController.getInstance().setRecommend(true);
    }

    /**
     * On success, flips the follow tag. A false tag switches to btn_follow and stores true; a true
     * tag switches to btn_unfollow and stores false. The new state also goes to EmojiController,
     * and a failed response changes nothing.
     */
    public void responseFollow(boolean isSucceed) {
        if (isSucceed) {
            boolean isFollow = (boolean) mFollowButton.getTag();

            if (!isFollow) {
                mFollowButton.setImageResource(R.drawable.btn_follow);
            } else {
                mFollowButton.setImageResource(R.drawable.btn_unfollow);
            }

            mFollowButton.setTag(!isFollow);
            EmojiController.getInstance().setFollow(!isFollow);
        }
    }

    public void responseSubscribe() {
        EmojiController.getInstance().setSubscribe(true);
    }

    /**
     * Shows a toast if the helper already reports a subscription; otherwise sends the subscription
     * action as a broadcast for a receiver registered for it.
     */
    private void requestSubscribe() {
        if (YouTubeSubscribeHelper.isSubscribe()) {
            GCommonUI.showToast(mAct, R.string.already_subscribe);
            return;
        }

        mAct.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_YOUTUBE_SUBCRIPTIONS"));
    }
}
