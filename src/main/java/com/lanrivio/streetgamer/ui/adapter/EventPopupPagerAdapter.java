/*
 * Pages through a JSON array of event popups; each page is a newly created web view that loads the
 * event's url. The dialog's close, close-today and next buttons are passed in and shared by all
 * pages. An event with a positive skip_time disables and dims them. When its page finishes
 * loading, a once-per-second countdown on the shared handler updates a button label, and at zero
 * it re-enables the buttons and calls the skip listener. After loading, a page on one of three
 * fixed http or https hosts receives the stored session key and device details through a
 * JavaScript setUserInfo call, but only for a logged-in user.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.viewpager.widget.PagerAdapter;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.common.StGamerAppInterface;
import com.lanrivio.streetgamer.ui.widget.StGamerWebview;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventPopupPagerAdapter extends PagerAdapter {
    private static final String TAG = "EventPopupPagerAdapter";

    private Context context;
    private final JSONArray eventArray;
    private Button mBtnClose;
    private Button mBtnCloseToday;
    private Button mBtnNext;
    /**
     * A no-argument Handler binds to the constructing thread's Looper. All pages share it for
     * their countdowns.
     */
    private Handler mHandler;
    private SkipListener mSkipListener;

    public EventPopupPagerAdapter(Context context, JSONArray eventArray, Button btnClose, Button btnCloseToday, Button btnNext, SkipListener skipListener) {
        this.context = context;
        this.eventArray = eventArray;
        mBtnClose = btnClose;
        mBtnCloseToday = btnCloseToday;
        mBtnNext = btnNext;
        mHandler = new Handler();
        mSkipListener = skipListener;
    }


    @Override
    public int getCount() {
        // A null array yields zero pages.
        return eventArray != null ? eventArray.length() : 0;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // optJSONObject gives null for an index out of range or a non-object entry; optString
        // gives "" when there is no title.
        JSONObject eventData = eventArray.optJSONObject(position);
        String title = eventData.optString("title");
        return title;
    }

    @Override
    public float getPageWidth(int position) {
        return 1.0F;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key object for each page is the view itself.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(eventArray == null){
            return new View(context);
        }
        JSONObject eventData = eventArray.optJSONObject(position);

        StGamerWebview webView = getWebView(container, eventData);
        // skip_time counts seconds, since countTime steps once every 1000 ms; it is 0 when absent.
        int skipTime = eventData.optInt("skip_time", 0);

        // The buttons are shared, so whichever page is instantiated with a positive skip_time
        // disables them for the whole dialog.
        if(skipTime>0){
            mBtnClose.setEnabled(false);
            mBtnCloseToday.setEnabled(false);
            mBtnNext.setEnabled(false);

            mBtnClose.setAlpha(0.5f);
            mBtnCloseToday.setAlpha(0.5f);
            mBtnNext.setAlpha(0.5f);

        }


        if(eventData == null || webView == null) {
            return instantiateItem(container, position);
        }else{
            // The web view becomes both the container's child and the page key matched in
            // isViewFromObject.
            container.addView(webView);
        }
        return webView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Destroying the WebView after removal frees its resources. The instanceof check is needed
        // because the null-array path returns a plain View.
        container.removeView((View)object);
        if (object instanceof WebView) {
            ((WebView) object).destroy();
        }
    }

    private StGamerWebview getWebView(ViewGroup container, JSONObject eventData) {
        String url = eventData.optString("url");
        StGamerWebview webView = getStGamerWebview(eventData.optInt("skip_time", 0));

        int childCount = 0;
        // container.addView needs a child without a parent, so the view is detached from any
        // existing parent before it is returned.
        if(webView.getParent() != null ){
            childCount = ((ViewGroup) webView.getParent()).getChildCount();
        }

        if (webView.getParent() != null && childCount> 0) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
        }

        webView.loadUrl(url);

        return webView;

    }

    private StGamerWebview getStGamerWebview(int skipTime) {
        StGamerWebview webView = new WeakReference<>(new StGamerWebview(context)).get();

        // Page scripts can reach StGamerAppInterface under the name JSInterface.
        webView.addJavascriptInterface(new StGamerAppInterface(context, webView), "JSInterface");
        webView.setShowProgress(false);

        webView.setOnWebviewCallback(new StGamerWebview.WebviewCallback() {

            public void onPageFinished(WebView view, String url) {
                // Each finished load clears every pending callback on the shared handler, then
                // starts the countdown again from the full skipTime.
                mHandler.removeCallbacksAndMessages(null);
                countTime(skipTime);
                webLogin(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon){

            }
            public void onReceivedTitle(WebView view, String title){

            }
            public void onFinish(){


            }

        });
        return webView;
    }

    private void webLogin(WebView webView, String url) {
        // The user info is sent only when the url's host matches, the user is logged in and a
        // non-empty session key is stored.
        if(isUserInfoHost(url)){
            if(StGamerUtil.isLogin(context)){
                String myUserKey = TrayPreferenceUtils.getString(context, "tv.streetgamer.preference.KEY_SESSION_KEY");
                if(!TextUtils.isEmpty(myUserKey)) {
                    //pass the session and device info to the page
                    Handler handler = new Handler(Looper.getMainLooper());
                    // WebView methods must run on the main thread, so the script call is posted to
                    // the main looper.
                    handler.post(() -> {
                        if(webView != null){
                            // Arguments are joined as single-quoted strings in this order: session
                            // key, Android id, model, OS version and app version.
                            String functionJavaScript = "javascript:setUserInfo('"+myUserKey+"','"+DeviceUtils.getAndroidId(context, true)
                                    +"','"+DeviceUtils.getModel()+"','"+DeviceUtils.getVersion()+"','"+ DeviceUtils.getAppVersion(context)+"')";

                            // evaluateJavascript exists from API 19; older devices run the script
                            // through loadUrl.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                webView.evaluateJavascript(functionJavaScript, null);
                            }
                            else {
                                webView.loadUrl("javascript:" + functionJavaScript);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns true only for an absolute http or https url whose host equals one of three names,
     * ignoring case. Null, relative or other-scheme urls give false.
     */
    private boolean isUserInfoHost(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        return "media-portal.example".equalsIgnoreCase(host)
                || "www.arcade-live.example".equalsIgnoreCase(host)
                || "upload.arcade-live.example".equalsIgnoreCase(host);
    }

    /**
     * Example with skipTime 3: labels show 3, 2 and 1 one second apart; at 0 the buttons are
     * enabled at full alpha, onSkip runs and the plain label returns. The close button gets the
     * label when it is visible, otherwise next does.
     */
    private void countTime(int skipTime) {
        if(skipTime == 0){
            mBtnClose.setEnabled(true);
            mBtnCloseToday.setEnabled(true);
            mBtnNext.setEnabled(true);

            mBtnClose.setAlpha(1f);
            mBtnCloseToday.setAlpha(1f);
            mBtnNext.setAlpha(1f);
            mSkipListener.onSkip();
            if(mBtnClose.getVisibility() == View.VISIBLE){
                mBtnClose.setText(R.string.close);
            }else {
                mBtnNext.setText(R.string.next_page);
            }
        }else {
            if(mBtnClose.getVisibility() == View.VISIBLE){
                mBtnClose.setText(String.format(context.getResources().getString(R.string.close_time),skipTime));
            }else {
                mBtnNext.setText(String.format(context.getResources().getString(R.string.next_page_time),skipTime));
            }
            mHandler.postDelayed(() ->{
                countTime(skipTime-1);
            }, 1000);
        }
    }

    public interface SkipListener{
        public void onSkip();
    }
}
