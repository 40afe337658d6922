/*
 * Renders a profile page whose message and follow buttons only show refusal toasts. The page is a
 * paged timeline below a profile header and a post-writing header, plus a dialog listing donating
 * users. onCreate reads the UserData from the arguments. onViewCreated fills the header from it,
 * wires the adapters and loads timeline page 1. Timeline pages come from requestTimelineList
 * through an endless-scroll wrapper, and two counters track the page and discard stale replies.
 * Tapping the sponsor-rank icon fetches the donated users; the first page builds a dialog with the
 * top three in a header and the rest in a grid. onResume hands an image picked by the host
 * activity to the timeline adapter as an attachment.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.AttachData;
import com.lanrivio.streetgamer.data.BadgeData;
import com.lanrivio.streetgamer.data.BbsData;
import com.lanrivio.streetgamer.data.ErrorInfo;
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
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.FileUtils;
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

/**
 * Implements the activity's back-press listener so a back press while this fragment is shown
 * closes it through onFinish instead of the default handling.
 */
public class ProfileMyFragment extends BaseFragment implements BaseActivity.OnBackPressedListener {

    /**
     * Page size sent with each donated-users request; it also decides when more donated pages may
     * be loaded. The timeline request does not pass it.
     */
    private static final int DEFAULT_LIST_SIZE = 10;

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mTimelineRecyclerView;
    private TimelineRecyclerViewAdapter mVideoAdapter;
    private DonatedUsersRecyclerViewAdapter mDonatedAdapter;
    private EndlessRecyclerViewAdapter mEndlessAdapter;
    private EndlessRecyclerViewAdapter mDonatedEndlessAdapter;
    private UserData mUserData;
    private RequestManager mGlideRequestManager;
    /**
     * Last page requested for each list. Both are reset to 0 on an initial load and incremented
     * before each request, so the first request asks for page 1.
     */
    private int mListPageNo, mDonatedPageNo;
    /**
     * Counts initial timeline loads. Each request captures the value so a reply to a request made
     * before a later reset can be recognised and ignored.
     */
    private int mListResetCount;

    /**
     * Holds at most one attachment. It is rebuilt on every addAttachment call and handed to the
     * timeline adapter.
     */
    private ArrayList<AttachData> mAttachDataList;

