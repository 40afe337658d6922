/*
 * Runs Google Play in-app purchases for one activity at a time. setBillingProcessor connects a
 * BillingClient and, once it is connected, fetches the details for a fixed SKU list. purchase
 * starts the store flow for a SKU found in that list and keeps the caller's payload. When the
 * store reports a completed purchase, the listener shows a progress dialog and requestItemBuy
 * sends the purchases and the payload to the app server; the purchases are consumed only after the
 * server succeeds. The activity, client, SKU list and payload all live on one lazily created
 * instance.
 */
package com.lanrivio.streetgamer.billing;

import android.app.Activity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PurchaseManager {

    private Activity mActivity;
    private BillingClient mBillingClient;
    private List<SkuDetails> mSkuDetailList;
    private String mPayLoad;

    /**
     * The holder class is loaded, and INSTANCE is built, on the first getInstance call; JVM class
     * initialization makes this happen once.
     */
    private static class PurchaseManagerHolder{
        final static PurchaseManager INSTANCE = new PurchaseManager();
    }

    public static PurchaseManager getInstance(){
        return PurchaseManagerHolder.INSTANCE;
    }

    /**
     * 구매 초기화 설정
     * @param context - Actiity Context
     */
    public void setBillingProcessor(final Activity context) {
        // The previous client's connection is ended before the client is replaced, so calling this
        // again from a new activity leaves only one live client.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }

        // Later purchase flows, dialogs and toasts all use the activity that was last passed here.
        mActivity = context;
        mBillingClient = BillingClient.newBuilder(context)
                .setListener((result, list) -> {
                    // OK means the purchases in the list completed, and they go on to the server.
                    // A user cancel shows nothing, and any other code shows the failure toast.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        GCommonUI.showProgressDialog(mActivity);
                        requestItemBuy(list);
                    } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

                    } else {
                        GCommonUI.showStGamerToast(mActivity, R.string.msg_Failure, Toast.LENGTH_LONG);
                    }
                })
                .enablePendingPurchases()
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // SKU details are requested only after a successful connection. On any other setup
                // result, mSkuDetailList keeps its earlier value, which is null on the first
                // setup.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    getSkuDetailList();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * 상품 구매
     * @param skuId - 상품 아이디
     */
    public void purchase(String skuId, String payLoad) {
        // Without the store's billing service no SKU list ever arrives, and nothing is bought.
        if(mBillingClient != null && mSkuDetailList != null) {
            // The loop has no break, so if two entries shared a SKU id the last one would be used.
            // An id that is not in the list leaves skuDetails null, and nothing happens.
            SkuDetails skuDetails = null;
            for (int i=0; i<mSkuDetailList.size(); i++) {
                if (mSkuDetailList.get(i).getSku().equals(skuId)) {
                    skuDetails = mSkuDetailList.get(i);
                }
            }

            if (skuDetails != null) {
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
                // The payload is stored after the flow starts; the purchase result reaches the
                // listener later, and requestItemBuy reads mPayLoad at that point.
                mPayLoad = payLoad;
            }
        }
    }

    /**
     * 상품 리스트 가져오기
     */
    private void getSkuDetailList() {
        // 아이템 추가할떄 여기추가해야함
        List<String> skuList = new ArrayList<> ();
        // purchase() can only find the ids listed here, because it searches the details returned
        // for this list.
        skuList.add(SKU_ITEM.CHANGE_NICKNAME);
        skuList.add(SKU_ITEM.MEGAPHONE_6);
        skuList.add(SKU_ITEM.CHANGE_FAN_CLUB_NAME);
        skuList.add(SKU_ITEM.ADD_1_MANAGER);
        skuList.add(SKU_ITEM.ADD_FAN_CLUB_EMOTICON);
        skuList.add(SKU_ITEM.ADD_FANCLUB_30);
        skuList.add(SKU_ITEM.BOOSTER);
        skuList.add(SKU_ITEM.CANDY_700);
        skuList.add(SKU_ITEM.CANDY_3500);
        skuList.add(SKU_ITEM.CANDY_7000);
        skuList.add(SKU_ITEM.CREATE_FAN_CLUB);
        skuList.add(SKU_ITEM.HOLIDAY_PACK);
        skuList.add(SKU_ITEM.STARTER_PACK);
        skuList.add(SKU_ITEM.YOUTUBE_TWITCH_LINK);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // The callback stores the returned list without checking billingResult, and it replaces
        // any earlier list.
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetails) -> mSkuDetailList = skuDetails);
    }

    /**
     * 결제 성공 후 서버로 구매 정보 전송
     * @param purchases - 구매한 상품 정보
     */
    private void requestItemBuy(List<Purchase> purchases) {

        try {
            // The server receives the purchases exactly as the store reported them, plus the
            // payload from the purchase() call that started this flow.
            VHttpClientUsage.postItemBuy(mActivity, purchases, mPayLoad, new VHttpClientListener() {
                @Override
                public void onRequest() {

                }

                @Override
                public void onSuccess(JSONObject response) {
                    // 결제 성공 시, 구매한 상품 사용처리
                    consume(purchases);

                    GCommonUI.dismissProgressDialog(mActivity);
                    GCommonUI.showStGamerToast(mActivity, R.string.msg_success_purchase, Toast.LENGTH_LONG);
                    mPayLoad = null;
                }

                @Override
                public void onFailure(ErrorInfo error) {
                    GCommonUI.dismissProgressDialog(mActivity);
                    GCommonUI.showStGamerToast(mActivity, R.string.msg_Failure, Toast.LENGTH_LONG);
                    // The payload is cleared on both outcomes, so one purchase's payload is never
                    // sent with the next one.
                    mPayLoad = null;
                }
            });
        } catch (Exception e) {
            // If building or sending the request throws, the failure toast is shown.
            GCommonUI.showStGamerToast(mActivity, R.string.msg_Failure, Toast.LENGTH_LONG);
        }
    }

    /**
     * 상품 구매 승인
     * @param purchases - 구매한 상품 정보
     */
    private void consume(List<Purchase> purchases) {
        // One consume request is sent per purchase token; consuming lets the same in-app product
        // be bought again.
        for (Purchase purchase: purchases) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            mBillingClient.consumeAsync(consumeParams, (result, purchaseToken) ->{ });
        }
    }

    /**
     * 현재 App에서 사용하는 상품 아이디
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SKU_ITEM{
        /**
         * The strings are the product ids that are queried from the store and matched in
         * purchase(); the constant names do not always match them.
         */
        String CHANGE_NICKNAME            =    "change_nickname";      // 닉네임 변경
        String MEGAPHONE_6                =    "megaphone";           // 메가폰 등록
        String CHANGE_FAN_CLUB_NAME       =    "fc_change_name";     // 팬클럽 이름 변경
        String ADD_1_MANAGER              =    "managerup1";        // 팬클럽 매니저 자리 추가
        String ADD_FAN_CLUB_EMOTICON      =    "fc_emo_plus1";     // 팬클럽 이모티콘 자리추가
        String ADD_FANCLUB_30             =    "add_fan30";       // 팬클럽 가입인원 30명 추가
        String BOOSTER                    =    "upbooster3";     // 부스터 3개
        String CANDY_700                  =    "only_candy1000";  // 캔디가루 700개
        String CANDY_3500                 =    "only_candy3500";  // 캔디가루 3500개
        String CANDY_7000                 =    "only_candy7000"; // 캔디가루 7000개
        String CREATE_FAN_CLUB            =    "make_ticket";    // 팬클럽 만들기
        String HOLIDAY_PACK               =    "total_item3";   // 기념일 패키지
        String STARTER_PACK               =    "total_item1";   // 스타터 패키지
        String YOUTUBE_TWITCH_LINK        =    "yt_sw_sync";    // 트위치/유튜브 연동하기
    }
}
