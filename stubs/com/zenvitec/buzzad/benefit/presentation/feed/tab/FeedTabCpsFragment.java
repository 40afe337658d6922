/*
 * Stand-in for the com.zenvitec reward SDK's shopping tab of the feed (the SDK's feed tabs are not
 * in the tree): the rows and total of the feed's shopping view model.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.tab;

import androidx.lifecycle.ViewModelProvider;

import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedCpsViewModel;

public class FeedTabCpsFragment extends FeedTabFragment {

    private FeedCpsViewModel viewModel;

    @Override
    protected void observe(ViewModelProvider viewModelProvider) {
        viewModel = viewModelProvider.get(FeedCpsViewModel.class);
        viewModel.getFeedListItems().observe(getViewLifecycleOwner(), this::showItems);
        showTotalReward(viewModel.getTotalReward());
    }

    @Override
    protected void load(boolean refresh) {
        viewModel.load(refresh);
    }
}
