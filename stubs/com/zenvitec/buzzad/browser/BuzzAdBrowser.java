/*
 * Stand-in for the com.zenvitec SDK's in-app browser (the browser module is not in the tree): a
 * fragment with a web view that opens the given address.
 */
package com.zenvitec.buzzad.browser;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class BuzzAdBrowser {

    private static final String KEY_URL = "com.zenvitec.buzzad.browser.KEY_URL";

    public static BuzzAdBrowser getInstance(Context context) {
        return new BuzzAdBrowser();
    }

    public Fragment getFragment(String url) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public static class BrowserFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            WebView webView = new WebView(inflater.getContext());
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(requireArguments().getString(KEY_URL));
            return webView;
        }
    }
}
