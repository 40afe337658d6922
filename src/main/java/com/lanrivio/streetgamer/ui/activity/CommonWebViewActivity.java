package com.lanrivio.streetgamer.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.common.StGamerAppInterface;
import com.lanrivio.streetgamer.ui.widget.StGamerWebview;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;

/**
 * A web page in the app (notices, events, payment and account pages, ...): its title in the
 * action bar (the page's own when none is given), an optional notice above the page, back going
 * back through the page's history. The page reaches the app through the app interface
 * ("JSInterface": toasts, closing the payment page, the connected Twitch account).
 */
public class CommonWebViewActivity extends BaseActivity {
    private static final String TAG = "GGOMA_" + CommonWebViewActivity.class.getSimpleName();

    public static final String EXTRA_VALUE_TITLE = "tv.streetgamer.intent.extra.EXTRA_VALUE_TITLE";
    public static final String EXTRA_VALUE_URL = "tv.streetgamer.intent.extra.EXTRA_VALUE_URL";
    /**
     * Text shown above the page, none when empty.
     */
    public static final String EXTRA_VALUE_NOTICE = "tv.streetgamer.intent.extra.EXTRA_VALUE_NOTICE";
    /**
     * Whether the loading dialog shows while a page loads (true when absent).
     */
    public static final String EXTRA_VALUE_SHOW_PROGRESS = "tv.streetgamer.intent.extra.EXTRA_VALUE_SHOW_PROGRESS";

    private StGamerWebview mWebview;
    private boolean mHasTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);

        String title = getIntent().getStringExtra(EXTRA_VALUE_TITLE);
        String url = getIntent().getStringExtra(EXTRA_VALUE_URL);
        String notice = getIntent().getStringExtra(EXTRA_VALUE_NOTICE);
        LogUtils.n(TAG, "onCreate : " + url);

        mHasTitle = !TextUtils.isEmpty(title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mHasTitle ? title : "");
        }

        TextView noticeView = findViewById(R.id.common_webview_notice);
        if (!TextUtils.isEmpty(notice)) {
            noticeView.setText(notice);
            noticeView.setVisibility(View.VISIBLE);
        }

        mWebview = findViewById(R.id.common_webview);
        mWebview.setShowProgress(getIntent().getBooleanExtra(EXTRA_VALUE_SHOW_PROGRESS, true));
        mWebview.addJavascriptInterface(new StGamerAppInterface(this, mWebview), "JSInterface");
        mWebview.setOnWebviewCallback(new StGamerWebview.WebviewCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!mHasTitle && getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(title);
                }
            }

            @Override
            public void onFinish() {
                finish();
            }
        });

        if (!TextUtils.isEmpty(url)) {
            mWebview.loadUrl(url);
        }

        // The page's app links (CustomSchemeReceiver) ask to close it or to log in.
        IntentFilter filter = new IntentFilter("tv.streetgamer.intent.action.ACTION_FINISH_ACTIVITY");
        filter.addAction("tv.streetgamer.intent.action.ACTION_LOGIN_PAGE");
        filter.addAction("tv.streetgamer.intent.action.ACTION_LOGIN_GOOGLE");
        registerReceiver(mLinkReceiver, filter);
    }

    private final BroadcastReceiver mLinkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("tv.streetgamer.intent.action.ACTION_FINISH_ACTIVITY".equals(intent.getAction())) {
                finish();
            } else {
                StGamerUtil.login(CommonWebViewActivity.this);
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(mLinkReceiver);
        super.onDestroy();
    }

    /**
     * Back goes to the page before; on the first page it leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (mWebview.canGoBack()) {
            mWebview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
