/*
 * Shows blocked users in a two-column grid, fetching them from the server 30 per page, and lets
 * the user select several of them and unblock them through a contextual action mode.
 * loadBlackUsers requests a page and passes the parsed array to the handler, which appends it to
 * the adapter; the endless wrapper calls back for the next page while more may exist. Tapping a
 * tile toggles its user number in the adapter's selection set and opens or updates the action
 * mode. The mode's delete item sends that set to the server and, on success, closes the mode and
 * reloads from the first page. The page and reset counters are shared by all requests so replies
 * from an older round can be dropped.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gyo.common.util.Logger;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;
import com.rockerhieu.rvadapter.endless.EndlessRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.activity.BlackUserManagementActivity;
import com.lanrivio.streetgamer.ui.adapter.BlackUserAdapter;
import com.lanrivio.streetgamer.ui.listener.FragmentListener;
import com.lanrivio.streetgamer.ui.widget.EmptyRecyclerView;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * 차단한 사용자 리스트 화면 Fragment
 */
public class BlackUserFragment extends Fragment {
    private static final String TAG = BlackUserFragment.class.getCanonicalName();

    private BlackUserManagementActivity activity;
    private FragmentListener listener;

    /**
     * adapter holds the rows and the selection set, and loadMoreAdapter wraps it for paging; the
     * RecyclerView is given the wrapper, not the inner adapter.
     */
    private BlackUserAdapter adapter;
    private EndlessRecyclerViewAdapter loadMoreAdapter;

    /**
     * page is the last page requested, so it is 1 after the first request. resetCount goes up by
     * one on each reload from the first page, and each request carries it so that replies from an
     * earlier round can be told apart.
     */
    private int page = 0;
    private int resetCount = 0;

