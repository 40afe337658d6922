/*
 * Dialog that lists the users who donated to a target user, loading them from the server 20 at a
 * time. The arguments carry the target user number and an optional title, and onAttach copies them
 * into fields before onCreateView reads the title. onViewCreated requests page 1, and the endless
 * scroll listener asks for later pages. Each successful response is parsed and appended to the
 * adapter. Tapping a row opens the profile of the UserData stored in that row's view tag.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.adapter.DonatedUsersRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.common.EndlessRecyclerViewScrollListener;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.ArrayList;

import org.json.JSONObject;

public class DonatedUserListDialogFragment extends DialogFragment {

    private static final String TAG = "GGOMA_" + DonatedUserListDialogFragment.class.getSimpleName();


    // Adapter
    private DonatedUsersRecyclerViewAdapter mAdapter;

    // Activity
    private Activity mAct;

    /**
     * These defaults remain only when there are no arguments; otherwise they take the getString
     * results, which are null for a missing key.
     */
    private String mTargetUserNo = "";
    private String mTitle = "";

    public static DonatedUserListDialogFragment newInstance(String userNo) {
        // With an empty title, onCreateView leaves the title view hidden.
        return newInstance(userNo, "");
    }

    public static DonatedUserListDialogFragment newInstance(String userNo, String title) {
        Bundle args = new Bundle();
        args.putString("tv.streetgamer.fragmentKEY_VALUE_USER_NO", userNo);
        args.putString("tv.streetgamer.fragmentKEY_VALUE_TITLE", title);

        DonatedUserListDialogFragment fragment = newInstance(args);
        return fragment;
    }

    public static DonatedUserListDialogFragment newInstance(Bundle args) {
        DonatedUserListDialogFragment fragment = new DonatedUserListDialogFragment();

        // When args is null, the fragment has no arguments and onAttach keeps the default fields.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // The attaching context must be an Activity, or this cast throws.
        mAct = (Activity) ctx;

        Bundle args = getArguments();
        if (args != null) {
            mTargetUserNo = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_USER_NO");
            mTitle = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_TITLE");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_donated_user_list, container, false);

        if (!TextUtils.isEmpty(mTitle)) {
            TextView textView = (TextView) rootView.findViewById(R.id.title);
            textView.setText(mTitle);
            textView.setVisibility(View.VISIBLE);
        }

        mAdapter = new DonatedUsersRecyclerViewAdapter(mAct, -1);
        final GridLayoutManager manager = new GridLayoutManager(mAct, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The first three positions each take both spans, so they fill a full row; later
                // items share rows in pairs, for example positions 3 and 4 sit side by side.
                if (position < 3)
                    return 2;
                else
                    return 1;
            }
        });

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipToPadding(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

                // Further pages are requested only after at least 20 items are loaded, so if page
                // 1 returns, say, 12 users, no more requests are made.
                if (totalItemsCount >= 20)
                    requestDonatedUserist(page);
            }
        });

        ItemClickSupport.addTo(recyclerView)
                .setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // The adapter must have tagged the item view with its UserData under
                        // R.string.tag_info.
                        UserData data = (UserData) v.getTag(R.string.tag_info);
                        StGamerUtil.startProfileActivity(mAct, data, 1);
                    }
                });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter already exists here because onCreateView built it, so page 1 can fill it.
        requestDonatedUserist(1);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Lets a tap outside the dialog dismiss it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pages start at 1, and the size of 20 matches the threshold in onLoadMore.
     */
    private void requestDonatedUserist(int page) {
        VHttpClientUsage.getDonatedUserList(mAct, mTargetUserNo, page,
                20, new VHttpClientListener() {
                    @Override
                    public void onRequest() {
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response == null)
                            return;

                        ArrayList<UserData> list = GHttpClientResponseParser.parseUserDataList(response);
                        if (list != null) {
                            // Results are appended and never cleared, so the pages build up in the
                            // order their responses arrive.
                            mAdapter.getItems().addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(ErrorInfo error) {
                        // On failure the list stays as it is; the error is only logged.
                        LogUtils.n(TAG, "onFailure : " + error);
                    }
                });
    }
}
