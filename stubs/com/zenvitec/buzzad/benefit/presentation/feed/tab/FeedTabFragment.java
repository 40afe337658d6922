/*
 * Stand-in for the com.zenvitec reward SDK's feed tab (the SDK's feed tabs are not in the tree): a
 * list of the tab's native ads, each shown by the ads adapter the feed config names, with the feed's
 * row dividers; it tells the feed of the tab's total reward.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.presentation.feed.FeedAuthData;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedDividerItemDecoration;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedViewModelFactory;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.AdsAdapter;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.subjects.BehaviorSubject;

public abstract class FeedTabFragment extends Fragment {

    protected FeedConfig config;

    protected FeedAuthData authData;

    private FeedFragment.FeedScrollListener feedScrollListener;

    private NativeAdView.OnNativeAdEventListener onNativeAdEventListener;

    private final BehaviorSubject<Integer> totalReward = BehaviorSubject.createDefault(0);

    private final List<NativeAd> nativeAds = new ArrayList<>();

    private AdsAdapter adsAdapter;

    private RecyclerView listView;

    public void init(FeedConfig config, FeedFragment.FeedScrollListener feedScrollListener, FeedAuthData authData) {
        this.config = config;
        this.feedScrollListener = feedScrollListener;
        this.authData = authData;
        this.adsAdapter = config.buildAdsAdapter();
        if (getView() != null) {
            observe();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        listView.setAdapter(new NativeAdListAdapter());
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (feedScrollListener != null) {
                    feedScrollListener.onScroll(recyclerView.computeVerticalScrollOffset() > 0 ? 1 : 0, dy);
                }
            }
        });
        return listView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (config != null) {
            observe();
        }
    }

    private void observe() {
        listView.addItemDecoration(new FeedDividerItemDecoration(config, (LinearLayoutManager) listView.getLayoutManager()));
        FeedViewModelFactory factory = new FeedViewModelFactory(requireActivity(), config, authData.getAppId(), authData.getAuthToken(), authData.getUserProfie());
        observe(new ViewModelProvider(requireActivity(), factory));
    }

    /**
     * Binds the tab to its view model: its rows through showItems, its total through showTotalReward.
     */
    protected abstract void observe(ViewModelProvider viewModelProvider);

    protected abstract void load(boolean refresh);

    protected void showItems(List<FeedListItem> items) {
        nativeAds.clear();
        if (items != null) {
            for (FeedListItem item : items) {
                if (item instanceof FeedListItem.NativeAdHolder) {
                    nativeAds.add(((FeedListItem.NativeAdHolder) item).getNativeAd());
                }
            }
        }
        listView.getAdapter().notifyDataSetChanged();
    }

    protected void showTotalReward(LiveData<Integer> reward) {
        reward.observe(getViewLifecycleOwner(), value -> totalReward.onNext(value == null ? 0 : value));
    }

    public void setFeedScrollListener(FeedFragment.FeedScrollListener feedScrollListener) {
        this.feedScrollListener = feedScrollListener;
    }

    public void setOnNativeAdEventListener(NativeAdView.OnNativeAdEventListener onNativeAdEventListener) {
        this.onNativeAdEventListener = onNativeAdEventListener;
    }

    public void observeTotalReward(Observer<Integer> observer) {
        totalReward.subscribe(observer);
    }

    public int getTotalReward() {
        return totalReward.getValue();
    }

    public void refresh() {
        if (config != null && getView() != null) {
            load(true);
        }
    }

    public void notifyAppBarOffsetChanged() {
    }

    private class NativeAdListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return adsAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            adsAdapter.onBindViewHolder((AdsAdapter.NativeAdViewHolder) holder, nativeAds.get(position));
        }

        @Override
        public int getItemCount() {
            return adsAdapter == null ? 0 : nativeAds.size();
        }
    }
}
