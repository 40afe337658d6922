/*
 * Lists the titles of a board's newest posts in a plain ListView. The board travels as a
 * Parcelable argument: onCreateView reads it and builds an empty list, then onViewCreated asks the
 * server for the first page and fills the adapter when the reply arrives. A tap on any row opens
 * the board as a whole and passes the same BbsData on.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lanrivio.streetgamer.data.BbsData;
import com.lanrivio.streetgamer.data.DiscussionData;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.activity.DiscussionListActivity;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A board's tab: the titles of its latest posts; a tap opens the board's screen
 * (DiscussionListActivity) with the board.
 */
public class BbsFragment extends Fragment {
    private static final String TAG = "GGOMA_" + BbsFragment.class.getSimpleName();
    private static final String ARG_BBS_DATA = "tv.streetgamer.intent.extra.EXTRA_VALUE_BBS_DATA";

    private BbsData bbsData;
    private ArrayAdapter<String> adapter;

    public static BbsFragment newInstance(BbsData data) {
        BbsFragment fragment = new BbsFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BBS_DATA, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before onViewCreated, which reads the board's type and item number from this
        // field.
        bbsData = getArguments().getParcelable(ARG_BBS_DATA);
        ListView list = new ListView(inflater.getContext());
        // Starts with an empty backing list, so rows appear only once the request succeeds.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is ignored: every row opens the same board screen, with the
                // board under the same key string used for the fragment argument.
                startActivity(new Intent(getActivity(), DiscussionListActivity.class).putExtra(ARG_BBS_DATA, bbsData));
            }
        });
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests page 1 with 20 posts, sorted by "no" descending, with the four filter strings
        // left empty.
        VHttpClientUsage.getDiscussionList(getActivity(), 1, 20, bbsData.getType(), bbsData.getItemNo(), "", "", "", "", "no", "desc", new VHttpClientListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A reply that arrives after the fragment has left its activity is dropped, since
                // getActivity would then return null for the parser.
                if (response == null || !isAdded()) {
                    return;
                }
                ArrayList<DiscussionData> posts = GHttpClientResponseParser.parseDiscussionList(getActivity(), response);
                if (posts != null) {
                    // Clearing first makes each successful reply replace the rows rather than add
                    // to them; a null parse result leaves the current rows as they are.
                    adapter.clear();
                    for (DiscussionData post : posts) {
                        adapter.add(post.getTitle());
                    }
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
    }
}
