/*
 * Shows one user's profile as a header (avatar, background, level, counts, rank, badges, fan club,
 * follow, message and report buttons) placed above a paged timeline feed, and can open a dialog
 * listing the users who donated to them. The arguments supply either a full UserData or only a
 * user number; onViewCreated either renders the data at once or fetches it through
 * requestUserInfo, and both paths end in settingUserInfo, which wires the timeline adapter and
 * requests page 1. currentUserNo and currentUserData are shared by the follow, message, report,
 * donor, upload and timeline requests. Two page counters, one per paged list, are reset by the
 * "new" calls and advanced by load-more calls. A swipe refresh re-fetches the user, and the
 * spinner stays on until the timeline request answers.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.BadgeData;
import com.lanrivio.streetgamer.data.BbsData;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.FanClubData;
import com.lanrivio.streetgamer.data.TimelineData;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.activity.ProfileActivity;
import com.lanrivio.streetgamer.ui.adapter.DonatedUsersRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.adapter.TimelineRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.adapter.UserBadgeAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.customui.RecyclerHorizontalDivider;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.ColorUtils;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.FileUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.ParseUtil;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileUserFragment extends BaseFragment implements BaseActivity.OnBackPressedListener {
    /**
     * Log tag passed to LogUtils and Log in the error paths below.
     */
    private static final String TAG = "GGOMA_" + ProfileUserFragment.class.getName();

    /**
     * Page size sent with each donor list request; it also sets the threshold for offering another
     * page.
     */
    private static final int DEFAULT_LIST_SIZE = 10;

    /**
     * Host activity, cast in onAttach; every network call, dialog and resource lookup here goes
     * through it.
     */
    private BaseActivity mAct;
    /**
     * One Glide manager with animations turned off, shared with the timeline and badge adapters
     * and the fan club, badge and donor images.
     */
    private RequestManager mGlideRequestManager;
    /**
     * Last donor page requested; requestDonatedUserist sets it to 0 on a fresh load and
     * pre-increments it, so the first request asks for page 1.
     */
    private int mDonatedPageNo;

    // 팬클럽
    private View mFanClub;

    /**
     * Bound by ButterKnife in onCreateView, so it is null before that; showRefreshProgress and
     * settingUserInfo check for this.
     */
    @BindView(R.id.refreshlayout)
    SwipeRefreshLayout refreshLayout;

    private ImageView imgviewUserBg;
    private RoundedAppCompatImageView imgviewUserThumb;
    private AppCompatImageView mBadgeImageView, mRankBg, mRankIcon;
    private TextView txtviewUserName, txtviewUserDescription, txtviewUserLevel, txtviewFollowerCnt,
            txtviewUploadCnt, txtviewLikeCnt, mGradeTextView, mRankText;
    private AppCompatImageView mFollowBtn, mSponsorsRankButton, mReportBtn, mMsgBtn;
    private Group mRankMedalGroup, mRankTextGroup;
    /**
     * Marker shown only while the user has a broadcast number; it starts hidden in onCreateView.
     */
    private View txtviewOnAir;

    // userno 와 data
    private UserData currentUserData = null;
    /**
     * User whose profile is shown; starts empty and is filled from the arguments in onAttach, then
     * used as the key for the user, follow, donor and timeline requests.
     */
    private String currentUserNo = "";

    /**
     * Kept so that a second tap on an image can dismiss the viewer that is already showing before
     * opening a new one.
     */
    private ImageViewerFragment mImageViewerFragment;

    private RecyclerView mTimelineRecyclerView;
    private TimelineRecyclerViewAdapter mVideoAdapter;
    /**
     * Wraps the timeline adapter and calls requestTimelineList(false) when the list asks for more.
     */
    private EndlessRecyclerViewAdapter mEndlessAdapter;
    private DonatedUsersRecyclerViewAdapter mDonatedAdapter;
    /**
     * Wraps the donor adapter the same way and calls requestDonatedUserist(false) for the next
     * page.
     */
    private EndlessRecyclerViewAdapter mDonatedEndlessAdapter;


    // 타임라인
    private int listPageNo = 1;
    /**
     * Bumped on each fresh timeline load; each request captures it so that answers from before a
     * later reset can be recognised and dropped.
     */
    private int listResetCount;

    /**
     * Builds the fragment from a user number alone, so currentUserData stays null and the profile
     * is fetched once the view exists.
     */
    public static ProfileUserFragment newInstance(String userNo) {
        Bundle arguments = new Bundle();
        arguments.putString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", userNo);
        return newInstance(arguments);
    }

    /**
     * With null arguments nothing is set, and onAttach then leaves currentUserNo as the empty
     * string and currentUserData as null.
     */
    public static ProfileUserFragment newInstance(Bundle args) {
        ProfileUserFragment fragment = new ProfileUserFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity, or this cast throws.
        mAct = (BaseActivity) activity;

        if (getArguments() != null) {
            currentUserData = getArguments().getParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA");
            currentUserNo = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_USER_NO");
            // If only a UserData was passed, its user number is used, so later requests still have
            // a key.
            if (TextUtils.isEmpty(currentUserNo) && currentUserData != null) {
                currentUserNo = currentUserData.getUserNo();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dontAnimate is the default for every load through this manager, so images appear without
        // a fade.
        mGlideRequestManager = Glide.with(mAct).setDefaultRequestOptions(new RequestOptions().dontAnimate());

        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list layout and the profile header are inflated separately; the header is later
        // added to the timeline adapter, so it scrolls together with the feed.
        View rootView = inflater.inflate(R.layout.fragment_profile_user, null, false);
        View headerView = inflater.inflate(R.layout.headerview_profile_user, null);
        ButterKnife.bind(this, rootView);

        // The spinner is drawn below an offset taken from R.dimen.refreshlayout_offset; pulling to
        // refresh reloads the user and, through settingUserInfo, the timeline.
        refreshLayout.setProgressViewOffset(false, 0, mAct.getResources().getDimensionPixelOffset(R.dimen.refreshlayout_offset));
        refreshLayout.setColorSchemeColors(mAct.getResources().getIntArray(R.array.gplus_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestUserInfo();
            }
        });

        // Local only; it is filled in at the end of this method when the passed user has badges.
        RecyclerView badgeListView = headerView.findViewById(R.id.headerview_profile_user_badge_list);
        mBadgeImageView = headerView.findViewById(R.id.headerview_profile_user_badge);
        mGradeTextView = headerView.findViewById(R.id.headerview_profile_user_grade);

        // 유저 정보
        imgviewUserThumb = headerView.findViewById(R.id.headerview_profile_user_thumbnail);
        imgviewUserBg = headerView.findViewById(R.id.headerview_profile_user_background);
        // Both images share one handler that reads the URL stored in the view tag by
        // settingUserInfo.
        imgviewUserThumb.setOnClickListener(mOnClickImage);
        imgviewUserBg.setOnClickListener(mOnClickImage);

        txtviewUserName = headerView.findViewById(R.id.headerview_profile_user_nickname);
        txtviewUserDescription = headerView.findViewById(R.id.headerview_profile_user_desc);
        txtviewUserLevel = headerView.findViewById(R.id.headerview_profile_user_level);
        mFollowBtn = headerView.findViewById(R.id.headerview_profile_user_follow);
        // requestFollow reads the current state from this button's tag, so setFollowBtn must have
        // run before the first tap.
        mFollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFollow();
            }
        });

        txtviewFollowerCnt = headerView.findViewById(R.id.headerview_profile_user_follow_cnt);
        txtviewUploadCnt = headerView.findViewById(R.id.headerview_profile_user_upload_cnt);
        txtviewLikeCnt = headerView.findViewById(R.id.headerview_profile_user_like_cnt);
        txtviewOnAir = headerView.findViewById(R.id.headerview_profile_user_on_air);
        txtviewOnAir.setVisibility(View.GONE);

        mSponsorsRankButton = headerView.findViewById(R.id.headerview_profile_user_sponsor_rank);
        mReportBtn = headerView.findViewById(R.id.headerview_profile_user_report);
        mMsgBtn = headerView.findViewById(R.id.headerview_profile_user_msg);
        mRankMedalGroup = headerView.findViewById(R.id.headerview_profile_user_rank_medal_group);
        mRankTextGroup = headerView.findViewById(R.id.headerview_profile_user_rank_text_group);
        mRankIcon = headerView.findViewById(R.id.headerview_profile_user_rank_medal);
        mRankText = headerView.findViewById(R.id.headerview_profile_user_rank_text);
        mRankBg = headerView.findViewById(R.id.headerview_profile_user_rank_bg);

        //팬클럽
        mFanClub = headerView.findViewById(R.id.headerview_profile_userchat_fan_club);

        // A tap always starts the donor list from page 1, which also builds and shows the donor
        // dialog.
        mSponsorsRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDonatedUserist(true);
            }
        });

        // 신고 버튼
        mReportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                report(currentUserData);
            }
        });

        // 쪽지보내기
        final View customView = inflater.inflate(R.layout.p_send_message, null);
        // The message dialog content is inflated once here and reused each time the message button
        // opens the dialog.
        Button btnSend = (Button) customView.findViewById(R.id.p_send_message_send);
        View etcRoot = customView.findViewById(R.id.p_send_message_input_root);

        final EditText inputMsg = (EditText) customView.findViewById(R.id.p_send_message_input);
        AppCompatImageView btnClose = (AppCompatImageView) customView.findViewById(R.id.p_send_message_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GCommonUI.dismissMaterialDialog();
            }
        });

        etcRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputMsg.requestFocus();
                DeviceUtils.showKeyboard(mAct, inputMsg);
            }
        });

        // Sends to the user number in currentUserData, so this needs the profile to have been
        // loaded; the input is cleared after each send.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(inputMsg.getText().toString(), currentUserData.getUserNo());
                inputMsg.setText("");
            }
        });

        mMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when StGamerUtil.login(mAct) returns true.
                if(StGamerUtil.login(mAct)) {
                    GCommonUI.showMaterialDialogUnuseBg(mAct, new MaterialDialog.Builder(mAct).backgroundColorRes(R.color.c_1f2532).customView(customView, true));
                }
            }
        });

        // 유저 피드
        {
            // The layout manager and adapter for this list are attached later, in settingUserInfo,
            // once user data is there.
            mTimelineRecyclerView = rootView.findViewById(R.id.fragment_profile_user_timeline);
        }


        // 뱃지
        ImageView mIcBadge1 = headerView.findViewById(R.id.ic_badge_1_profile);
        TextView mTxtBadge1 = headerView.findViewById(R.id.txt_badge_1_profile);
        ImageView mIcBadge2 = headerView.findViewById(R.id.ic_badge_2_profile);
        TextView mTxtBadge2 = headerView.findViewById(R.id.txt_badge_2_profile);
        ImageView mIcBadge3 = headerView.findViewById(R.id.ic_badge_3_profile);
        TextView mTxtBadge3 = headerView.findViewById(R.id.txt_badge_3_profile);

        // currentUserData is null when only a user number was passed, and the badges are then
        // hidden. Of the counts, only the first is checked for null.
        if (currentUserData == null || currentUserData.getTop1AllCnt() == null || currentUserData.getTop1AllCnt().equals("0")) {
            mIcBadge1.setVisibility(View.GONE);
            mTxtBadge1.setVisibility(View.GONE);
        } else {
            mTxtBadge1.setText(String.format("%s", currentUserData.getTop1AllCnt()));
        }

        if (currentUserData == null || currentUserData.getTop2AllCnt().equals("0")) {
            mIcBadge2.setVisibility(View.GONE);
            mTxtBadge2.setVisibility(View.GONE);
        } else {
            mTxtBadge2.setText(String.format("%s", currentUserData.getTop2AllCnt()));
        }

        if (currentUserData == null || currentUserData.getTop3AllCnt().equals("0")) {
            mIcBadge3.setVisibility(View.GONE);
            mTxtBadge3.setVisibility(View.GONE);
        } else {
            mTxtBadge3.setText(String.format("%s", currentUserData.getTop3AllCnt()));
        }

        // The header view becomes the first row of the timeline adapter.
        mVideoAdapter = new TimelineRecyclerViewAdapter(mAct, false, true, mGlideRequestManager);
        mVideoAdapter.addHeader(headerView);
        // Scrolling to the end asks for the next page; requestTimelineList(false) keeps the
        // current page counter and adds one to it.
        mEndlessAdapter = new EndlessRecyclerViewAdapter(mAct, mVideoAdapter, new EndlessRecyclerViewAdapter.RequestToLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestTimelineList(false);
            }
        });

        // The donor adapter is only attached to a list when addHeaderViewDonatedUsers builds the
        // dialog.
        mDonatedAdapter = new DonatedUsersRecyclerViewAdapter(mAct);
        mDonatedEndlessAdapter = new EndlessRecyclerViewAdapter(mAct, mDonatedAdapter, new EndlessRecyclerViewAdapter.RequestToLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestDonatedUserist(false);
            }
        });

        // The fan club and badge list are only requested when user data came in the arguments; a
        // profile fetched by number does not get them here.
        if (currentUserData != null) {
            VHttpClientUsage.getFanClubInfoInProfile(mAct, currentUserData.getUserNo(), new VHttpClientListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    FanClubData data = ParseUtil.getFanClubData(response);
                    // The fan club row appears only when the user is in a fan club that has a
                    // non-empty name; failures and other answers leave it as laid out.
                    if (data.isFanClub() && !TextUtils.isEmpty(data.getFanClubName())) {
                        mFanClub.setVisibility(View.VISIBLE);
                        TextView fanClubName = mFanClub.findViewById(R.id.headerview_profile_userchat_fan_club_name);
                        fanClubName.setText("[" + data.getFanClubName() + "]");

                        // The badge image is loaded only when a URL is present.
                        if (!TextUtils.isEmpty(data.getFanClubBadge())) {
                            mGlideRequestManager.load(data.getFanClubBadge()).into((AppCompatImageView) mFanClub.findViewById(R.id.headerview_profile_userchat_fan_club_thumbnail));
                        }
                        // Opens a web view titled with the fan club name at the fan club URL.
                        mFanClub.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StGamerUtil.startCommonWebViewActivity(mAct, data.getFanClubName(), data.getFanClubUrl(), "");
                            }
                        });
                    }
                }

                @Override
                public void onFailure(ErrorInfo error) {

                }

                @Override
                public void onRequest() {

                }
            });

            //배지 리스트
            ArrayList<BadgeData> badgeList = currentUserData.getBadgeList();
            // A vertical list with a 6 dp divider is shown only when there is at least one badge.
            if (badgeList != null && badgeList.size() > 0) {
                badgeListView.addItemDecoration(new RecyclerHorizontalDivider(0, 0, 0, DeviceUtils.dpToPx(mAct, 6), 0, 0, 0, 0));
                badgeListView.setVisibility(View.VISIBLE);
                badgeListView.setLayoutManager(new LinearLayoutManager(mAct, LinearLayoutManager.VERTICAL, false));
                UserBadgeAdapter mBadgeAdatper = new UserBadgeAdapter(mAct, mGlideRequestManager, badgeList);
                badgeListView.setAdapter(mBadgeAdatper);
            }
        }
        return rootView;
    }

    /**
     * Follow and unfollow are only sent when StGamerUtil.login(mAct) returns true.
     */
    private void requestFollow() {
        if (StGamerUtil.login(mAct)) {
            // The tag holds the current state written by setFollowBtn, so the request asks for the
            // opposite; for example, a tag of true sends isFollow false.
            final boolean isFollow = !(Boolean) mFollowBtn.getTag();
            VHttpClientUsage.postFollow(mAct, isFollow, currentUserNo, new VHttpClientListener() {
                @Override
                public void onSuccess(JSONObject response) {
                    // On success the button and the follower count are updated locally, without
                    // re-fetching the user; failures change nothing.
                    setFollowBtn(isFollow);
                    setFollowerCnt(isFollow);
                }

                @Override
                public void onFailure(ErrorInfo error) {

                }

                @Override
                public void onRequest() {

                }
            });
        }
    }

    // 정보 요청
    private void requestUserInfo() {
        // Fetches the user by currentUserNo and renders the result; the spinner turned on here is
        // turned off by the timeline request that settingUserInfo starts, or at once on failure or
        // when parsing yields no data.
        VHttpClientUsage.getUserInfo(mAct, currentUserNo, "", new VHttpClientListener() {
            @Override
            public void onRequest() {
                showRefreshProgress(true);
            }

            @Override
            public void onSuccess(JSONObject o) {
                // The parsed data replaces currentUserData, so later follow counts, reports and
                // donor titles use the fresh copy.
                currentUserData = GHttpClientResponseParser.parseUserData(o);
                settingUserInfo(currentUserData);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                showRefreshProgress(false);
            }
        });
    }

    /**
     * Renders the whole header from one UserData and restarts the timeline; it runs as a task
     * posted to mHandler.
     */
    private void settingUserInfo(UserData userData) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // With nothing parsed, only the spinner is stopped and the header keeps its
                // previous content.
                if (userData == null) {
                    if (refreshLayout != null) refreshLayout.setRefreshing(false);
                    return;
                }

                // The adapter gets a BbsData holding the user and the feed number rather than the
                // bare UserData.
                BbsData bbsData = new BbsData();
                bbsData.setUserData(userData);
                bbsData.setItemNo(userData.getFeedNo());

                mVideoAdapter.setBBS(bbsData);
                // Lets the timeline adapter turn the spinner on or off and ask for page 1 again
                // after it sends something.
                mVideoAdapter.setRefreshListener(new TimelineRecyclerViewAdapter.RefreshListener() {
                    @Override
                    public void onRefresh(boolean on) {
                        refreshLayout.setRefreshing(on);
                    }

                    @Override
                    public void onSend() {
                        requestTimelineList(true);
                    }
                });

                // A new layout manager and the endless wrapper are attached on every call, so each
                // refresh rebuilds the list attachment.
                mTimelineRecyclerView.setLayoutManager(new LinearLayoutManager(mAct, LinearLayoutManager.VERTICAL, false));
                mTimelineRecyclerView.setAdapter(mEndlessAdapter);

                // Always starts from page 1 and bumps listResetCount, so answers still pending
                // from an earlier load are ignored.
                requestTimelineList(true);
                boolean isMe = false;
                // The profile counts as the viewer's own when the stored user number equals
                // currentUserNo; this hides follow and donor rank below.
                isMe = TextUtils.equals(TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO"), currentUserNo);

                String val = userData.getNickName();
                String bgUrl = userData.getBgUrl();
                String thumbUrl = userData.getThumbUrl();
                userData.getEmail();
                String level = userData.getLevel();
                String desc = userData.getDescription();
                String badgeURL = userData.getBadgeURL();
                String grade = userData.getGrade();
                boolean isFollow = userData.isFollow();
                int followerCnt = userData.getFollowerCnt();
                userData.getFollowingCnt();
                int uploadVideoCnt = userData.getUploadVideoCnt();
                String likeCnt = userData.getLikeCnt();
                String broadNo = userData.getBroadNo();

                // 유저 데이터 설정
                mGlideRequestManager.load(thumbUrl).apply(new RequestOptions().error(R.drawable.ic_profile_none)).into(imgviewUserThumb);
                // The thumbnail URL is stored in the tag for mOnClickImage to open in the image
                // viewer.
                imgviewUserThumb.setTag(R.string.tag_info, thumbUrl);
                String mUserColor = userData.getUserColor();
                // The user colour, when not empty, is converted by ColorUtils and used as the
                // avatar border.
                if (!mUserColor.isEmpty()) {
                    int colorCode = ColorUtils.getConvertColor(mAct, mUserColor);
                    imgviewUserThumb.setBorderColor(colorCode);
                }

                // With no background URL a fixed default image is loaded and the tag is left as it
                // was, so on a first load a tap on the background does nothing.
                if (TextUtils.isEmpty(bgUrl)) {
                    Picasso.get().load("http://images.example/background_url/79992095e2cf22ae4319e23a68800bc0.jpg").into(imgviewUserBg);
                } else {
                    Picasso.get().load(bgUrl).into(imgviewUserBg);
                    imgviewUserBg.setTag(R.string.tag_info, bgUrl);
                }

                // For example, a level of "12" shows "Lv.12"; an empty level hides the view.
                if (!TextUtils.isEmpty(level)) {
                    String mUserLevel = "Lv." + level;
                    txtviewUserLevel.setVisibility(View.VISIBLE);
                    txtviewUserLevel.setText(mUserLevel);
                } else {
                    txtviewUserLevel.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(desc)) {
                    txtviewUserDescription.setVisibility(View.GONE);
                } else {
                    txtviewUserDescription.setVisibility(View.VISIBLE);
                    txtviewUserDescription.setText(desc);
                }
                if (currentUserData != null) {
                    StGamerUtil.isLogin(mAct);
                }

                setActionBarTitle(val);

                txtviewUserName.setText(val);

                // The badge image is shown once the bitmap loads and hidden if the load fails.
                mGlideRequestManager
                        .asBitmap()
                        .load(badgeURL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                mBadgeImageView.setVisibility(View.VISIBLE);
                                mBadgeImageView.setImageBitmap(resource);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                mBadgeImageView.setVisibility(View.GONE);
                            }
                        });

                if (!TextUtils.isEmpty(grade)) {
                    mGradeTextView.setVisibility(View.VISIBLE);
                    mGradeTextView.setText(grade);

                } else {
                    mGradeTextView.setVisibility(View.GONE);
                }

                // Also stores the follow state in the button tag for requestFollow.
                setFollowBtn(isFollow);

                // Users cannot follow themselves or open their own donor ranking, so both buttons
                // are hidden on the viewer's own profile.
                if (isMe) {
                    mFollowBtn.setVisibility(View.GONE);
                    mSponsorsRankButton.setVisibility(View.GONE);
                } else {
                    mFollowBtn.setVisibility(View.VISIBLE);
                    mSponsorsRankButton.setVisibility(View.VISIBLE);
                }

                txtviewUploadCnt.setText(uploadVideoCnt + "");

                txtviewFollowerCnt.setText(followerCnt + "");
                txtviewLikeCnt.setText(likeCnt + "");
                // The on-air marker is shown only while there is a broadcast number.
                if (!TextUtils.isEmpty(broadNo)) {
                    txtviewOnAir.setVisibility(View.VISIBLE);
                } else {
                    txtviewOnAir.setVisibility(View.GONE);
                }

                // Rank views are only updated when StGamerUtil.isKoreaApp() returns true;
                // otherwise they stay as laid out.
                if (StGamerUtil.isKoreaApp()) {
                    // An empty rank, or the literal text "null" in any case, hides the background
                    // and both rank groups.
                    if (TextUtils.isEmpty(userData.getRank()) || userData.getRank().equalsIgnoreCase("null")) {
                        mRankBg.setVisibility(View.GONE);
                        mRankMedalGroup.setVisibility(View.GONE);
                        mRankTextGroup.setVisibility(View.GONE);
                    } else {
                        // Ranks "1" to "3" show a medal image; any other value shows formatted
                        // text, for example "7" placed into R.string.common_user_rank.
                        switch (userData.getRank()) {
                            case "1":
                                mRankIcon.setImageResource(R.drawable.rank_md1);
                                mRankMedalGroup.setVisibility(View.VISIBLE);
                                mRankTextGroup.setVisibility(View.GONE);
                                break;
                            case "2":
                                mRankIcon.setImageResource(R.drawable.rank_md2);
                                mRankMedalGroup.setVisibility(View.VISIBLE);
                                mRankTextGroup.setVisibility(View.GONE);
                                break;
                            case "3":
                                mRankIcon.setImageResource(R.drawable.rank_md3);
                                mRankMedalGroup.setVisibility(View.VISIBLE);
                                mRankTextGroup.setVisibility(View.GONE);
                                break;
                            default:
                                mRankText.setText(String.format(mAct.getResources().getString(R.string.common_user_rank), userData.getRank()));
                                mRankTextGroup.setVisibility(View.VISIBLE);
                                mRankMedalGroup.setVisibility(View.GONE);
                                break;
                        }
                        // The rank background shows for every present rank, medal or text.
                        mRankBg.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Only a ProfileActivity with an action bar gets the nickname as its title; elsewhere nothing
     * changes.
     */
    private void setActionBarTitle(String val) {

        if (mAct instanceof ProfileActivity) {
            ActionBar appBar = mAct.getSupportActionBar();
            if (appBar != null) {
                appBar.setTitle(val);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Given only a user number, the user is fetched first.
        if (currentUserData == null) {
            requestUserInfo();
        } else {
            // Data passed in is shown right away; a later swipe refresh replaces it with fetched
            // data.
            settingUserInfo(currentUserData);
        }
    }

    /**
     * Returns quietly when the header has not been created yet.
     */
    private void setFollowBtn(boolean isfollow) {
        if (mFollowBtn == null) return;
        // The tag is the single record of the follow state that requestFollow toggles.
        mFollowBtn.setTag(isfollow);
        if (isfollow) {
            mFollowBtn.setImageResource(R.drawable.btn_follow);
        } else {
            mFollowBtn.setImageResource(R.drawable.btn_unfollow);
        }
    }

    //같이 업데이트 된다.
    private void setFollowerCnt(boolean isfollow) {
        int followerCnt = 0;
        if (currentUserData != null)
            followerCnt = currentUserData.getFollowerCnt();

        // Example: 5 followers become 6 on follow and 4 on unfollow; with 0 followers a follow
        // gives 1 and an unfollow stays at 0.
        if (followerCnt > 0) {
            if (isfollow)
                followerCnt++;
            else
                followerCnt--;
        } else {
            if (followerCnt <= 0) {
                if (isfollow) {
                    followerCnt++;
                } else {
                    followerCnt = 0;
                }
            }
        }

        // The new count is written back so that a later follow or unfollow starts from it.
        if (currentUserData != null) {
            currentUserData.setFollowerCnt(followerCnt);
        }
        txtviewFollowerCnt.setText(followerCnt + "");
    }

    /**
     * Opens the tapped avatar or background in an image viewer, using the URL stored in the view
     * tag.
     */
    private View.OnClickListener mOnClickImage = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A missing tag, an empty URL or the text "null" means there is nothing to show.
            String url = (String) view.getTag(R.string.tag_info);
            if (TextUtils.isEmpty(url) || url.equals("null")) return;
            // A viewer that is already added is dismissed first, so only one is open at a time.
            if (mImageViewerFragment != null && mImageViewerFragment.isAdded()) {
                mImageViewerFragment.dismiss();
            }
            try {
                String myUserNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
                // Another user's images open read-only; the viewer's own images open in DEFAULT
                // mode.
                ImageViewerFragment.MODE mode = !TextUtils.equals(currentUserNo, myUserNo) ? ImageViewerFragment.MODE.READ_ONLY : ImageViewerFragment.MODE.DEFAULT;
                mImageViewerFragment = ImageViewerFragment.newInstance(mode, url);
                mImageViewerFragment.show(getChildFragmentManager(), "ImageViewerFragment");
            } catch (Exception e) {
                LogUtils.logErrorIfDebug(TAG, e.toString());
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search action is hidden whenever this fragment is on screen.
        if (menu != null) {
            final MenuItem searchItem = menu.findItem(R.id.action_search);
            if (searchItem != null) searchItem.setVisible(false);
        }

        // 프로필 액티비티는 있지만 내 프로필은 없다.
        if (mAct instanceof ProfileActivity && StGamerUtil.isLogin(mAct)
                && !TextUtils.equals(currentUserNo, TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO"))) {
            inflater.inflate(R.menu.menu_profile_home, menu);
        }
    }

    /**
     * Returns the superclass result unchanged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.logErrorIfDebug(TAG, "onActivityResult : " + requestCode + " : " + resultCode);
        // Cancelled or failed results are ignored before the request code is checked.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 3002: // 이미지 선택값 전송
                requestImageUpload(data);
                break;
            // Reloads this profile and broadcasts ACTION_REFRESH_USER_INFO so other receivers can
            // reload too.
            case 3006:
                requestUserInfo();
                mAct.sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_REFRESH_USER_INFO"));
                break;
        }
    }

    // 리퀘스트 하고 Picasso load
    private void requestImageUpload(Intent intent) {
        // Uploads the picked image as the profile background and shows the URL the server returns.
        Uri uri = intent.getData();
        if (uri == null) return;

        try {
            // If resolving the file or starting the upload throws, a "file not found" toast is
            // shown and the spinner is turned off.
            File file = FileUtils.getFile(mAct, uri);
            VHttpClientUsage.postProfileEditBg(mAct, file, new VHttpClientListener() {
                @Override
                public void onSuccess(JSONObject o) {
                    if (o != null) {
                        // The new URL is read from "channel_image_url"; an empty value falls back
                        // to the same default image used by settingUserInfo.
                        String bgUrl = o.optString("channel_image_url");
                        LogUtils.logErrorIfDebug(TAG, " bgUrl : " + bgUrl);
                        if (currentUserData != null)
                            currentUserData.setBgUrl(bgUrl);
                        if (TextUtils.isEmpty(bgUrl)) {
                            Picasso.get().load("http://images.example/background_url/79992095e2cf22ae4319e23a68800bc0.jpg").into(imgviewUserBg);
                        } else {
                            Picasso.get().load(bgUrl).into(imgviewUserBg);
                        }
                    }
                    showRefreshProgress(false);
                }

                @Override
                public void onRequest() {
                    showRefreshProgress(true);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    showRefreshProgress(false);
                }

            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            GCommonUI.showToast(mAct, R.string.msg_not_exist_file);

            showRefreshProgress(false);
        }
    }

    /**
     * Loads a page of donors; a fresh load starts at page 1 and builds the dialog, and later calls
     * append the next page to the donor adapter.
     */
    private void requestDonatedUserist(final boolean initData) {
        // Reset to 0 so that the pre-increment below sends page 1.
        if (initData) mDonatedPageNo = 0;
        int pageNo = ++mDonatedPageNo;
        VHttpClientUsage.getDonatedUserList(mAct, currentUserNo, pageNo, DEFAULT_LIST_SIZE, new VHttpClientListener() {
            @Override
            public void onRequest() {
                // Turns load-more off while a request is in flight; it is only turned on again on
                // a full enough page.
                mDonatedEndlessAdapter.onDataReady(false);
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response == null) return;
                ArrayList<UserData> list = GHttpClientResponseParser.parseUserDataList(response);

                // The first page goes to the dialog builder, which moves up to three donors into a
                // top-three header and removes them from this list.
                if (initData) {
                    addHeaderViewDonatedUsers(list);
                } else {
                    mDonatedAdapter.getItems().addAll(list);
                }

                // Because the first page has already lost its top three, 10 returned leaves 7, and
                // 7 is at least 10 - 3, so more is offered; 9 returned leaves 6 and stops paging.
                // Later pages need a full 10.
                if (list != null && (list.size() >= DEFAULT_LIST_SIZE || (initData && list.size() >= DEFAULT_LIST_SIZE - 3))) {
                    mDonatedEndlessAdapter.onDataReady(true);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                LogUtils.logErrorIfDebug(TAG, "onFailure : " + errorInfo);
            }
        });
    }

    /**
     * Posts the change to mHandler, and skips it when the refresh layout has not been bound.
     */
    private void showRefreshProgress(final boolean on) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) refreshLayout.setRefreshing(on);
            }
        });
    }

    // 타임라인서버에서 타임라인 정보 갖고오기
    private void requestTimelineList(final boolean isNew) {
        // A fresh load sets the page to 0 and bumps the reset count; every call then adds one, so
        // a fresh load asks for page 1 and load-more asks for the next page. Example: after pages
        // 1 and 2, a fresh load makes the count, say, 3 and the page 1, and any page 3 answer
        // still carrying count 2 is dropped.
        if (isNew) {
            listPageNo = 0;
            listResetCount++;
        }
        listPageNo++;

        if (!TextUtils.isEmpty(currentUserNo)) {
            // The page and reset count are captured here so that the callback judges the answer by
            // the request that produced it.
            final int pageNo = listPageNo;
            final int resetCount = listResetCount;
            // The stored session key is sent with the timeline request; an empty string is used
            // when none is stored.
            String sessionKey = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_SESSION_KEY", "");
            VHttpClientUsage.getTimeline(mAct, currentUserNo, sessionKey, listPageNo, new VHttpClientListener() {
                @Override
                public void onSuccess(JSONObject o) {
                    // An answer from before a later reset is dropped whole, including its spinner
                    // update.
                    if (resetCount != listResetCount) return;
                    showRefreshProgress(false);
                    // With no adapter or no body, paging stops.
                    if (mVideoAdapter == null || o == null) {
                        mEndlessAdapter.onDataReady(false);
                        return;
                    }
                    ArrayList<TimelineData> timelineDataArrayList = new ArrayList<>();
                    // Entries come from the "pulse" array; those ParseUtil cannot turn into
                    // TimelineData are skipped.
                    JSONArray tlList = o.optJSONArray("pulse");

                    // Any non-empty page keeps load-more on; an empty or missing array turns it
                    // off, which ends paging.
                    if (tlList != null && tlList.length() > 0) {
                        mEndlessAdapter.onDataReady(true);

                        for (int i = 0; i < tlList.length(); i++) {
                            TimelineData data = ParseUtil.getTimeline(tlList.optJSONObject(i));
                            if (data != null) {
                                timelineDataArrayList.add(data);
                            }
                        }
                        // The page number captured with the request decides whether these items
                        // replace or append; responses to a request made before a later reset
                        // are dropped.
                        if (pageNo == 1) {
                            mVideoAdapter.setItems(timelineDataArrayList);
                        } else {
                            mVideoAdapter.getItems().addAll(timelineDataArrayList);
                        }
                    } else {
                        mEndlessAdapter.onDataReady(false);
                    }
                }

                @Override
                public void onRequest() {
                    // Starts the spinner and blocks load-more until this answer arrives.
                    showRefreshProgress(true);
                    mEndlessAdapter.onDataReady(false);
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    showRefreshProgress(false);
                }
            });
        }

    }

    /**
     * Every back press runs onFinish and returns true.
     */
    @Override
    public boolean onBackPressed() {
        onFinish();
        return true;
    }

    /**
     * Builds and shows the donor dialog from the first page: the first three donors go into a
     * top-three header and the rest into a two-column grid fed by the donor adapter.
     */
    private void addHeaderViewDonatedUsers(final ArrayList<UserData> userData) {
        // Nothing is shown without a loaded profile or with an empty first page; the list is then
        // left whole.
        if (currentUserData == null || userData == null || userData.size() == 0) return;
        LayoutInflater inflater = mAct.getLayoutInflater();
        final View view = inflater.inflate(R.layout.headerview_donated_users, null, false);

        // The dialog is built and shown in a posted task, so the title, grid and header set up
        // below are already in place when it appears; any exception there is only logged.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mAct).customView(view, false)
                            .cancelable(true)
                            .canceledOnTouchOutside(true);

                    if (builder != null) {
                        final MaterialDialog materialDialog = builder.build();

                        if (!(mAct instanceof Activity)) {
                            int type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                            }
                            materialDialog.getWindow().setType(type);
                        }

                        materialDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        materialDialog.show();

                        view.findViewById(R.id.headerview_donated_users_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtils.logErrorIfDebug(TAG, e.toString());
                }
            }
        });


        // Title is R.string.title_donated_users filled with the profile owner's nickname.
        TextView title = (TextView) view.findViewById(R.id.headerview_donated_users_title);
        title.setText(String.format(mAct.getString(R.string.title_donated_users), currentUserData.getNickName()));

        // Two columns, except position 0, the top-three header, which spans both; for example
        // position 0 gets 2 and position 1 gets 1.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mAct, 2, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.headerview_donated_users_list);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerHorizontalDivider(0, 0, 0, DeviceUtils.dpToPx(mAct, 18)));
        // The endless wrapper is attached here, so scrolling the dialog grid loads more donors
        // into the same adapter.
        recyclerView.setAdapter(mDonatedEndlessAdapter);

        // Up to three donors fill the three fixed slots; with two donors only slots one and two
        // are filled.
        View top3View = LayoutInflater.from(mAct).inflate(R.layout.headerview_donated_top3, null);
        int size = userData.size();
        if (size > 3) {
            size = 3;
        }
        for (int i = 0; i < size; i++) {
            switch (i) {
                case 0:
                    settingRow(top3View.findViewById(R.id.headerview_donated_top3_1), userData.get(i), i);
                    break;
                case 1:
                    settingRow(top3View.findViewById(R.id.headerview_donated_top3_2), userData.get(i), i);
                    break;
                case 2:
                    settingRow(top3View.findViewById(R.id.headerview_donated_top3_3), userData.get(i), i);
                    break;
            }
        }

        // Removing from the highest index down takes off exactly the first size items; removing
        // forwards would shift the list and drop items 0, 2 and 4.
        for (int i = size - 1; i >= 0; i--) {
            userData.remove(i);
        }

        // Any earlier header is cleared so that reopening the dialog shows a single top-three
        // block.
        mDonatedAdapter.clearHeader();
        mDonatedAdapter.addHeader(top3View);
        mDonatedAdapter.getItems().addAll(userData);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, int position, View v) {
                // Position 0 is the header and is ignored; other rows open the profile of the
                // UserData stored in their tag under R.string.tag_info.
                if (v != null && mDonatedAdapter != null && position != 0) {
                    UserData data = (UserData) v.getTag(R.string.tag_info);
                    StGamerUtil.startProfileActivity(mAct, data, 1);
                }
            }
        });
    }

    /**
     * Fills one top-three slot by reusing the donor adapter's view holder on the fixed slot view,
     * with a larger bold yellow name.
     */
    private void settingRow(View view, final UserData model, int idx) {
        view.setVisibility(View.VISIBLE);
        final String thumbUrl = model.getThumbUrl();
        // The holder only looks up child views here; the slot view is not part of the adapter's
        // list.
        DonatedUsersRecyclerViewAdapter.ContentViewHolder viewHolder = new DonatedUsersRecyclerViewAdapter.ContentViewHolder(view);

        if (viewHolder.imgviewUserThumb != null) {
            mGlideRequestManager.load(thumbUrl).into(viewHolder.imgviewUserThumb);
            viewHolder.imgviewUserThumb.setTag(model);
        }

        String nickname = model.getNickName();
        viewHolder.txtviewUserName.setText(nickname);

        viewHolder.txtviewUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        viewHolder.txtviewUserName.setTextColor(mAct.getResources().getColor(R.color.c_ffdd00));
        viewHolder.txtviewUserName.setTypeface(viewHolder.txtviewUserName.getTypeface(), Typeface.BOLD);

        // -1 means no crown, and the default border colour stays.
        int imgResId = -1;
        int borderColor = ContextCompat.getColor(mAct, R.color.boader_default);
        // Slots 0, 1 and 2 get gold, silver and bronze borders and crowns; any other index keeps
        // the default border and hides the crown.
        switch (idx) {
            case 0:
                borderColor = ContextCompat.getColor(mAct, R.color.gold);
                imgResId = R.drawable.ic_crown_gold;
                break;
            case 1:
                borderColor = ContextCompat.getColor(mAct, R.color.silver);
                imgResId = R.drawable.ic_crown_silver;
                break;
            case 2:
                borderColor = ContextCompat.getColor(mAct, R.color.bronze);
                imgResId = R.drawable.ic_crown_bronze;
                break;
        }

        viewHolder.imgviewUserThumb.setBorderColor(borderColor);
        if (imgResId > -1) {
            viewHolder.imgviewCrown.setImageResource(imgResId);
            viewHolder.imgviewCrown.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgviewCrown.setVisibility(View.GONE);
        }

        // Tapping the slot opens that donor's profile, passing the same 1 as the grid rows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StGamerUtil.startProfileActivity(mAct, model, 1);
            }
        });
    }


}
