/*
 * Stand-in for the com.zenvitec reward SDK's landing card (not in the tree): a landing page in a web
 * view placed in the feed's container; back goes back in the page's history first.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class CardViewLandingFragment extends Fragment {

    private static final String ARG_URL = "url";

    private WebView mWebView;

    public static CardViewLandingFragment newInstance(String url) {
        CardViewLandingFragment fragment = new CardViewLandingFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_URL, url);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(inflater.getContext());
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(requireArguments().getString(ARG_URL));
        return mWebView;
    }

    /**
     * True when the page went back in its history, false when the card has nothing to go back to.
     */
    public boolean onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
