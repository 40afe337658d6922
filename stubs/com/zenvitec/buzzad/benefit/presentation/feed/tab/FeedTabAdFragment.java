/*
 * Stand-in for the com.zenvitec reward SDK's ad tab of the feed (the SDK's feed tabs are not in the
 * tree): the rows and total of the feed's ad view model.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab;

import androidx.lifecycle.ViewModelProvider;

import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedAdViewModel;

public class FeedTabAdFragment extends FeedTabFragment {

    private FeedAdViewModel viewModel;

    @Override
    protected void observe(ViewModelProvider viewModelProvider) {
        viewModel = viewModelProvider.get(FeedAdViewModel.class);
        viewModel.getFeedListItems().observe(getViewLifecycleOwner(), this::showItems);
        showTotalReward(viewModel.getTotalReward());
    }

    @Override
    protected void load(boolean refresh) {
        viewModel.load(refresh);
    }
}