    /**
     * Runs UI work on the thread that created the fragment. Message 0 closes the action mode and
     * message 1 appends a page array to the adapter. Network callbacks and finishActionMode reach
     * this work through these two messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    if (actionMode != null) {
                        try {
                            // Finishing runs onDestroyActionMode, which also clears the selection
                            // and redraws the grid.
                            actionMode.finish();
                            actionMode = null;
                        } catch (Exception e) {

                        }
                    }
                    break;
                case 1:
                    JsonArray jsonArray = (JsonArray)msg.obj;
                    if (jsonArray != null) {
                        // Appends rather than replaces. For the first page of a round, onSuccess
                        // has already emptied the list, so a reload does not stack new rows on old
                        // ones.
                        adapter.getItems().addAll(jsonArray);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    public BlackUserFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "");

        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blackuser_list, container, false);
        Context context = view.getContext();

        EmptyRecyclerView recView = (EmptyRecyclerView)view.findViewById(R.id.recyclerview);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recView.setLayoutManager(layoutManager);
        recView.setItemAnimator(new DefaultItemAnimator());
        recView.setHasFixedSize(true);

        adapter = new BlackUserAdapter(context);

        // The wrapper's callback continues from the current page counter, so each call asks for
        // the page after the last one requested.
        loadMoreAdapter = new EndlessRecyclerViewAdapter(activity, adapter, new EndlessRecyclerViewAdapter.RequestToLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadBlackUsers(false);
            }
        });
        // Loading more stays off until the first reply shows a full page.
        loadMoreAdapter.onDataReady(false);
        recView.setAdapter(loadMoreAdapter);

        recView.setEmptyView(view.findViewById(R.id.txtview_empty_view));

        // A tap toggles the tile's user number in the selection set. The key is the "no" field of
        // the JSON object stored in the view's tag.
        ItemClickSupport.addTo(recView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                if (v != null) {
                    if (adapter != null) {
                        JsonObject jsonObject = (JsonObject)v.getTag(R.string.tag_info);
                        String userNo = jsonObject.get("no").getAsString();
                        Logger.log("userNo : " + userNo);

                        HashSet<String> ids = adapter.getSelectedIds();
                        if (ids != null && ids.contains(userNo)) {
                            adapter.getSelectedIds().remove(userNo);
                        } else {
                            adapter.getSelectedIds().add(userNo);
                        }

                        adapter.refreshItem(position);

                        // While something is still selected, the subtitle shows the count; three
                        // selections fill the format with "3". When the last selection is cleared,
                        // the mode is closed through the handler.
                        boolean hasCheckedItems = ids.size() > 0;
                        if (hasCheckedItems) {
                            String subTitle = String.format(getString(R.string.title_action_mode_remove_black), "" + ids.size());
                            showActionMode(subTitle);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadBlackUsers(true);
    }

    /**
     * isFirst starts a new round: page is set back to 0 and resetCount is raised, so the request
     * below asks for page 1. Otherwise the next page is requested. Both values are copied at call
     * time because the fields may change before the reply arrives.
     */
    private void loadBlackUsers(boolean isFirst) {
        if (isFirst) {
            page = 0;
            resetCount++;
        }
        page++;
        final int requestPage = page;
        final int requestResetCount = resetCount;
        // Asks for 30 rows per page; onSuccess uses the same 30 to decide whether another page may
        // exist.
        VHttpClientUsage.getBlackUserList(activity, page, 30, "", new VHttpClientListener() {
            @Override
            public void onRequest() {
                // Marks the data not ready while this request is in flight. Only a full page in
                // onSuccess turns loading back on.
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.onDataReady(false);
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    JsonObject jsonObject = new JsonParser().parse(response.toString()).getAsJsonObject();
                    if (jsonObject != null) {
                        JsonArray blacklist = jsonObject.getAsJsonArray("blacklist");
                        // Replies from an earlier round are dropped. If a reload starts while page
                        // 3 is pending, resetCount moves from 1 to 2 and the page 3 reply, tagged
                        // 1, is ignored.
                        if (blacklist != null && requestResetCount == resetCount) {
                            // The first page of a round clears the list so the handler's append
                            // rebuilds it from scratch.
                            if (requestPage == 1) {
                                adapter.setItems(new JsonArray());
                            }

                            Message msg = handler.obtainMessage(1, blacklist);
                            handler.sendMessage(msg);

                            // A short page marks the end. With 45 blocked users, page 1 returns 30
                            // and keeps loading on, and page 2 returns 15 and turns it off.
                            if (blacklist.size() < 30) {
                                if (loadMoreAdapter != null) {
                                    loadMoreAdapter.onDataReady(false);
                                }
                            } else {
                                if (loadMoreAdapter != null) {
                                    loadMoreAdapter.onDataReady(true);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {
                // On failure, further loading is switched off and no retry is made here.
                if (loadMoreAdapter != null) {
                    loadMoreAdapter.onDataReady(false);
                }
            }
        });
    }

    /**
     * The host is stored as activity only when it is a BlackUserManagementActivity. The paging
     * requests, the wrapper and the action mode all go through this reference.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BlackUserManagementActivity) {
            activity = (BlackUserManagementActivity) context;
        }

        if (context instanceof FragmentListener) {
            listener = (FragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Non-null while the delete mode is showing. showActionMode sets it, and onDestroyActionMode
     * and the handler clear it.
     */
    private ActionMode actionMode;

    /**
     * Starts the action mode on the first selection and afterwards only updates its subtitle, so
     * repeated taps reuse one mode.
     */
    private void showActionMode(final String title) {
        if (actionMode == null) {
            actionMode = activity.startSupportActionMode(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    mode.getMenuInflater().inflate(R.menu.black_user_management, menu);
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    // Returning false tells the framework the menu did not change.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    boolean retValue = false;
                    switch (item.getItemId()) {
                        case R.id.menu_delete:
                            // Sends the current selection. The mode stays open unless the delete
                            // succeeds.
                            removeBlackUsers(adapter.getSelectedIds());
                            retValue = true;
                            break;

                    }
                    return retValue;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Runs however the mode ends, so the selection never outlives the mode and
                    // every tile loses its checked state.
                    actionMode = null;
                    if (adapter != null) {
                        adapter.getSelectedIds().clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        if (actionMode != null) {
            actionMode.setSubtitle(title);
        }
    }

    private void removeBlackUsers(HashSet<String> userNos) {
        // A null or empty selection sends nothing.
        if (userNos == null || (userNos != null && userNos.size() < 1)) {
            return;
        }

        // The set is sent in its toString form, a bracketed list separated by commas such as "[12,
        // 34]". Its order follows the HashSet and is not fixed.
        String userNoList = userNos.toString();
        if (!TextUtils.isEmpty(userNoList)) {
            Logger.d(TAG, "requestRemoveBlackUsers : " + userNoList + " : size : " + userNos.size());
            VHttpClientUsage.deleteBlackUser(activity, userNoList, new VHttpClientListener() {
                @Override
                public void onRequest() {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    // Closing the mode also clears the selection. The reload then starts a new
                    // round from page 1 so the unblocked users disappear.
                    handler.sendEmptyMessage(0);

                    loadBlackUsers(true);
                }

                @Override
                public void onFailure(ErrorInfo error) {

                }
            });
        }
    }

    /**
     * Closes the mode through the handler, so on the main thread it runs after the caller returns
     * rather than inside it.
     */
    public void finishActionMode() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Lets the host check whether a selection is open, for example before deciding how to handle a
     * back press.
     */
    public boolean isActionModeActive() {
        boolean isActive = (actionMode != null);
        return isActive;
    }
}
