/*
 * Shows a game's info page, picked by package id, in a web view that supports pull-to-refresh.
 * newInstance puts the package id into the arguments, onAttach copies it into currentPackageId,
 * and onViewCreated sets up the views and loads the page only when the id is non-empty. The web
 * view callbacks start and stop the refresh spinner. After each finished load, the stored session
 * key is passed to the page through a JavaScript call, but only for http or https pages on the
 * same host as the info URL.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.widget.StGamerWebview;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

public class GameInfoFragment extends BaseFragment {

    private StGamerWebview mWebview;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Stays empty until onAttach finds an id in the arguments; while it is empty, setupUI loads no
     * page.
     */
    private String currentPackageId = "";
    /**
     * The %s takes the package id plus a query string; the host of this URL is also the only host
     * isGameInfoPage accepts.
     */
    private static final String GAME_INFO_URL = "http://games.example/app/v/%s";
    /**
     * 게임 정보 프레그먼트 생성
     *
     * @return A new instance of fragment GameInfoFragment.
     */
    @NonNull
    public static GameInfoFragment newInstance(String package_id, String section) {
        GameInfoFragment fragment = new GameInfoFragment();
        Bundle args = new Bundle();
        args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_PACKAGE_NAME", package_id);
        fragment.setArguments(args);
        return fragment;
    }

    public GameInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_game_info, container, false);
        return layout;
    }

    @Override
    public void onAttach(@Nullable Context context) {
        super.onAttach(context);
        // onAttach runs before onViewCreated, so setupUI already sees the id.
        if (getArguments() != null) currentPackageId = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_GAME_PACKAGE_NAME", "");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUI(view);
    }

    private void setupUI(View view) {

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshlayout);
        refreshLayout.setColorSchemeColors(getActivity().getResources().getIntArray(R.array.gplus_colors));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the current page, which fires onPageStarted and keeps the spinner
                // going until onPageFinished.
                mWebview.reload();
            }
        });

        mWebview = (StGamerWebview) view.findViewById(R.id.webview);
        mWebview.getSettings().setSupportZoom(false);
        mWebview.getSettings().setDomStorageEnabled(true);

        // The web view's own progress display is off, so the refresh layout's spinner is the only
        // loading indicator.
        mWebview.setShowProgress(false);

        mWebview.setOnWebviewCallback(new StGamerWebview.WebviewCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showRefreshProgress(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                showRefreshProgress(false);
                // pass the session key to the web shop page
                String shopperKey = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_SESSION_KEY");
                // The key is passed only when it is non-empty and the finished page is on the info
                // host, so pages reached through other hosts never get it.
                if (!TextUtils.isEmpty(shopperKey) && isGameInfoPage(url)) {
                    // For example, the key abc gives javascript:setShopperKey('abc'), which runs
                    // that page function in the loaded document.
                    String jsfunction = "javascript:" + "setShopperKey('" + shopperKey + "')";
                    mWebview.loadUrl(jsfunction);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {

            }

            @Override
            public void onFinish() {

            }
        });
        String url;
        if (!currentPackageId.isEmpty()) {
            // The query is added to the id before formatting, so the id com.x.game gives the path
            // /app/v/com.x.game?not_top_cont=true.
            url = String.format(GAME_INFO_URL, currentPackageId + "?not_top_cont=true");
            mWebview.loadUrl(url);
        }
    }

    private boolean isGameInfoPage(String url) {
        // Empty URLs, URLs with no scheme or host, and schemes other than http or https are
        // rejected; schemes and hosts are compared ignoring case, so an HTTPS page on the info
        // host passes and a file URL fails.
        if (TextUtils.isEmpty(url)) return false;
        Uri page = Uri.parse(url);
        String scheme = page.getScheme();
        String host = page.getHost();
        if (scheme == null || host == null) return false;
        if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) return false;
        return host.equalsIgnoreCase(Uri.parse(GAME_INFO_URL).getHost());
    }

    private void showRefreshProgress(final boolean isShow) {
        // Posting puts the setRefreshing call on the refresh layout's own message queue, so it
        // runs there after any work already queued.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(isShow);
            }
        });
    }
}
