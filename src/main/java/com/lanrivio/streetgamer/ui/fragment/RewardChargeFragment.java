/*
 * Shows a reward screen that fetches the user's three point balances from the server, opens one of
 * three reward stores behind an optional full-screen ad, and fills a native ad section. The
 * balance request runs from onViewCreated and from pull-to-refresh. Its reply is posted to a
 * handler that writes the balances into three text views, and the store and offer-wall close
 * callbacks request the balances again. Each store button shows the shared interstitial when it is
 * loaded and otherwise opens its store at once; the ad's close listener opens the store and loads
 * the next ad. The host must be a RewardBasketActivity, because setupUI builds the interstitial
 * from mAct. In populateAd a server check of the logged-in user decides whether ad clicks reach
 * the ad or open the privacy input screen.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedHandler;
import com.zenvitec.buzzad.benefit.presentation.media.CtaPresenter;
import com.zenvitec.buzzad.benefit.presentation.media.CtaView;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.igaworks.IgawCommon;
import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;
import com.igaworks.adpopcorn.style.ApStyleManager;
import com.kakao.kakaolink.v2.KakaoLinkResponse;
import com.kakao.kakaolink.v2.KakaoLinkService;
import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.ContentObject;
import com.kakao.message.template.FeedTemplate;
import com.kakao.message.template.LinkObject;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.ui.activity.InputPrivacyActivity;
import com.lanrivio.streetgamer.ui.activity.RewardBasketActivity;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.common.OnFragmentInteractionListener;
import com.lanrivio.streetgamer.ui.feed.CustomAdsAdapter;
import com.lanrivio.streetgamer.ui.feed.CustomFeedHeaderViewAdapter;
import com.lanrivio.streetgamer.ui.feed.CustomFeedToolbarHolder;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.NetworkUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;
import com.squareup.picasso.Picasso;
import com.tnkfactory.ad.AdListView;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 보상충전소
 */
public class RewardChargeFragment extends Fragment {

    /**
     * Set only when the host is a RewardBasketActivity and null otherwise. The interstitial, the
     * dialogs, the HTTP calls and page switching all go through it.
     */
    RewardBasketActivity mAct;
    private static final String TAG = "GGOMA_" + RewardChargeFragment.class.getSimpleName();

    /**
     * Only AD_POPCORN, AD_TNK and AD_TUBE get a branch in startRewardStore; the other constants
     * reach only its log step.
     */
    enum TYPE {
        AD_POPCORN, AD_TNK, AD_ADBOX,AD_BUZZAD, AD_TUBE, EMPTY;
    }

    /**
     * Same host object as mAct, but cast in onAttach without a type check, so any host that is not
     * an AppCompatActivity throws ClassCastException there.
     */
    private AppCompatActivity mCtx;
    private OnFragmentInteractionListener mListener;

    private SwipeRefreshLayout mRefreshLayout;
    private TextView mTextViewPurchasedPoint;
    private TextView mTextViewReceivePoint;
    private TextView mTextViewExchnagePoint;

    /**
     * One interstitial shared by all three store buttons. Every click replaces its listener, so
     * the last clicked button decides which store opens when the ad closes.
     */
    private InterstitialAd mInterstitialAd;
    private SwitchCompat mBuzzScreenEnableSwitch;
    /**
     * Elapsed-realtime milliseconds of the last more-button response that was acted on. It starts
     * at 0, so the first response passes the one-second check once the device has been up for a
     * second or more.
     */
    long mLastClickTime = 0;


