/*
 * Hosts the store web page as a child fragment and acts as ItemStoreActivity's listener for the
 * back key and activity results. It registers itself in onAttach and adds the page once in
 * onViewCreated. From then on, backpressed steps back through the page's WebView history and
 * finishes the activity when there is none, and activityResult forwards every result to its child
 * fragments.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.activity.ItemStoreActivity;
import com.lanrivio.streetgamer.ui.common.OnFragmentInteractionListener;

/**
 * The item store screen that ItemStoreActivity shows: it holds the store web page
 * (ItemStoreWebviewFragment) and registers itself with the activity, which then hands it the back
 * key and activity results. Back walks the store page's history and closes the store at its start.
 */
public class ItemStorePagerDialogFragment extends DialogFragment implements OnFragmentInteractionListener {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration happens only under ItemStoreActivity; in any other host, back and results
        // are not routed here.
        if (context instanceof ItemStoreActivity) {
            ((ItemStoreActivity) context).setFragmentInteractionListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_store_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation the child fragment manager restores the page itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_item_store_pager_container, ItemStoreWebviewFragment.newInstance(-1))
                    .commit();
        }
    }

    @Override
    public void backpressed() {
        Fragment page = getChildFragmentManager().findFragmentById(R.id.fragment_item_store_pager_container);
        if (page instanceof ItemStoreWebviewFragment) {
            WebView webView = ((ItemStoreWebviewFragment) page).getWebView();
            // A null WebView, such as before the page's view exists, falls through to finishing
            // the activity.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        requireActivity().finish();
    }

    @Override
    public void activityResult(int requestCode, int resultcode, Intent data) {
        // Each child fragment receives every result unfiltered, whatever the request code.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            page.onActivityResult(requestCode, resultcode, data);
        }
    }
}
