/*
 * Hosts a WebView page for one of three reward screens, chosen by the TYPE passed to newInstance
 * and kept in the arguments. setupUI maps the type to a base address, appends language, country,
 * session key, OS and device id as query parameters, and loads the result into the StGamerWebview.
 * A SwipeRefreshLayout reloads the page, and its spinner follows page start and finish. The
 * purchases and history pages reload each time the fragment is made visible. After some pages
 * finish loading, the stored session key is handed to the page's script.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.activity.RewardBasketActivity;
import com.lanrivio.streetgamer.ui.common.OnFragmentInteractionListener;
import com.lanrivio.streetgamer.ui.widget.StGamerWebview;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.util.Locale;

public class RewardExchangeFragment extends Fragment {
    private static final String TAG = "DEV_"+ RewardExchangeFragment.class.getSimpleName();

    private TYPE mType;

    private OnFragmentInteractionListener mListener;

    private StGamerWebview mWebview;

    /**
     * Set in onAttach by casting the context, so this fragment must be attached to a
     * RewardBasketActivity or the cast throws ClassCastException.
     */
    private RewardBasketActivity mAct;

    public RewardExchangeFragment() {
        // Required empty public constructor
    }

    public static RewardExchangeFragment newInstance(TYPE type) {
        RewardExchangeFragment fragment = new RewardExchangeFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The type travels as a Serializable under "type"; without arguments mType stays null.
            mType = (TYPE) getArguments().getSerializable("type");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);


        // Reads the type again here so the check does not depend on onCreate having run. Purchases
        // and history reload every time the fragment is made visible, and the shop page is left as
        // it is. mWebview is null until setupUI has run, so earlier calls do nothing.
        if(menuVisible) {
            if (getArguments() != null) {
                mType = (TYPE) getArguments().getSerializable("type");
            }

            if(mType != null) {
                switch (mType) {
                    case BUYS:
                    case HISTORY:
                        if(mWebview != null) {
                            mWebview.reload();
                        }
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_reward_exchange, container, false);
        return inflatedView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mAct = (RewardBasketActivity) context;

        if (context instanceof OnFragmentInteractionListener) {
            this.mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupUI(view);
    }

    private void setupUI(View rootView) {

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshlayout);
        refreshLayout.setColorSchemeColors(mAct.getResources().getIntArray(R.array.gplus_colors));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebview.reload();
            }
        });

        mWebview = rootView.findViewById(R.id.webview);
        mWebview.setShowProgress(false);
        mWebview.setOnWebviewCallback(new StGamerWebview.WebviewCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                refreshLayout.setRefreshing(false);

                // Once the purchases, product or history page finishes loading, the stored session
                // key is passed to the page's setShopperKey script function, and nothing is sent
                // when no key is stored. The match is on the address prefix, so these pages match
                // whatever query string they carry.
                if (url.startsWith("http://rewards.example/shop/my_buys") ||
                        url.startsWith("http://rewards.example/shop/products") ||
                        url.startsWith("http://rewards.example/candy/index")) {

                    String sessionKey = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_SESSION_KEY");

                    if(!TextUtils.isEmpty(sessionKey)) {
                        mWebview.loadUrl("javascript:setShopperKey('"+ sessionKey +"')");
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

            }
        });


        String url = "";

        // SHOP opens the product page only when the device language is Korean ("ko", the language
        // of both Locale.KOREA and Locale.KOREAN), and the global exchange contract page for any
        // other language.
        switch (mType) {
            case SHOP:
                Locale systemLocale = Locale.getDefault();
                String country = systemLocale.getLanguage();

                if(TextUtils.equals(country, Locale.KOREA.getLanguage()) || TextUtils.equals(country, Locale.KOREAN.getLanguage())) {
                    url = "http://rewards.example/shop/products";
                    break;
                }

                url = "http://rewards.example/web/contract_global_exchange";
                break;
            case BUYS:
                url = "http://rewards.example/shop/my_buys";
                break;
            case HISTORY:
                url = "http://rewards.example/candy/index";
                break;
        }

        // None of the base addresses contains '?', so this always starts the query with lang, and
        // the later addParameter call for lang finds it and adds nothing.
        if (!url.contains("?")) {
            url += "?";
            url += "lang=";
            url += Locale.getDefault().getLanguage();
        }

        // Example: BUYS on an en_US device gives the base address plus
        // "?lang=en&country=US&key=<session key>&os=android&device_id=<id>".
        String endUrl = url;
        endUrl = addParameter(endUrl, "lang=", Locale.getDefault().getLanguage());
        endUrl = addParameter(endUrl, "country=", Locale.getDefault().getCountry());
        endUrl = addParameter(endUrl, "key=", TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_SESSION_KEY"));
        endUrl = addParameter(endUrl, "os=", "android");
        endUrl = addParameter(endUrl, "device_id=", DeviceUtils.getAndroidId(mAct, true));

        mWebview.loadUrl(endUrl);
    }

    /**
     * Appends "&", the key and the value unless the key text already appears anywhere in the URL.
     * The key is expected to end in "=", and the value is appended exactly as given.
     */
    private String addParameter(String url, String key, String value) {

        if (!url.contains(key)) {
            url += "&";
            url += key;
            url += value;
        }

        return url;
    }

    public enum TYPE {
        HISTORY,
        SHOP,
        BUYS
    }
}
