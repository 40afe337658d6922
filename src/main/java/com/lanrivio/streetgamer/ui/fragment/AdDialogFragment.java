/*
 * A dialog that lists ad games one page at a time. onAttach stores the host activity, and
 * onCreateView builds a recycler whose item adapter is wrapped in an endless adapter that calls
 * requestAdList(false) when more rows are needed. onViewCreated then fetches the first page, and
 * every response appends to the item adapter's JsonArray. A tap on a row header opens the game's
 * video list, and a tap on the row itself opens its tracking link in a browser.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.adapter.AdGameRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.adapter.WrapContentLinearLayoutManager;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.common.OnFragmentInteractionListener;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import org.json.JSONObject;

//간이 광고 처리용
public class AdDialogFragment extends AppCompatDialogFragment {
    private static final String TAG = AdDialogFragment.class.getSimpleName();
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so it is already set
     * when the adapters are built.
     */
    private Activity mAct;
    private OnFragmentInteractionListener mListener;
    /**
     * The 1-based number of the page most recently requested, where 0 means none has been
     * requested yet.
     */
    private int mPageNo = 0;
    private AdGameRecyclerViewAdapter mAdapter;
    /**
     * Wraps mAdapter and adds a loading row; onDataReady(true) allows it to ask for another page,
     * and false stops it from asking.
     */
    private EndlessRecyclerViewAdapter mEndlessRecyclerViewAdapter;

    public static AdDialogFragment newInstance() {
        AdDialogFragment fragment = new AdDialogFragment();

        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ad_dialog, container, false);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mAct);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new AdGameRecyclerViewAdapter(mAct);

        mEndlessRecyclerViewAdapter = new EndlessRecyclerViewAdapter(mAct, mAdapter, new EndlessRecyclerViewAdapter.RequestToLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestAdList(false);
            }
        });
        // Loading more stays off until the first page arrives, so the endless adapter does not
        // start a second request while the first is still running.
        mEndlessRecyclerViewAdapter.onDataReady(false);
        recyclerView.setAdapter(mEndlessRecyclerViewAdapter);

        mAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only clicks on the row header are handled, and any other view id is ignored.
                switch (view.getId()) {
                    case R.id.layout_header: {
                        JsonObject tag = (JsonObject) view.getTag(R.string.tag_info);
                        if (tag != null) {
                            try {
                                // The Gson tag is converted to org.json through its string form
                                // because parseGameData takes a JSONObject.
                                JSONObject json = new JSONObject(tag.toString());
                                GameData gameData = GHttpClientResponseParser.parseGameData(json);
                                StGamerUtil.startGameVideoListActivity(mAct, gameData);
                            } catch (Exception e) {
                                LogUtils.d(TAG, e.toString());
                            }
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        });

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                if (view != null) {
                    JsonObject tag = (JsonObject) view.getTag(R.string.tag_info);
                    if (tag != null) {
                        try {
                            JSONObject json = new JSONObject(tag.toString());
                            // optString gives an empty string when the key is missing, and that
                            // value is passed to openBrowser as is.
                            String link = json.optString("tracking_link");
                            StGamerUtil.openBrowser(mAct, link);
                        } catch (Exception e) {
                            LogUtils.d(TAG, e.toString());
                        }
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAct = (Activity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A refresh request, so the counter is reset and page 1 is fetched.
        requestAdList(true);
    }

    /**
     * The counter is raised before the request, so a refresh asks for page 1 and each load-more
     * asks for the next page: after page 2, the next call asks for page 3. A failed request still
     * leaves the counter advanced.
     */
    private void requestAdList(boolean isRefresh) {
        if (isRefresh) {
            mPageNo = 0;
        }
        mPageNo++;
        VHttpClientUsage.getAdList(mAct, mPageNo, new VHttpClientListener() {
            @Override
            public void onRequest() {
                // Loading more is turned off while this request is in flight, so scrolling cannot
                // start a duplicate request.
                if (mEndlessRecyclerViewAdapter != null) {
                    mEndlessRecyclerViewAdapter.onDataReady(false);
                }
                GCommonUI.showProgressDialog(mAct);
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (result != null) {
                    JsonParser parser = new JsonParser();
                    // The org.json result is re-parsed into Gson through its string form because
                    // the adapter holds a Gson JsonArray.
                    JsonObject resultObj = parser.parse(result.toString()).getAsJsonObject();
                    if (resultObj != null) {
                        JsonArray comments = null;
                        try {
                            // If ad_games is missing, comments stays null and the list is left
                            // unchanged; loading more also stays off, because onRequest already
                            // disabled it.
                            if (resultObj.has("ad_games")) {
                                comments = resultObj.getAsJsonArray("ad_games");
                            }

                        } catch (Exception e) {
                            LogUtils.d(TAG, e.toString());
                        }
                        if (comments != null) {
                            // The first page clears the old items, so a refresh replaces the list
                            // instead of adding to it.
                            if (mPageNo == 1) {
                                mAdapter.setItems(new JsonArray());
                            }
                            // Appends the new rows to the array that getItems returns, then
                            // redraws every row.
                            mAdapter.getItems().addAll(comments);
                            mAdapter.notifyDataSetChanged();

                            if (mEndlessRecyclerViewAdapter != null) {
                                // A page with fewer than 20 entries is treated as the last one: 7
                                // entries, or an empty page, stops further loading, while exactly
                                // 20 allows another request.
                                if (comments.size() < 20) {
                                    mEndlessRecyclerViewAdapter.onDataReady(false);
                                } else {
                                    mEndlessRecyclerViewAdapter.onDataReady(true);
                                }
                            }
                        }
                    }
                }
                // Runs on every success path, including a null result or one without ad_games, so
                // the progress dialog always closes.
                GCommonUI.dismissProgressDialog(mAct);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                // After a failure, loading more stays off, so no further pages are requested until
                // a refresh; mPageNo keeps its advanced value.
                if (mEndlessRecyclerViewAdapter != null) {
                    mEndlessRecyclerViewAdapter.onDataReady(false);
                }
                GCommonUI.dismissProgressDialog(mAct);
            }
        });
    }
}
