/*
 * Exercises the item store, the candy basket, a fan club profile, the event popups and the
 * rewarded-video screen. Each test runs against a fresh BackendStandIn and is signed in through
 * three preferences set before it. Store tests open ItemStoreActivity the way the app does, find
 * its WebView, and call the page's JavaScript bridge by reflection to start a purchase. For paid
 * cases, PurchaseManager's billing client is replaced with ChargingStore, which replays a fixed
 * purchase to the app's own listener and records consumed tokens. Credited items are then read
 * back from the backend's item slot API. After each test, the singleton's SKU list is cleared and
 * the backend closed.
 */
package com.lanrivio.streetgamer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.lanrivio.streetgamer.billing.PurchaseManager;
import com.lanrivio.streetgamer.ui.activity.IntroActivity;
import com.lanrivio.streetgamer.ui.activity.ItemStoreActivity;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.activity.ProfileActivity;
import com.lanrivio.streetgamer.ui.activity.RewardBasketActivity;
import com.lanrivio.streetgamer.ui.fragment.ItemStoreWebviewFragment;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lab.ggoma.utils.GGomaADActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The item store and its purchases, the candy page, the fan club, the event pages
 * and the rewarded video, signed in as NightOwl. The Play Store's billing service is not there,
 * so the billing library answers as on a device without it (unpaid); the paid cases put a store
 * that charges, written here, in its place. The ad network's video is played by the test too.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Prefix shared by the preference keys written below.
     */
    private static final String PREF = "tv.streetgamer.preference.";
    /**
     * Query credentials for the same user the preferences sign in, used when the test calls the
     * backend directly.
     */
    private static final String ME = "user_id=g-7f3a91c2&key=sess-1001-a8d2";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started in useBackend and closed in endProcess, so each test sees its own server.
     */
    private BackendStandIn backend;

    @Before
    public void useBackend() throws Exception {
        backend = BackendStandIn.start();
        backend.use(context);
        Screens.startProviders();
        // These three values match ME, so the app's requests and the test's direct backend calls
        // act for the same user.
        TrayPreferenceUtils.setString(context, PREF + "KEY_UNIQUE_ID", "g-7f3a91c2");
        TrayPreferenceUtils.setString(context, PREF + "KEY_SESSION_KEY", "sess-1001-a8d2");
        TrayPreferenceUtils.setString(context, PREF + "KEY_USER_NO", "1001");
    }

    @After
    public void endProcess() throws Exception {
        // The purchase helper lives as long as the process: a new one starts without a SKU list.
        Field skus = PurchaseManager.class.getDeclaredField("mSkuDetailList");
        skus.setAccessible(true);
        // Cleared on the singleton itself, because it survives from one test to the next.
        skus.set(PurchaseManager.getInstance(), null);
        backend.close();
        Screens.endProcess();
    }

    @Test
    public void storeOpensSignedInAndAnUnpaidPurchaseCreditsNothing() throws Exception {
        WebView store = openStore();
        // The last URL loaded into the WebView. It must carry the session key, so the page opens
        // signed in.
        String page = shadowOf(store).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://streamsite.example/store?lang=") && page.contains("&key=sess-1001-a8d2"));

        // The real billing client is still in place here and has no service to reach, so no
        // purchase comes back.
        startPay(store, PurchaseManager.SKU_ITEM.MEGAPHONE_6);
        // A condition that never holds makes this a fixed 1.5 s wait with the looper running, so
        // any late credit would land before the count is read.
        Screens.runUntil(() -> false, 1500);
        assertEquals(0, megaphones());
    }

    @Test
    public void paidPurchaseIsCreditedThenConsumed() throws Exception {
        WebView store = openStore();
        // Installed after the page is open and before the pay call, so the flow that startPay
        // starts reaches ChargingStore.
        ChargingStore play = chargingStore("token-m6-1");

        startPay(store, PurchaseManager.SKU_ITEM.MEGAPHONE_6);
        // Consumption comes after the app's handling of the purchase, so waiting for it also waits
        // for the credit.
        assertTrue("the purchase was consumed", Screens.runUntil(() -> !play.consumed.isEmpty(), 10000));
        // Exactly one consume, and only of this purchase's token.
        assertEquals(Collections.singletonList("token-m6-1"), play.consumed);
        assertEquals(6, megaphones());
        assertEquals(context.getString(R.string.msg_success_purchase), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseTheServerRefusesIsNotConsumed() throws Exception {
        WebView store = openStore();
        ChargingStore play = chargingStore("token-m6-2");
        // Submits the same purchase to /api/store/pay before the app does. The test's name and
        // assertions expect the server to refuse the app's later submission of this token, leaving
        // the megaphone count at the 6 credited by this call. The list is URL-encoded because it
        // is sent as a form value.
        backend.call("/api/store/pay", ME + "&pays=" + java.net.URLEncoder.encode(
                new JSONArray().put(new JSONObject().put("response_data", purchaseJson("token-m6-2"))).toString(), "UTF-8"));

        startPay(store, PurchaseManager.SKU_ITEM.MEGAPHONE_6);
        // The failure toast shows that the app saw the refusal.
        assertTrue(Screens.runUntil(() -> context.getString(R.string.msg_Failure).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A refused purchase is left unconsumed.
        assertTrue(play.consumed.isEmpty());
        assertEquals("credited once", 6, megaphones());
    }

    @Test
    public void candyPageShowsTheBalanceAndOpensTheExchangeShop() throws Exception {
        // A plain Activity serves as the caller, so the intent the helper builds can be read from
        // its shadow without starting anything.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StGamerUtil.startRewardBasketActivity(from, "");
        Intent intent = shadowOf(from).getNextStartedActivity();
        RewardBasketActivity basket = Robolectric.buildActivity(RewardBasketActivity.class, intent).setup().get();
        TextView purchased = basket.findViewById(R.id.txtview_reward_info_purchased);
        // The balance arrives from the backend and is shown with grouping separators.
        assertTrue("the candy is shown", Screens.runUntil(() -> "1,200".equals(purchased.getText().toString()), 10000));
        Screens.print(basket);
        assertEquals("5,400", ((TextView) basket.findViewById(R.id.txtview_reward_info_received)).getText().toString());
        // The received and exchangeable balances show the same figure.
        assertEquals("5,400", ((TextView) basket.findViewById(R.id.txtview_reward_info_exchange)).getText().toString());

        basket.findViewById(R.id.fragment_reward_charge_exchnage).performClick();
        WebView[] shop = new WebView[1];
        // The ViewPager keeps several pages as children, so each is checked. A WebView is taken
        // only when the pager is on item 2 and that WebView loaded the exchange URL.
        assertTrue("the exchange shop opens", Screens.runUntil(() -> {
            ViewPager pager = basket.findViewById(R.id.activity_reward_basket_viewpager);
            for (int i = 0; i < pager.getChildCount(); i++) {
                WebView web = pager.getChildAt(i).findViewById(R.id.webview);
                String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
                if (pager.getCurrentItem() == 2 && url != null && url.contains("/contract_global_exchange")) {
                    shop[0] = web;
                }
            }
            return shop[0] != null;
        }, 10000));
        // The exchange page is also opened with the session key.
        assertTrue(shadowOf(shop[0]).getLastLoadedUrl().contains("&key=sess-1001-a8d2"));
    }

    @Test
    public void fanClubOfAStreamerIsShownOnTheirProfile() throws Exception {
        // The extra keys are the strings ProfileActivity reads. The user number 1001 is the
        // signed-in user, and page index 1 is the page that is expected to show the fan club.
        Intent intent = new Intent(context, ProfileActivity.class).putExtra("tv.streetgamer.fragmentKEY_VALUE_USER_NO", "1001")
                .putExtra("EXTRA_VALUE_PROFILE_PAGE_NO", 1);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // The fan club name is shown in brackets.
        assertTrue("the fan club is shown", Screens.runUntil(() -> Screens.texts(profile).contains("[Owl Nest]"), 20000));
    }

    /** A start from the launcher: IntroActivity, then the MainActivity it opens. */
    private static MainActivity startMain() throws Exception {
        // The built intro is not kept; only the intent it starts matters.
        Robolectric.buildActivity(IntroActivity.class).setup();
        Intent next = Screens.nextStartedActivity(30000);
        assertNotNull(next);
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void startShowsTheEventPagesOnce() throws Exception {
        MainActivity main = startMain();
        // Waits for the popup fragment and both event titles, which shows the event pages loaded
        // into it.
        assertTrue("the event popup is shown", Screens.runUntil(() -> Screens.fragments(main).contains("EventPagerDialogFragment")
                && Screens.texts(main).contains("Candy week") && Screens.texts(main).contains("New season raid"), 30000));
        Screens.print(main);
        // The first page offers next rather than close.
        assertEquals(View.VISIBLE, main.findViewById(R.id.next).getVisibility());

        main.findViewById(R.id.next).performClick();
        // Close appears after one press of next, so the popup is expected to hold two pages.
        assertTrue("the last page offers close", Screens.runUntil(() -> main.findViewById(R.id.close).getVisibility() == View.VISIBLE, 5000));
        main.findViewById(R.id.close).performClick();
        assertTrue(Screens.runUntil(() -> !Screens.fragments(main).contains("EventPagerDialogFragment"), 5000));

        // After Close a second start that day shows the pages again; after "Do not show today" not.
        MainActivity again = startMain();
        // Each start builds a new intro and main screen in the same process, so the once-per-day
        // choice must come from stored state.
        assertTrue("shown again after close", Screens.runUntil(() -> Screens.fragments(again).contains("EventPagerDialogFragment"), 30000));
        again.findViewById(R.id.next).performClick();
        assertTrue(Screens.runUntil(() -> again.findViewById(R.id.close_today).getVisibility() == View.VISIBLE, 5000));
        // This button is the one that suppresses the popup for the rest of the day.
        again.findViewById(R.id.close_today).performClick();
        assertTrue(Screens.runUntil(() -> !Screens.fragments(again).contains("EventPagerDialogFragment"), 5000));
        MainActivity third = startMain();
        // Waits for the home content first, so the absence check runs after the point where the
        // popup would already have shown.
        assertTrue(Screens.runUntil(() -> Screens.texts(third).contains("Pixel Farm"), 30000));
        assertFalse("not shown again today", Screens.fragments(third).contains("EventPagerDialogFragment"));
    }

    @Test
    public void rewardedVideoWatchedToTheEndChargesRockets() throws Exception {
        // As the broadcast overlay's charge button opens it (AotManager).
        GGomaADActivity ad = Robolectric.buildActivity(GGomaADActivity.class).setup().get();
        // The activity's RewardedVideoAd is read by reflection to reach the listener it registers.
        Field field = GGomaADActivity.class.getDeclaredField("mRewardedVideoAd");
        field.setAccessible(true);
        RewardedVideoAd video = (RewardedVideoAd) field.get(ad);
        // The activity sets its listener asynchronously after setup.
        assertTrue(Screens.runUntil(() -> video.getRewardedVideoAdListener() != null, 5000));

        // The ad network's video, played to the end by the viewer, then closed.
        RewardedVideoAdListener player = video.getRewardedVideoAdListener();
        // Simulates the network's reward callback with type "rocket" and amount 1.
        player.onRewarded(new RewardItem() {
            @Override public String getType() { return "rocket"; }
            @Override public int getAmount() { return 1; }
        });
        // The close follows the reward, as when a viewer finishes the video. The looper is then
        // idled so that work posted by the listener runs.
        player.onRewardedVideoAdClosed();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ad.isFinishing());
        Intent reward = null;
        // Scans every broadcast sent and keeps the last one with the reward action.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("tv.streetgamer.intent.action.ACTION_AD_VIDEO_REWARD".equals(sent.getAction())) {
                reward = sent;
            }
        }
        assertNotNull("the reward is broadcast to the broadcast service", reward);
        int rockets = reward.getIntExtra("roket_count", 0);
        // Only the range 5000 to 15000 is pinned, not an exact count.
        assertTrue(String.valueOf(rockets), rockets >= 5000 && rockets <= 15000);
    }

    @Test
    public void aRewardedVideoThatDoesNotLoadClosesWithoutRockets() throws Exception {
        // No ad network answers here, so no video is loaded when the screen would show it.
        GGomaADActivity ad = Robolectric.buildActivity(GGomaADActivity.class).setup().get();
        // Without a loaded video the screen closes by itself.
        assertTrue("the screen closes", Screens.runUntil(ad::isFinishing, 10000));
        Intent reward = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("tv.streetgamer.intent.action.ACTION_AD_VIDEO_REWARD".equals(sent.getAction())) {
                reward = sent;
            }
        }
        assertNotNull("the broadcast service hears of it", reward);
        // The broadcast is still sent, with zero rockets.
        assertEquals(0, reward.getIntExtra("roket_count", 0));
        // The ad network's one rewarded video object outlives the screen: it forgets this one.
        Field field = GGomaADActivity.class.getDeclaredField("mRewardedVideoAd");
        field.setAccessible(true);
        ((RewardedVideoAd) field.get(ad)).setRewardedVideoAdListener(null);
    }

    /** The store as the app opens it (StGamerUtil.startItemStoreActivity); its web page. */
    private WebView openStore() throws Exception {
        // Same capture of the helper's intent as in the candy test.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        StGamerUtil.startItemStoreActivity(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ItemStoreActivity.class.getName(), intent.getComponent().getClassName());
        ItemStoreActivity activity = Robolectric.buildActivity(ItemStoreActivity.class, intent).setup().get();
        WebView[] store = new WebView[1];
        // Polls until the store fragment exists and has created its WebView.
        assertTrue(Screens.runUntil(() -> (store[0] = storePage(activity)) != null, 10000));
        // Runs main-thread work posted during creation, such as the page load, before the URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return store[0];
    }

    /**
     * Searches the activity's fragments and their children, and returns the first
     * ItemStoreWebviewFragment's WebView. Returns null until one exists.
     */
    private static WebView storePage(ItemStoreActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page instanceof ItemStoreWebviewFragment && ((ItemStoreWebviewFragment) page).getWebView() != null) {
                    return ((ItemStoreWebviewFragment) page).getWebView();
                }
            }
        }
        return null;
    }

    /** The store page's script calling the app's bridge. */
    private static void startPay(WebView store, String sku) throws Exception {
        // The object the page registered under the name JSInterface, as Robolectric's WebView
        // shadow keeps it.
        Object bridge = shadowOf(store).getJavascriptInterface("JSInterface");
        assertNotNull(bridge);
        // Looked up by its exact three-String signature. setAccessible allows the call even if the
        // bridge class is not public. The arguments are the SKU, the session key and the store
        // name "google".
        Method startPay = bridge.getClass().getMethod("startPay", String.class, String.class, String.class);
        startPay.setAccessible(true);
        startPay.invoke(bridge, sku, "sess-1001-a8d2", "google");
        // Runs the main-thread work the bridge posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the item slot list straight from the backend as the signed-in user and returns the
     * megaphone count. It throws when no entry exists, so a missing entry is never read as zero.
     */
    private int megaphones() throws Exception {
        JSONArray items = backend.call("/api/item_slot", ME).getJSONObject("result").getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if ("megaphone".equals(items.getJSONObject(i).getString("id"))) {
                return items.getJSONObject(i).getInt("count");
            }
        }
        throw new AssertionError("no megaphone entry");
    }

    private static String purchaseJson(String token) throws Exception {
        // The same JSON is used by ChargingStore's Purchase and by the server pre-submission, so
        // both carry identical token, product and order data. A purchaseState of 0 marks it
        // purchased.
        return new JSONObject().put("orderId", "GPA." + token).put("packageName", "com.lanrivio.streetgamer")
                .put("productId", PurchaseManager.SKU_ITEM.MEGAPHONE_6).put("purchaseTime", 1797600000000L)
                .put("purchaseState", 0).put("purchaseToken", token).toString();
    }

    /**
     * Test code alone: puts a store that charges in the place of the app's billing client. The
     * app's purchase listener is taken from the client it built, and the store's SKU list given.
     */
    private static ChargingStore chargingStore(String token) throws Exception {
        PurchaseManager manager = PurchaseManager.getInstance();
        Field client = PurchaseManager.class.getDeclaredField("mBillingClient");
        client.setAccessible(true);
        // The app's listener is held somewhere inside the billing client it built. find searches
        // up to three field hops below the client.
        PurchasesUpdatedListener listener = find(client.get(manager), PurchasesUpdatedListener.class, 3);
        assertNotNull("the app's purchase listener", listener);
        ChargingStore play = new ChargingStore(listener, new Purchase(purchaseJson(token), "signature"));
        // From here on, PurchaseManager calls go to ChargingStore instead of the real client.
        client.set(manager, play);
        Field skus = PurchaseManager.class.getDeclaredField("mSkuDetailList");
        skus.setAccessible(true);
        // A one-entry SKU list for MEGAPHONE_6, built from product id, type and price, so the
        // manager has details for the SKU it is asked to buy.
        skus.set(manager, Collections.singletonList(new SkuDetails(new JSONObject()
                .put("productId", PurchaseManager.SKU_ITEM.MEGAPHONE_6).put("type", "inapp").put("price", "$0.99").toString())));
        return play;
    }

    /**
     * Returns from itself when it is of the wanted type. Otherwise it recurses into every
     * non-static, non-primitive field declared on its billing-library classes, with one less
     * depth, and returns the first match. Depth 3 lets the client, then up to three nested field
     * values, be checked. A call at depth 0 still checks its own object, and anything below it
     * gets -1 and returns null.
     */
    private static <T> T find(Object from, Class<T> type, int depth) throws IllegalAccessException {
        if (from == null || depth < 0) {
            return null;
        }
        if (type.isInstance(from)) {
            return type.cast(from);
        }
        // Only classes in the billing library package are searched for fields. Objects of other
        // classes, the app's listener among them, are matched only by the isInstance check above.
        for (Class<?> c = from.getClass(); c != null && c.getName().startsWith("com.android.billingclient"); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!f.getType().isPrimitive() && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    T found = find(f.get(from), type, depth - 1);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /** A store that charges every purchase flow and records what is consumed. */
    private static class ChargingStore extends BillingClient {
        /**
         * One shared success result returned by every call that reports an outcome.
         */
        private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        /**
         * Package-private so the tests can read which tokens were consumed.
         */
        final List<String> consumed = new ArrayList<>();
        private final PurchasesUpdatedListener listener;
        private final Purchase purchase;

        ChargingStore(PurchasesUpdatedListener listener, Purchase purchase) {
            this.listener = listener;
            this.purchase = purchase;
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // The store answers once its purchase screen is done, after the flow started.
            new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(OK, Collections.singletonList(purchase)));
            // Returns success at once; the purchase itself reaches the listener later on the main
            // looper.
            return OK;
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener done) {
            // Records the token, then reports success synchronously to the caller's listener.
            consumed.add(params.getPurchaseToken());
            done.onConsumeResponse(OK, params.getPurchaseToken());
        }

        /**
         * Always reports a ready, connected client, so code that checks the connection goes ahead.
         */
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public boolean isReady() { return true; }
        @Override public BillingResult isFeatureSupported(String feature) { return OK; }
        @Override public Purchase.PurchasesResult queryPurchases(String type) { return null; }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { }
        @Override public void endConnection() { }
        @Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) { }
        @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) { }
        @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { }
        @Override public void startConnection(BillingClientStateListener l) { }
    }
}