    /**
     * Callers pass a bundle holding the user under the key read in onCreate; onViewCreated reads
     * that user's badge counts at once. A null bundle leaves the arguments unset.
     */
    public static ProfileMyFragment newInstance(Bundle args) {
        ProfileMyFragment fragment = new ProfileMyFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One Glide manager with animations turned off is shared by the timeline adapter, the
        // badge list and the top-three donor rows, so image loads follow this fragment's
        // lifecycle.
        mGlideRequestManager = Glide.with(mAct).setDefaultRequestOptions(new RequestOptions().dontAnimate());
        Bundle args = getArguments();
        if (args != null) {
            mUserData = args.getParcelable("tv.streetgamer.fragmentKEY_VALUE_USER_DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent; the view is attached by the fragment machinery after it is
        // returned.
        return inflater.inflate(R.layout.fragment_profile_user, null, false);
    }


    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        // The profile header is inflated on its own and later added as header 0 of the timeline
        // adapter, so it scrolls with the timeline.
        View headerView = mAct.getLayoutInflater().inflate(R.layout.headerview_profile_user, null);
        AppCompatImageView imgviewProfileBg = headerView.findViewById(R.id.headerview_profile_user_background);
        TextView txtviewProfileDesc = headerView.findViewById(R.id.headerview_profile_user_desc);

        AppCompatImageView imgviewProfileThumb = headerView.findViewById(R.id.headerview_profile_user_thumbnail);
        TextView txtviewProfileLevel = headerView.findViewById(R.id.headerview_profile_user_level);
        TextView txtviewUserName = headerView.findViewById(R.id.headerview_profile_user_nickname);

        TextView txtviewVideoCount = headerView.findViewById(R.id.headerview_profile_user_upload_cnt);
        TextView txtviewFollowCnt = headerView.findViewById(R.id.headerview_profile_user_follow_cnt);
        TextView txtviewLikeCnt = headerView.findViewById(R.id.headerview_profile_user_like_cnt);

        AppCompatImageView imgviewSponsorRank = headerView.findViewById(R.id.headerview_profile_user_sponsor_rank);
        AppCompatImageView imgviewProfileBadge = headerView.findViewById(R.id.headerview_profile_user_badge);
        TextView txtviewOnAir = headerView.findViewById(R.id.headerview_profile_user_on_air);

        TextView txtviewProfileGrade = headerView.findViewById(R.id.headerview_profile_user_grade);
        AppCompatImageView imgviewProfileMessage = headerView.findViewById(R.id.headerview_profile_user_msg);
        AppCompatImageView imgviewProfileFollow = headerView.findViewById(R.id.headerview_profile_user_follow);
        AppCompatImageView imgviewProfileReport = headerView.findViewById(R.id.headerview_profile_user_report);


        Group groupRankMedal = headerView.findViewById(R.id.headerview_profile_user_rank_medal_group);
        Group groupRankInfo = headerView.findViewById(R.id.headerview_profile_user_rank_text_group);
        AppCompatImageView imgviewRankMadel = headerView.findViewById(R.id.headerview_profile_user_rank_medal);
        AppCompatImageView imgviewRankBg = headerView.findViewById(R.id.headerview_profile_user_rank_bg);
        TextView txtviewRankInfo = headerView.findViewById(R.id.headerview_profile_user_rank_text);

        RecyclerView recyclerViewBadgeList = headerView.findViewById(R.id.headerview_profile_user_badge_list);

        ImageView badgeIcon1 = headerView.findViewById(R.id.ic_badge_1_profile);
        ImageView badgeIcon2 = headerView.findViewById(R.id.ic_badge_2_profile);
        ImageView badgeIcon3 = headerView.findViewById(R.id.ic_badge_3_profile);
        TextView textBadge1 = headerView.findViewById(R.id.txt_badge_1_profile);
        TextView textBadge2 = headerView.findViewById(R.id.txt_badge_2_profile);
        TextView textBadge3 = headerView.findViewById(R.id.txt_badge_3_profile);


        // A count of "0" hides that top-rank badge icon and its text. Any other string, numeric or
        // not, is shown as-is.
        if(!mUserData.getTop1AllCnt().equals("0")){
            textBadge1.setText(String.format("%s", mUserData.getTop1AllCnt()));}
        else {
            badgeIcon1.setVisibility(View.GONE);textBadge1.setVisibility(View.GONE);}

        if(!mUserData.getTop2AllCnt().equals("0")){
            textBadge2.setText(String.format("%s", mUserData.getTop2AllCnt()));
        }else {badgeIcon2.setVisibility(View.GONE); textBadge2.setVisibility(View.GONE);}

        if(!mUserData.getTop3AllCnt().equals("0")){
            textBadge3.setText(String.format("%s", mUserData.getTop3AllCnt()));
        }else{badgeIcon3.setVisibility(View.GONE); textBadge3.setVisibility(View.GONE);}


        // The three counts are written again here whether or not the row was hidden above, so a
        // hidden row still holds its value.
        textBadge1.setText(String.format("%s", mUserData.getTop1AllCnt()));
        textBadge2.setText(String.format("%s", mUserData.getTop2AllCnt()));
        textBadge3.setText(String.format("%s", mUserData.getTop3AllCnt()));


        // Messaging and following oneself are refused with a toast, and the report button is
        // hidden, because this fragment shows the page owner's own profile.
        imgviewProfileMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GCommonUI.showStGamerToast(mAct, R.string.not_send_msg_my_self);
            }
        });

        imgviewProfileFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GCommonUI.showStGamerToast(mAct, R.string.not_follow_my_self);
            }
        });

        imgviewProfileReport.setVisibility(View.GONE);

        /* 타임 라인 */
        mTimelineRecyclerView = contentView.findViewById(R.id.fragment_profile_user_timeline);
        // The timeline adapter set on the list is the endless wrapper, not mVideoAdapter itself;
        // the wrapper appends a loading row and asks for more pages.
        mTimelineRecyclerView.setLayoutManager(new LinearLayoutManager(mAct, LinearLayoutManager.VERTICAL, false));

        mVideoAdapter = new TimelineRecyclerViewAdapter(mAct, false, mGlideRequestManager);
        // Lets the timeline adapter drive the pull-to-refresh spinner. After onSend it reloads
        // from page 1, so a new post appears at the top.
        mVideoAdapter.setRefreshListener(new TimelineRecyclerViewAdapter.RefreshListener() {
            @Override
            public void onRefresh(boolean isShow) {
                mRefreshLayout.setRefreshing(isShow);
            }

            @Override
            public void onSend() {
                requestTimelineList(true);
            }
        });

        // When the user scrolls to the end and the wrapper has been told data is ready, it asks
        // for the next page; requestTimelineList(false) keeps the current list and appends.
        mEndlessAdapter = new EndlessRecyclerViewAdapter(mAct, mVideoAdapter, new EndlessRecyclerViewAdapter.RequestToLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestTimelineList(false);
            }
        });

        // Inflating against a throwaway ViewGroup, with attachToRoot false, lets the layout_
        // attributes of the write header be turned into layout params without attaching it
        // anywhere; its onLayout is empty because it is never laid out.
        View writeHeader = mAct.getLayoutInflater().inflate(R.layout.headerview_timeline_write, new ViewGroup(mAct) {
            @Override
            protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
            }
        }, false);

        // The adapter receives a board item built from the profile user and their feed number, and
        // the write header posts against it. The two headers take slots 0 and 1, profile header
        // first.
        final BbsData bbs = new BbsData();
        bbs.setUserData(mUserData);
        bbs.setItemNo(mUserData.getFeedNo());
        mVideoAdapter.setBBS(bbs);
        mVideoAdapter.addHeader(0, headerView);
        mVideoAdapter.addHeader(1, writeHeader);
        mTimelineRecyclerView.setAdapter(mEndlessAdapter);

        // Found after the timeline listener is built; that listener only touches mRefreshLayout
        // when called, which happens after this assignment.
        mRefreshLayout = contentView.findViewById(R.id.refreshlayout);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestTimelineList(true);
            }
        });

        if (mUserData != null) {
            // With no background URL a fixed default background image is loaded instead, so the
            // header never keeps an empty background.
            if (!TextUtils.isEmpty(mUserData.getBgUrl())) {
                Picasso.get().load(mUserData.getBgUrl()).into(imgviewProfileBg);
            } else {
                Picasso.get().load("http://img.gamesite.example/background_url/79992095e2cf22ae4319e23a68800bc0.jpg").into(imgviewProfileBg);
            }
            txtviewProfileDesc.setText(mUserData.getDescription());

            if (!TextUtils.isEmpty(mUserData.getThumbUrl())) {
                Picasso.get().load(mUserData.getThumbUrl()).into(imgviewProfileThumb);
            }
            // The level is shown only if it parses as an int. For example "12" gives "Lv.12",
            // while an empty or non-numeric level leaves just "Lv.".
            String level = "Lv.";
            try {
                int value = Integer.valueOf(mUserData.getLevel());
                level = "Lv." + value;
            } catch (Exception e) {

            }

            txtviewProfileLevel.setText(level);
            txtviewUserName.setText(mUserData.getNickName());

            txtviewVideoCount.setText(String.valueOf(mUserData.getUploadVideoCnt()));

            txtviewFollowCnt.setText(String.valueOf(mUserData.getFollowerCnt()));
            txtviewLikeCnt.setText(String.valueOf(mUserData.getLikeCnt()));


            // The sponsor-rank icon opens the donated-users dialog; passing true restarts that
            // list at page 1, and the first page builds the dialog.
            imgviewSponsorRank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDonatedUserist(true);
                }
            });

            txtviewProfileGrade.setText(mUserData.getGrade());

            if (TextUtils.isEmpty(mUserData.getBadgeURL())) {
                imgviewProfileBadge.setVisibility(View.GONE);
            } else {
                Picasso.get().load(mUserData.getBadgeURL()).into(imgviewProfileBadge);
            }
            // Any non-empty broadcast number marks the user as on air.
            if (TextUtils.isEmpty(mUserData.getBroadNo())) {
                txtviewOnAir.setVisibility(View.GONE);
            } else {
                txtviewOnAir.setVisibility(View.VISIBLE);
            }

            // Rank display applies only when StGamerUtil.isKoreaApp() is true; otherwise both rank
            // groups and the background keep their layout defaults.
            if (StGamerUtil.isKoreaApp()) {
                // The rank is compared as a string, and the literal text "null" is treated like an
                // empty rank, so both hide every rank view.
                if (!TextUtils.isEmpty(mUserData.getRank()) && !mUserData.getRank().equals("null")) {
                    // Ranks "1" to "3" show the matching medal image. Any other value is formatted
                    // into text, so rank "7" shows the common_user_rank string filled with "7".
                    switch (mUserData.getRank()) {
                        case "1":
                            imgviewRankMadel.setImageResource(R.drawable.rank_md1);
                            groupRankMedal.setVisibility(View.VISIBLE);
                            groupRankInfo.setVisibility(View.GONE);
                            break;
                        case "2":
                            imgviewRankMadel.setImageResource(R.drawable.rank_md2);
                            groupRankMedal.setVisibility(View.VISIBLE);
                            groupRankInfo.setVisibility(View.GONE);
                            break;
                        case "3":
                            imgviewRankMadel.setImageResource(R.drawable.rank_md3);
                            groupRankMedal.setVisibility(View.VISIBLE);
                            groupRankInfo.setVisibility(View.GONE);
                            break;
                        default:
                            txtviewRankInfo.setText(String.format(mAct.getResources().getString(R.string.common_user_rank), mUserData.getRank()));
                            groupRankInfo.setVisibility(View.VISIBLE);
                            groupRankMedal.setVisibility(View.GONE);
                            break;
                    }
                    imgviewRankBg.setVisibility(View.VISIBLE);
                } else {
                    imgviewRankBg.setVisibility(View.GONE);
                    groupRankMedal.setVisibility(View.GONE);
                    groupRankInfo.setVisibility(View.GONE);
                }
            }

            // The badge list is set up only when the user has badges: a vertical list with a 6 dp
            // divider. With no badges it stays at its layout visibility.
            ArrayList<BadgeData> badgeDataList = mUserData.getBadgeList();
            if (badgeDataList != null && badgeDataList.size() > 0) {
                recyclerViewBadgeList.addItemDecoration(new RecyclerHorizontalDivider(
                        0, 0, 0, DeviceUtils.dpToPx(mAct, 6), 0,
                        0, 0, 0));
                recyclerViewBadgeList.setVisibility(View.VISIBLE);
                recyclerViewBadgeList.setLayoutManager(new LinearLayoutManager(mAct, RecyclerView.VERTICAL, false));
                recyclerViewBadgeList.setAdapter(new UserBadgeAdapter(mAct, mGlideRequestManager, badgeDataList));
            }
        }

        // The donated adapter and its endless wrapper are created here but only attached to a list
        // when the dialog's view is built in addHeaderViewDonatedUsers.
        mDonatedAdapter = new DonatedUsersRecyclerViewAdapter(mAct);
        mDonatedEndlessAdapter = new EndlessRecyclerViewAdapter(mAct, mDonatedAdapter, new EndlessRecyclerViewAdapter.RequestToLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestDonatedUserist(false);
            }
        });

        // Loads the first timeline page; the initial load also increments the reset counter.
        requestTimelineList(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the host is a ProfileActivity holding a URI, that URI is turned into an attachment
        // on every resume while it stays set.
        if (mAct instanceof ProfileActivity) {
            Uri uri = ((ProfileActivity) mAct).getUri();
            if (uri != null) {
                addAttachment(uri);
            }
        }
    }

    /**
     * Fetches one page of users who donated to the profile owner. With isInit the page restarts at
     * 1 and the reply builds the dialog; otherwise the reply is appended to the open list.
     */
    private void requestDonatedUserist(boolean isInit) {

        if (isInit) {
            mDonatedPageNo = 0;
        }

        mDonatedPageNo++;

        VHttpClientUsage.getDonatedUserList(mAct, mUserData.getUserNo(), mDonatedPageNo, DEFAULT_LIST_SIZE, new VHttpClientListener() {
            @Override
            public void onSuccess(JSONObject response) {

                if (response == null) {
                    return;
                }

                ArrayList<UserData> datas = GHttpClientResponseParser.parseUserDataList(response);

                // The first page goes through addHeaderViewDonatedUsers, which moves up to three
                // entries into the top-three header and removes them from this same list.
                if (isInit) {
                    addHeaderViewDonatedUsers(datas);
                } else {
                    mDonatedAdapter.getItems().addAll(datas);
                }

                // More pages are offered only after a full page. After the first page the top
                // three are already removed, so a full first page of 10 leaves 7 and the isInit
                // branch accepts 7.
                if (datas != null && (datas.size() >= DEFAULT_LIST_SIZE || (isInit && datas.size() >= 7))) {
                    mDonatedEndlessAdapter.onDataReady(true);
                }
            }

            // Failures are ignored. Load-more stays disabled from onRequest, so no further pages
            // are asked for.
            @Override
            public void onFailure(ErrorInfo error) {
            }

            @Override
            public void onRequest() {
                // Each request first disables load-more so the wrapper does not ask again while
                // this page is in flight.
                mDonatedEndlessAdapter.onDataReady(false);
            }
        });
    }

    /**
     * Builds the donated-users dialog from the first page. It returns without doing anything when
     * the profile user is null or the page is null or empty.
     */
    private void addHeaderViewDonatedUsers(ArrayList<UserData> datas) {

        if (mUserData == null || datas == null || datas.size() == 0) {
            return;
        }

        View view = mAct.getLayoutInflater().inflate(R.layout.headerview_donated_users, null, false);

        // The dialog is shown from a Runnable posted to the current thread's looper. It therefore
        // runs after the rest of this method has filled in the title, list and header of the same
        // view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                // Any exception while building or showing the dialog is swallowed, so a failed
                // show leaves the screen unchanged.
                try {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mAct)
                            .customView(view, false)
                            .cancelable(true)
                            .canceledOnTouchOutside(true);

                    if (builder != null) {

                        final MaterialDialog materialDialog = builder.build();

                        // Without an activity the dialog needs a system window type
                        if (!(mAct instanceof Activity)) {
                            int flag;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                flag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                            } else {
                                flag = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                            }
                            materialDialog.getWindow().setType(flag);
                        }

                        // The window behind the dialog is not dimmed.
                        materialDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        materialDialog.show();

                        // The close button is wired only after the dialog exists, since it
                        // dismisses that instance.
                        view.findViewById(R.id.headerview_donated_users_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                            }
                        });
                    }
                } catch (Exception ex) {
                }
            }
        });

        TextView txtviewTitle = view.findViewById(R.id.headerview_donated_users_title);
        // The title formats title_donated_users with the profile user's nickname.
        txtviewTitle.setText(String.format(mAct.getString(R.string.title_donated_users), mUserData.getNickName()));

        // A two-column grid in which position 0, the top-three header, spans both columns and
        // every later row takes one. For example, rows 1 and 2 share the second line of the grid.
        GridLayoutManager layoutManager = new GridLayoutManager(mAct, 2, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.headerview_donated_users_list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerHorizontalDivider(
                0, 0, 0, DeviceUtils.dpToPx(mAct, 18)));
        recyclerView.setAdapter(mDonatedEndlessAdapter);

        // Fills at most three slots. With 5 donors, datasize becomes 3 and slots 1 to 3 get
        // entries 0 to 2 with ranks 0 to 2; with 2 donors only the first two slots are set.
        View donatedHeader = LayoutInflater.from(mAct).inflate(R.layout.headerview_donated_top3, null);
        int datasize = datas.size();
        if (datasize > 3) {
            datasize = 3;
        }
        for (int i = 0; i < datasize; i++) {
            switch (i) {
                case 0:
                    settingRow(donatedHeader.findViewById(R.id.headerview_donated_top3_1), datas.get(i), i);
                    break;
                case 1:
                    settingRow(donatedHeader.findViewById(R.id.headerview_donated_top3_2), datas.get(i), i);
                    break;
                case 2:
                    settingRow(donatedHeader.findViewById(R.id.headerview_donated_top3_3), datas.get(i), i);
                    break;
            }
        }

        // The top entries are shown in the header, so drop them from the list
        for (int i = (datasize - 1); i >= 0; i--) {
            // Removing from the highest index down keeps every index still to be removed valid.
            // With datasize 3 this removes index 2, then 1, then 0.
            datas.remove(i);
        }

        // The header and items are replaced rather than added to, so opening the dialog again does
        // not repeat earlier donors.
        mDonatedAdapter.clearHeader();
        mDonatedAdapter.addHeader(donatedHeader);
        mDonatedAdapter.getItems().clear();
        mDonatedAdapter.getItems().addAll(datas);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Position 0 is the top-three header, whose rows handle their own clicks in
                // settingRow. Other rows open the profile of the UserData stored as the row's tag.
                if (v == null || mDonatedAdapter == null || position == 0) {
                    return;
                }
                UserData info = (UserData) v.getTag(R.string.tag_info);
                StGamerUtil.startProfileActivity(mAct, info, 1);
            }
        });
    }

    /**
     * Spinner changes are posted through the fragment's handler, and the null check covers a post
     * that runs while the layout is not set.
     */
    private void showRefreshProgress(final boolean isShow) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(isShow);
            }
        });
    }

    @Override
    public boolean onBackPressed() {

        // Closes through onFinish and returns true, which marks the back press as handled.
        onFinish();
        return true;
    }


    /**
     * Loads one timeline page. isInit restarts at page 1 and starts a new generation; otherwise
     * the next page is appended. Nothing is sent when the user number is empty, though the page
     * counter has already moved on.
     */
    private void requestTimelineList(boolean isInit) {

        if (isInit) {
            mListPageNo = 0;
            mListResetCount++;
        }

        mListPageNo++;
        // The page and generation are copied into finals so the callback judges its reply by the
        // values at request time, not by later changes.
        final int pageNo = mListPageNo;
        final int resetCount = mListResetCount;

        if (!TextUtils.isEmpty(mUserData.getUserNo())) {
            // The stored session key goes with the request, or an empty string when none is saved.
            String sessionKey = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_SESSION_KEY", "");

            VHttpClientUsage.getTimeline(mAct, mUserData.getUserNo(), sessionKey, mListPageNo, new VHttpClientListener() {

                @Override
                public void onSuccess(JSONObject response) {
                    // A response to a request made before a later reset is dropped.
                    if (resetCount != mListResetCount) return;
                    showRefreshProgress(false);

                    // A missing adapter, a null reply or a reply whose "pulse" array is absent or
                    // empty stops paging: load-more is disabled and the list is left as it was.
                    if (mVideoAdapter == null || response == null) {
                        mEndlessAdapter.onDataReady(false);
                        return;
                    }

                    JSONArray jsonArray = response.optJSONArray("pulse");
                    if (jsonArray == null || jsonArray.length() <= 0) {
                        mEndlessAdapter.onDataReady(false);
                        return;
                    }


                    ArrayList<TimelineData> timelines = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries that ParseUtil.getTimeline cannot turn into a TimelineData are
                        // skipped, so a page can add fewer items than the array holds.
                        TimelineData data = ParseUtil.getTimeline(jsonArray.optJSONObject(i));
                        if (data != null) {
                            Log.d("tiger", "onSuccess: "+data.getDesc());
                            timelines.add(data);
                        }
                    }

                    // The page number is the one taken when the request was made. Page
                    // 1 replaces the list and later pages append to it.
                    if (pageNo == 1) {
                        mVideoAdapter.setItems(timelines);
                    } else {
                        mVideoAdapter.getItems().addAll(timelines);
                    }
                    // Load-more is re-enabled only after a page that had entries, so an empty page
                    // ends paging until the next refresh.
                    mEndlessAdapter.onDataReady(true);
                }

                @Override
                public void onFailure(ErrorInfo error) {
                    // A failure only hides the spinner. Load-more stays disabled from onRequest,
                    // so scrolling does not retry until a refresh reloads page 1.
                    showRefreshProgress(false);
                }

                @Override
                public void onRequest() {
                    // Before each request the spinner is shown and load-more is paused.
                    showRefreshProgress(true);
                    mEndlessAdapter.onDataReady(false);
                }
            });
        }
    }

    /**
     * Turns a content URI into a single picture attachment, with the resolved file path for upload
     * and the URI string as its thumbnail. A URI that resolves to no file shows a toast and leaves
     * the current attachments in place.
     */
    private void addAttachment(Uri uri) {
        File file = FileUtils.getFile(mAct, uri);
        if (file != null) {
            String filePath = file.getPath();

            AttachData data = new AttachData();
            data.setType(AttachData.TYPE.PIC);
            data.setFilePath(filePath);
            data.setThumbUrl(uri.toString());

            // A new list each time, so the newest picked image replaces any earlier attachment.
            mAttachDataList = new ArrayList<>();
            mAttachDataList.add(data);

            mVideoAdapter.setAttachDataList(mAttachDataList);
        } else {
            GCommonUI.showToast(DeviceUtils.getContext(), R.string.msg_not_exist_file);
        }
    }

    /**
     * Fills one top-three slot by reusing the donated adapter's row holder on the included view.
     * Rank 0, 1 and 2 get a gold, silver and bronze crown with a matching border; any other
     * position keeps the default border with no crown.
     */
    private void settingRow(View itemView, final UserData model, int position) {

        itemView.setVisibility(View.VISIBLE);

        String strTumbNail = model.getThumbUrl();

        DonatedUsersRecyclerViewAdapter.ContentViewHolder contentRowViewHolder = new DonatedUsersRecyclerViewAdapter.ContentViewHolder(itemView);
        if (contentRowViewHolder.imgviewUserThumb != null) {
            mGlideRequestManager
                    .load(strTumbNail)
                    .into(contentRowViewHolder.imgviewUserThumb);

            contentRowViewHolder.imgviewUserThumb.setTag(model);
        }

        String title = model.getNickName();
        contentRowViewHolder.txtviewUserName.setText(title);
        // Top-three names are styled larger, at 16 sp, in the c_ffdd00 colour and bold, on top of
        // the row's existing typeface.
        contentRowViewHolder.txtviewUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentRowViewHolder.txtviewUserName.setTextColor(mAct.getResources().getColor(R.color.c_ffdd00));
        contentRowViewHolder.txtviewUserName.setTypeface(contentRowViewHolder.txtviewUserName.getTypeface(), Typeface.BOLD);

        // -1 marks "no crown", so the check below hides the crown for any position outside 0 to 2.
        int drawableId = -1;
        int boderColor = ContextCompat.getColor(mAct, R.color.boader_default);

        switch (position) {
            case 0:
                drawableId = R.drawable.ic_crown_gold;
                boderColor = ContextCompat.getColor(mAct, R.color.gold);
                break;
            case 1:
                drawableId = R.drawable.ic_crown_silver;
                boderColor = ContextCompat.getColor(mAct, R.color.silver);
                break;
            case 2:
                drawableId = R.drawable.ic_crown_bronze;
                boderColor = ContextCompat.getColor(mAct, R.color.bronze);
                break;
        }

        contentRowViewHolder.imgviewUserThumb.setBorderColor(boderColor);

        if (drawableId > -1) {
            contentRowViewHolder.imgviewCrown.setImageResource(drawableId);
            contentRowViewHolder.imgviewCrown.setVisibility(View.VISIBLE);
        } else {
            contentRowViewHolder.imgviewCrown.setVisibility(View.GONE);
        }

        // Tapping the slot opens that donor's profile, the same call the grid rows make.
        contentRowViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StGamerUtil.startProfileActivity(mAct, model, 1);
            }
        });
    }
}