    /**
     * The argument bundle is empty, and nothing in this class reads a value from it.
     */
    public static RewardChargeFragment newInstance() {
        RewardChargeFragment fragment = new RewardChargeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public RewardChargeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();

        // newHandler is a field initializer, so it already exists when onCreate runs. The handler
        // must exist before onViewCreated triggers the first balance request, whose reply is
        // posted through it.
        handler = StaticHandlerFactory.create(newHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager adds the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_reward_charge, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mAct stays null for any other host, and setupUI would then fail on the first call that
        // uses it.
        if (context instanceof RewardBasketActivity) {
            mAct = (RewardBasketActivity) context;
        }
        mCtx = (AppCompatActivity) context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setupUI must run first: the balance request's callbacks use mRefreshLayout, and the
        // handler writes to the text views that setupUI looks up.
        setupUI(view);
        requestGetPointInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupUI(View view) {
        // Loading starts here so the ad may be ready by the first store click. Until it loads,
        // clicks open the store directly.
        mInterstitialAd = new InterstitialAd(mAct);
        mInterstitialAd.setAdUnitId(mAct.getString(R.string.ads_id_admob_fullscreen_rewardshop));
        requestNewInterstitial();

        mRefreshLayout = view.findViewById(R.id.refreshlayout);
        mRefreshLayout.setColorSchemeColors(mCtx.getResources().getIntArray(R.array.gplus_colors));
        // Pull-to-refresh reruns the same balance request, whose callbacks switch the spinner on
        // and off.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestGetPointInfo();
            }
        });
        // If building or starting the native ad loader throws, the three ad-related sections are
        // hidden so no empty ad frame is left on screen.
        try {
            // Instantiate an AdLoader with your native ad unit ID.
            NativeAdLoader adLoader = new NativeAdLoader("YOUR_NATIVE_AD_UNIT_ID");
            // Start loading the ad.
            adLoader.loadAd(new NativeAdLoader.OnAdLoadedListener() {
                @Override
                public void onLoadError(AdError adError) {
                    Log.d("AdLoader", "onLoadError: " + adError.toString());
                }

                @Override
                public void onAdLoaded(NativeAd nativeAd) {
                    // populateAd may throw on a missing view or a failed cast; the same three
                    // sections are then hidden.
                    try {
                        populateAd(nativeAd, view);
                    } catch (Exception e) {
                        view.findViewById(R.id.event_layout).setVisibility(View.GONE);
                        view.findViewById(R.id.header_text).setVisibility(View.GONE);
                        view.findViewById(R.id.ad_text).setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            view.findViewById(R.id.event_layout).setVisibility(View.GONE);
            view.findViewById(R.id.header_text).setVisibility(View.GONE);
            view.findViewById(R.id.ad_text).setVisibility(View.GONE);
        }
        ActionBar actionBar = mCtx.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_reward_basket);
        }

        // With a loaded ad the store opens only after the ad closes; without one it opens at once.
        // The close listener is attached after show is called.
        final View.OnClickListener startShopActivityListener = v -> {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                startRewardStore(TYPE.AD_POPCORN);
            }

            // Because this listener is replaced on each click, a click made while no ad was loaded
            // still leaves this store set to open on a later ad close.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    startRewardStore(TYPE.AD_POPCORN);
                }
            });
        };
        view.findViewById(R.id.fragment_reward_charge_shop1_btn).setOnClickListener(startShopActivityListener);

        // Same interstitial gating as the first button, but for the web offer-wall page.
        view.findViewById(R.id.fragment_reward_charge_shop3_btn).setOnClickListener(v -> {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                startRewardStore(TYPE.AD_TUBE);
            }
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    startRewardStore(TYPE.AD_TUBE);
                }
            });
        });

        // Same interstitial gating, leading to the ad list view opened by startTnkAdActivity.
        view.findViewById(R.id.fragment_reward_charge_shop2_btn).setOnClickListener(v -> {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                startRewardStore(TYPE.AD_TNK);
            }

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                    startRewardStore(TYPE.AD_TNK);
                }
            });
        });

        mTextViewReceivePoint = (TextView) view.findViewById(R.id.txtview_reward_info_received);
        mTextViewPurchasedPoint = (TextView) view.findViewById(R.id.txtview_reward_info_purchased);
        mTextViewExchnagePoint = (TextView) view.findViewById(R.id.txtview_reward_info_exchange);
        View quickButton = view.findViewById(R.id.fragment_reward_charge_quick);
        View exchangeButton = view.findViewById(R.id.fragment_reward_charge_exchnage);


        // Opens the item store through a utility and does not refresh the balances afterwards.
        quickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StGamerUtil.startItemStoreActivity(mCtx);
            }
        });
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host activity to select page 2, which depends on mAct being non-null.
                mAct.selectPage(2);
            }
        });

        final View kakaoButton = view.findViewById(R.id.fragment_reward_invite_kakao);
        final View freeGroupView = view.findViewById(R.id.fragment_reward_charge_free_group);
        // The Kakao invite button is shown only in the Korea build. Otherwise both the button and
        // the free-charge group are hidden.
        if (StGamerUtil.isKoreaApp()) {
            kakaoButton.setVisibility(View.VISIBLE);
            kakaoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestGetEventLink();
                }
            });
        } else {
            kakaoButton.setVisibility(View.GONE);
            freeGroupView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the chosen store and then writes a breadcrumb to Crashlytics. For AD_TNK the log line
     * reads "RewardStore : {type=AD_TNK}".
     */
    final void startRewardStore(TYPE type) {
        // The close callbacks of the interstitial can fire after the fragment is detached.
        // Fragment.getString would then throw IllegalStateException, so the method returns early.
        if (!isAdded()) {
            return;
        }

        // EMPTY, AD_ADBOX and AD_BUZZAD match no case, so for them only the log step runs.
        switch (type) {
            case AD_TNK: {
                startTnkAdActivity(getString(R.string.title_point_charge_station2));
            }
            break;
            case AD_POPCORN: {
                startAdPopcornActivity(getString(R.string.title_point_charge_station1));
            }
            break;
            case AD_TUBE: {
                showTubepage();
            }
            break;
        }
        // A failure while logging is swallowed so it cannot stop the store from opening.
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", type.name());

            FirebaseCrashlytics.getInstance().log("RewardStore" + " : " + params); // 커스텀 로그를 추가합니다.
        } catch (Exception e) {
        }
    }

    /**
     * Loads a fresh ad after each close, so the next store click can show one again. The request
     * carries no extra targeting.
     */
    final void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Opens the ad list only when StGamerUtil.login returns true and a user number is stored in
     * preferences. The ad list is tied to that number before it is created.
     */
    public void startTnkAdActivity(final String title) {
        if (StGamerUtil.login(mCtx)) {
            String user = TrayPreferenceUtils.getString(mCtx, "tv.streetgamer.preference.KEY_USER_NO");
            // An empty or missing user number means the ad list is not shown at all.
            if (!TextUtils.isEmpty(user)) {
                TnkSession.setUserName(mCtx, user);

                AdListView adlist = TnkSession.createAdListView(mCtx, true);

                adlist.setListener(new TnkAdListener() {
                    @Override
                    public void onFailure(int i) {

                    }

                    @Override
                    public void onLoad() {

                    }

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onClose(int i) {
                        // Balances are re-read only when the close code is 0; other codes leave
                        // the shown numbers unchanged.
                        if (i == 0) {
                            requestGetPointInfo();
                        }
                    }
                });
                adlist.setTitle(title);
                adlist.show(mCtx);
            }
        }
    }

    /**
     * Configures the offer-wall theme, title colour and title, then opens it for the stored user
     * number. The same login and non-empty user checks as the Tnk path apply.
     */
    public void startAdPopcornActivity(final String title) {
        if (StGamerUtil.login(mCtx)) {
            // Style calls are made before openOfferWall so the wall opens with this theme and
            // title.
            ApStyleManager.setThemeColor(0xFF64C9BD);
            ApStyleManager.setOfferwallTitleColor(Color.parseColor("#FFFFFF"));
            ApStyleManager.setOfferwallTitle(title);
            String user = TrayPreferenceUtils.getString(mCtx, "tv.streetgamer.preference.KEY_USER_NO");
            if (!TextUtils.isEmpty(user)) {
                IgawCommon.setUserId(mCtx, user);
                IgawAdpopcorn.openOfferWall(mCtx);

                // The listener is registered after the wall is opened; closing the wall re-reads
                // the balances.
                IgawAdpopcorn.setEventListener(mCtx, new IAdPOPcornEventListener() {
                    @Override
                    public void OnClosedOfferWallPage() {
                        requestGetPointInfo();
                    }
                });
            }
        }
    }

    /**
     * Fetches the balances through the shared HTTP client, with the spinner covering the request.
     * The reply's "candy" object is handed to the handler rather than written to the views here.
     */
    public void requestGetPointInfo() {
        VHttpClientUsage.getRewardPointInfo(mAct, new VHttpClientListener() {
            @Override
            public void onRequest() {
                mRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(JSONObject jRes) {
                if (jRes == null) {
                    return;
                }
                // If "candy" is missing, optJSONObject returns null and the handler shows 0 for
                // all three balances.
                JSONObject candy = jRes.optJSONObject("candy");
                handler.sendMessage(handler.obtainMessage(HANDLER_SET_REWARD_CNT, candy));
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Requires a login, fetches the invite link from the server, and hands it to the invite
     * dialog. The spinner is shown while the request runs.
     */
    private void requestGetEventLink() {
        if (!StGamerUtil.login(mAct)) {
            return;
        }

        VHttpClientUsage.getInviteKakao(mAct, new VHttpClientListener() {
            @Override
            public void onRequest() {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onSuccess(JSONObject jRes) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }

                if (jRes == null) {
                    return;
                }

                // optString returns "" when "link" is absent, and showKakaoInviteDialog then
                // returns without showing anything.
                String link = jRes.optString("link");

                showKakaoInviteDialog(link);
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Shows a confirm dialog. On the positive button it sends a Kakao feed message whose content
     * and button both point at the given URL. An empty URL shows nothing.
     */
    private synchronized void showKakaoInviteDialog(String eventLinkUrl) {
        if (TextUtils.isEmpty(eventLinkUrl)) {
            return;
        }

        final String url = eventLinkUrl;
        MaterialDialog watchingDlg = new MaterialDialog.Builder(mAct)
                .content(R.string.kakao_event_popup)
                .negativeText(R.string.cancel)
                .positiveText(R.string.kakao_invite)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        try {
                            // The same URL serves as the mobile web link and inside the execution
                            // parameters, so the app receiving the message gets action=kakao_event
                            // together with the URL.
                            LinkObject link = LinkObject.newBuilder()
                                    .setMobileWebUrl(url)
                                    .setAndroidExecutionParams("action=kakao_event&url=" + url)
                                    .setIosExecutionParams("action=kakao_event&url=" + url)
                                    .build();

                            ButtonObject btnObj = new ButtonObject(mAct.getResources().getString(R.string.kakao_msg_btn), link);
                            // The feed message uses string resources for the title, description
                            // and button, a fixed image URL, and the link object built above.
                            FeedTemplate params = FeedTemplate
                                    .newBuilder(ContentObject.newBuilder(mAct.getResources().getString(R.string.kakao_msg_title),
                                            "http://cdn.example/assets/images/kakao_share.png",
                                            link)
                                            .setDescrption(mAct.getResources().getString(R.string.kakao_msg_desc))
                                            .build())
                                    .addButton(btnObj)
                                    .build();

                            // Both send callbacks are empty, so the send result is neither shown
                            // nor logged.
                            KakaoLinkService.getInstance().sendDefault(mCtx, params, new ResponseCallback<KakaoLinkResponse>() {
                                @Override
                                public void onFailure(ErrorResult errorResult) {
                                }

                                @Override
                                public void onSuccess(KakaoLinkResponse result) {
                                }
                            });

                            try {
                                HashMap<String, String> logParams = new HashMap<>();
                                // The map is empty, so the breadcrumb always reads "KakaoInvite :
                                // {}".
                                FirebaseCrashlytics.getInstance().log("KakaoInvite" + " : " + logParams); // 커스텀 로그를 추가합니다.
                            } catch (Exception e) {
                                LogUtils.d(TAG, "Exception " + e);
                            }
                        } catch (Exception e) {
                            // Any failure while building or sending the message is logged and the
                            // dialog simply closes.
                            LogUtils.e(TAG, "KakaoParameterException : ", e);
                        }
                    }
                }).build();

        watchingDlg.show();
    }

    /**
     * Builds a comma-separated list of SHA-1 hex hashes, one for each device account of type
     * "com.google" whose name looks like an email. With two such accounts the result is
     * "hashA,hashB"; with none it is null.
     */
    private String getAccountID() {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(mAct).getAccounts();
        String possibleEmail = null;
        int accountsNum = 0;
        for (Account account : accounts) {
            // Names that fail the email pattern are skipped before the type check.
            if (!emailPattern.matcher(account.name).matches()) {
                continue;
            }

            if (account.type.equals("com.google")) {
                try {
                    // accountsNum counts only successful hashes, so a failed hash does not leave a
                    // leading comma.
                    if (accountsNum > 0) {
                        possibleEmail += "," + SHA1(account.name);
                    } else {
                        possibleEmail = SHA1(account.name);
                    }
                    accountsNum++;
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return possibleEmail;
    }

    /**
     * Turns each byte into two lowercase hex digits, high nibble first, so a 20-byte digest
     * becomes 40 characters.
     */
    private String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte b : data) {
            // The mask keeps 0 to 15 even for negative bytes. Byte -1 gives 15 for both nibbles
            // and appends "ff"; byte 0x3F appends "3f".
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            // The loop body runs twice, for two_halfs 0 and then 1. The first pass writes the high
            // nibble, and the second writes the low nibble loaded at the end of the first pass.
            do {
                buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    /**
     * Returns the SHA-1 of the text as lowercase hex. It throws if the algorithm or the charset is
     * unavailable.
     */
    public String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-1");
        byte[] sha1hash;
        // ISO-8859-1 gives one byte per character, so text.length() equals the byte count.
        // Characters outside that charset are replaced before hashing.
        md.update(text.getBytes("iso-8859-1"), 0, text.length());
        sha1hash = md.digest();
        return convertToHex(sha1hash);
    }

    /**
     * Message code for the handler; it is the only code newHandler acts on.
     */
    private static final int HANDLER_SET_REWARD_CNT = 0;
    private Handler handler = null;

    /**
     * Writes the three balances from a "candy" JSON object into the text views; other message
     * codes are ignored.
     */
    private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_SET_REWARD_CNT) {
                JSONObject jRes = (JSONObject)msg.obj;

                // A null object, or a missing key, yields 0 for that balance.
                int purchased = 0, receive = 0, possible = 0;
                if (jRes != null) {
                    purchased = jRes.optInt("purchased_amt", 0);
                    receive = jRes.optInt("received_amt", 0);
                    possible = jRes.optInt("possible_candy", 0);
                }
                // Formats with digit grouping in the default locale, e.g. 12345 becomes "12,345"
                // where the locale groups with commas.
                mTextViewPurchasedPoint.setText(String.format("%,d", purchased));
                mTextViewReceivePoint.setText(String.format("%,d", receive));
                mTextViewExchnagePoint.setText(String.format("%,d", possible));
            }
        }
    };

    /**
     * Reads the advertising ID off the main thread, then builds the offer-wall URL with user,
     * device and network fields and opens it in the app's web view.
     */
    private void showTubepage() {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    // Every exception is only printed, so adInfo stays null when the ID cannot be
                    // read.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mAct);
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String googleAdId = null;
                try {
                    // With adInfo null the call throws NullPointerException, which is caught, and
                    // null is returned.
                    googleAdId = adInfo.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return googleAdId;
            }

            @Override
            protected void onPostExecute(String googleAdId) {

                int userNetworkType = NetworkUtils.getNetworkType(mAct);

                // Each identifier is passed through Uri.encode so that characters such as "&" or
                // "=" cannot break the query string.
                StringBuilder webUrlBuilder = new StringBuilder("https://oa.ad-zip.com/offerWallAds/mobile/list");
                webUrlBuilder.append("?");
                webUrlBuilder.append("siteId=");
                webUrlBuilder.append("YOUR_SITE_ID");
                webUrlBuilder.append("&");
                webUrlBuilder.append("userId=");

                webUrlBuilder.append(Uri.encode(StGamerUtil.getADTubeID(mAct)));
                webUrlBuilder.append("&");
                webUrlBuilder.append("adv_id=");
                webUrlBuilder.append(Uri.encode(googleAdId));
                webUrlBuilder.append("&");
                webUrlBuilder.append("dev_id=");
                webUrlBuilder.append(Uri.encode(DeviceUtils.getIMEI(mAct)));
                webUrlBuilder.append("&");
                webUrlBuilder.append("acc_id=");
                webUrlBuilder.append(Uri.encode(getAccountID()));
                webUrlBuilder.append("&");
                webUrlBuilder.append("and_id=");
                webUrlBuilder.append(Uri.encode(DeviceUtils.getAndroidId(mAct)));
                webUrlBuilder.append("&");
                webUrlBuilder.append("dev_brand=");
                webUrlBuilder.append(Uri.encode(Build.MANUFACTURER));
                webUrlBuilder.append("&");
                webUrlBuilder.append("dev_model=");
                webUrlBuilder.append(Uri.encode(Build.MODEL));
                webUrlBuilder.append("&");
                webUrlBuilder.append("m_type=");
                // Network type 1 is sent as "wifi"; every other value, including no network, is
                // sent as "lte".
                if (userNetworkType == 1) {
                    webUrlBuilder.append("wifi");
                } else {
                    webUrlBuilder.append("lte");
                }

                // Takes the IPv4 address from the current Wi-Fi connection and formats it as a
                // dotted string. It is appended without encoding.
                String ip = Formatter.formatIpAddress(((WifiManager) mAct.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());

                webUrlBuilder.append("&");
                webUrlBuilder.append("client_ip=");
                webUrlBuilder.append(ip);

                // The final boolean flag is passed unchanged to the web view utility.
                StGamerUtil.startCommonWebViewActivity(mAct, mAct.getString(R.string.title_point_charge_station3), webUrlBuilder.toString(), true);
            }
        }.execute();

    }

    /**
     * Binds the loaded native ad into views in the fragment layout and sets its click handling by
     * login and server state. It also wires the more button and records ad clicks and
     * participations.
     */
    public void populateAd(NativeAd nativeAd, View unifiedNativeAdView) {
        LinearLayout header = (unifiedNativeAdView.findViewById(R.id.header_text));
        LinearLayout layout = (LinearLayout) (unifiedNativeAdView.findViewById(R.id.event_layout));
        TextView textView = (unifiedNativeAdView.findViewById(R.id.ad_text));
        TextView moreButton = unifiedNativeAdView.findViewById(R.id.more_text);

        NativeAdView nativeAdView = (com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView) unifiedNativeAdView.findViewById(R.id.native_ad_viewtest);
        Ad ad = nativeAd.getAd();
        MediaView mediaView = nativeAdView.findViewById(R.id.mediaViewtest);
        final CtaView ctaView = nativeAdView.findViewById(R.id.ad_cta_view_1);
        ImageView imageView = nativeAdView.findViewById(R.id.imageIcon);
        TextView titleView = nativeAdView.findViewById(R.id.textTitle);
        TextView descriptionView = nativeAdView.findViewById(R.id.textDescription);

        // The ad sections are made visible only in the Korea build; otherwise they keep their
        // layout visibility.
        if (StGamerUtil.isKoreaApp()) {
            layout.setVisibility(View.VISIBLE);
            header.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        }


        // Each view is filled only if it exists in the layout, so a missing optional view is
        // skipped rather than failing.
        if (mediaView != null) {
            mediaView.setCreative(ad.getCreative());
        }
        if (titleView != null) {
            titleView.setText(ad.getTitle());
        }
        if (imageView != null) {
            Picasso.get()
                    .load(ad.getIconUrl())
                    .into(imageView);
        }
        if (descriptionView != null) {
            descriptionView.setText(ad.getDescription());
        }
        // The presenter shows the call-to-action state for this ad and is rebound in
        // onParticipated to refresh that state.
        final CtaPresenter ctaPresenter = new CtaPresenter(ctaView);
        ctaPresenter.bind(nativeAd);
        // This list is passed to setClickableViews only in the logged-in branch where the user is
        // not flagged "N".
        final List<View> clickableViews = new ArrayList<>();
        clickableViews.add(ctaView);
        clickableViews.add(titleView);
        clickableViews.add(descriptionView);
        // While logged in, the server reply decides the click target: "N" in "is_plus_data" sends
        // the call-to-action to the privacy input screen, and any other value enables normal ad
        // clicks.
        if (StGamerUtil.isLogin(getContext())) {
            VHttpClientUsage.checkPost(getContext(), "https://api.app-service.example/api/user/info", TrayPreferenceUtils.getString(getContext(), "tv.streetgamer.preference.KEY_USER_NO"), new VHttpClientListener() {
                @Override
                public void onRequest() {
                }

                @Override
                public void onSuccess(JSONObject response) {
                    String is_policy_agree_yn = response.optString("is_plus_data");

                    if (is_policy_agree_yn.equals("N")) {
                        ctaView.setOnClickListener(e -> {
                            startActivity(new Intent(getContext(), InputPrivacyActivity.class));
                        });
                    } else {
                        // ctaView is already in the list, so after this call it appears there
                        // twice.
                        clickableViews.add(ctaView);
                        nativeAdView.setClickableViews(clickableViews);
                    }
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {

                }
            });
        } else {
            // A logged-out user only gets a login-needed toast on the call-to-action.
            ctaView.setOnClickListener(view -> {
                GCommonUI.showToast(getContext(), R.string.msg_need_login);
            });
        }

        // These two calls run at once, while the login check above completes later in its
        // callback.
        nativeAdView.setMediaView(mediaView);
        nativeAdView.setNativeAd(nativeAd);

        // Repeats the login and server check on each click. It opens the privacy screen for "N"
        // and the ad feed otherwise, and shows a toast when logged out.
        moreButton.setOnClickListener(e -> {
            if (StGamerUtil.isLogin(getContext())) {
                VHttpClientUsage.checkPost(getContext(), "https://api.app-service.example/api/user/info", TrayPreferenceUtils.getString(getContext(), "tv.streetgamer.preference.KEY_USER_NO"), new VHttpClientListener() {
                    @Override
                    public void onRequest() {
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        // The debounce is measured at response time. If one response is handled at
                        // 10,000 ms, a second at 10,600 ms is dropped because 600 is under 1000,
                        // while one at 11,200 ms goes through.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        String is_policy_agree_yn = response.optString("is_plus_data");

                        if (is_policy_agree_yn.equals("N")) {
                            startActivity(new Intent(getContext(), InputPrivacyActivity.class));
                        } else {
                            // The feed screen uses this app's custom ads adapter, toolbar holder
                            // and header adapter, with image-type ads enabled.
                            FeedConfig feedConfig = new FeedConfig.Builder(mAct, "YOUR_FEED_UNIT_ID")
                                    .adsAdapterClass(CustomAdsAdapter.class)
                                    .feedToolbarHolderClass(CustomFeedToolbarHolder.class)
                                    .feedHeaderViewAdapterClass(CustomFeedHeaderViewAdapter.class)
                                    .imageTypeEnabled(true)
                                    .build();
                            FeedHandler feedHandler = new FeedHandler(feedConfig);
                            feedHandler.startFeedActivity(getContext());
                        }
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {

                    }
                });
            } else {
                GCommonUI.showToast(getContext(), R.string.need_login);
            }
        });
        nativeAdView.addOnNativeAdEventListener(new NativeAdView.OnNativeAdEventListener() {
            @Override
            public void onImpressed(NativeAdView nativeAdView, NativeAd nativeAd) {
            }

            @Override
            public void onClicked(NativeAdView nativeAdView, NativeAd nativeAd) {
                // Each ad click is logged as an analytics event that carries the ad's id.
                Bundle bundle = new Bundle();
                bundle.putLong("id", nativeAd.getId());
                FirebaseAnalytics.getInstance(mCtx).logEvent("buzzbilClicked", bundle);
            }

            @Override
            public void onParticipated(NativeAdView nativeAdView, NativeAd nativeAd) {
                // After a participation the presenter is rebound so the call-to-action reflects
                // the ad's new state.
                GCommonUI.showToast(getContext(), "사탕이 지급되었습니다.");
                ctaPresenter.bind(nativeAd);
            }

            @Override
            public void onRewardRequested(NativeAdView nativeAdView, NativeAd nativeAd) {
            }

            @Override
            public void onRewarded(NativeAdView nativeAdView, NativeAd nativeAd, RewardResult rewardResult) {
            }
        });
    }
}
