/*
 * Shows a paged, pull-to-refresh list of uploaded videos for the user number stored in
 * preferences. Every load goes through requestVideoList. A swipe, the adapter's own reload request
 * and the initial view setup all restart at page 1, while the endless wrapper asks for the next
 * page when the list end is reached. Each response either replaces or extends the adapter's list.
 * Further loading is re-armed only when a full page of 20 came back, and then the empty-state text
 * is toggled from the resulting item count.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.adapter.ProfileMyVideoAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProfileMyVideoFragment extends BaseFragment {

    /**
     * Read once in onCreate and sent as the target user of every video request.
     */
    private String mUserNo;
    /**
     * Page number of the latest request, counted from 1. It is reset to 0 and then incremented, so
     * a fresh load asks for page 1.
     */
    private int mPageNo;
    private SwipeRefreshLayout mRefreshView;
    private ProfileMyVideoAdapter mMainAdapter;
    private EndlessRecyclerViewAdapter mEndlessAdapter;
    private TextView mEmptyText;

    public static ProfileMyVideoFragment newInstance(Bundle args){

        ProfileMyVideoFragment fragment = new ProfileMyVideoFragment();
        if(args != null) fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.f_profile_my_video, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatImageView backBtn = view.findViewById(R.id.f_profile_my_video_list_back);
        backBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                mAct.onBackPressed();
            }
        });


        // The adapter is created before mRefreshView is looked up, which is why onRefresh checks
        // the field for null.
        mMainAdapter = new ProfileMyVideoAdapter(mAct, new ProfileMyVideoAdapter.ProfileMyVideoListener(){
            @Override
            public void requestListData(){
                requestVideoList(true);
            }

            @Override
            public void onRefresh(boolean isRefresh){

                if(mRefreshView != null) {
                    mRefreshView.setRefreshing(isRefresh);
                }
            }
        });

        // The RecyclerView gets this wrapper rather than mMainAdapter, and the wrapper reports
        // reaching the end through onLoadMoreRequested.
        mEndlessAdapter = new EndlessRecyclerViewAdapter(mAct, mMainAdapter, new EndlessRecyclerViewAdapter.RequestToLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                requestVideoList(false);
            }
        });

        mEmptyText = view.findViewById(R.id.txtview_empty_view);

        mRefreshView = view.findViewById(R.id.f_profile_my_video_refresh);
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {

                requestVideoList(true);
            }
        });

        RecyclerView playList = view.findViewById(R.id.f_profile_my_video_list);
        playList.setLayoutManager(new LinearLayoutManager(mAct, LinearLayoutManager.VERTICAL, false));
        playList.setAdapter(mEndlessAdapter);

        // The initial load runs only after every adapter and view field above is assigned, because
        // the request callbacks use all of them.
        requestVideoList(true);
    }

    /**
     * When isFirst is true the load restarts at page 1; when false it advances one page, giving 1,
     * then 2, then 3 on successive load-more calls. The page size of 20 sent here matches the
     * full-page check in onSuccess.
     */
    private void requestVideoList(final boolean isFirst){

        if(isFirst) mPageNo = 0;
        mPageNo++;

        VHttpClientUsage.getUserUploadedVideos(mAct, "vod", mPageNo, "no", mUserNo, 20, "all", new VHttpClientListener() {
            @Override
            public void onRequest() {

                // Load-more is switched off while the request is in flight, so the wrapper cannot
                // fire a second page request at the same time.
                mEndlessAdapter.onDataReady(false);

                GCommonUI.showProgressDialog(mAct);
            }

            @Override
            public void onSuccess(JSONObject response) {

                mRefreshView.setRefreshing(false);

                if(mMainAdapter != null) {

                    if(response != null) {

                        ArrayList<VideoData> videoList = GHttpClientResponseParser.parseVideoList(mAct, response);
                        if(videoList != null){

                            // Page 1 replaces any existing items, as on a refresh; every later
                            // page is appended.
                            if(mPageNo == 1)mMainAdapter.setList(videoList);
                            else mMainAdapter.addList(videoList);

                            // A short page means the end was reached, so load-more stays off; for
                            // example 13 items leave it disabled, while 20 items re-enable it.
                            if(videoList.size() >= 20){

                                mEndlessAdapter.onDataReady(true);
                            }
                        }
                    }
                }

                visibleEmptyView();

                GCommonUI.dismissProgressDialog(mAct);
            }

            @Override
            public void onFailure(ErrorInfo error) {

                mRefreshView.setRefreshing(false);
                // Load-more stays off after an error, so the list stops asking for more pages
                // until a refresh restarts at page 1.
                mEndlessAdapter.onDataReady(false);

                visibleEmptyView();

                GCommonUI.dismissProgressDialog(mAct);
            }
        });
    }

    /**
     * The empty text is shown when the adapter is missing or has no items, and hidden otherwise.
     */
    private void visibleEmptyView(){
        if(mMainAdapter != null && mMainAdapter.getItemCount() > 0){
            mEmptyText.setVisibility(View.GONE);
        }
        else{
            mEmptyText.setVisibility(View.VISIBLE);
        }
    }
}
