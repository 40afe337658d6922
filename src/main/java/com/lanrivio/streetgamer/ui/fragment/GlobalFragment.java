/*
 * Fetches the country list from the backend once the view exists and hands the parsed entries to a
 * GlobalRecyclerAdapter inside a vertical RecyclerView. The adapter is built in onViewCreated
 * before the request is sent, so the callback has a list to fill, and the request runs again each
 * time the view is recreated. Failures are only logged, leaving whatever the adapter already
 * showed.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.GlobalData;
import com.lanrivio.streetgamer.ui.adapter.GlobalRecyclerAdapter;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.ParseUtil;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The global tab: the backend's countries, grouped under titled sections, as a grid of flags;
 * tapping a country opens its video list (done by GlobalRecyclerAdapter).
 */
public class GlobalFragment extends BaseFragment {

    private static final String TAG = "GGOMA_" + GlobalFragment.class.getSimpleName();

    private GlobalRecyclerAdapter mAdapter = null;

    public static GlobalFragment newInstance(Bundle args) {

        GlobalFragment fragment = new GlobalFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    public GlobalFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_global, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter casts its context to MainActivity when a country is tapped.
        mAdapter = new GlobalRecyclerAdapter(mAct);
        RecyclerView recyclerView = view.findViewById(R.id.f_global_list);
        // A vertical, non-reversed layout; how countries are arranged inside each row is left to
        // the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(mAct, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

        requestCountryList();
    }

    private void requestCountryList() {
        VHttpClientUsage.requestCoyntryList(mAct, new VHttpClientListener() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Built fresh on every reply, so setList receives the whole list at once.
                ArrayList<GlobalData> dataList = new ArrayList<>();

                JSONArray jsonArray = jsonObject.optJSONArray("list");
                // A reply without a "list" array yields an empty list, which is still passed to
                // the adapter.
                if (jsonArray != null) {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        // Entries for which getGlobalData returns null are skipped, so one bad
                        // entry does not drop the ones after it.
                        GlobalData data = ParseUtil.getGlobalData(jsonArray.optJSONObject(index));
                        if (data != null) {
                            dataList.add(data);
                        }
                    }
                }

                mAdapter.setList(dataList);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                // There is no retry and no message to the user; the error only reaches the log
                // under this class's tag.
                LogUtils.w(TAG, "requestCountryList : " + error);
            }
        });
    }
}
