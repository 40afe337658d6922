/*
 * Pages through a list of sponsored game ads and builds one inflated card per page from each ad's
 * JSON fields. setItems turns an org.json array into a Gson array through its string form.
 * instantiateItem then reads the needed keys from that array, loads images through one shared
 * Glide manager, and tags clickable views with parsed game data. The click listener set by the
 * caller is attached to the card and header views as pages are built. It should therefore be set
 * before pages are created, because pages already built keep the old listener. Each page is its
 * own key object, so destroyItem simply removes it from the container.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdGamePagerAdapter extends PagerAdapter {

    private static final String TAG = "GGOMA_" + AdGamePagerAdapter.class.getSimpleName();

    /**
     * Always replaced as a whole by setItems and never edited in place. getCount and
     * instantiateItem read it directly.
     */
    private JsonArray mItems = new JsonArray();

    private Context mCtx;
    private LayoutInflater mInflate;
    private View.OnClickListener mOnClickListener;

    private RequestManager mGlideRequestManager;
    private RequestOptions mRequestOptions;

    public AdGamePagerAdapter(Context ctx){
        mCtx = ctx;
        mInflate = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Animations are turned off so that reused pages do not fade images in. The size override
        // is built once from the pager height dimension and applied at banner-load time.
        mGlideRequestManager = Glide.with(ctx).setDefaultRequestOptions(new RequestOptions().dontAnimate());
        mRequestOptions = new RequestOptions().override(ctx.getResources().getDimensionPixelSize(R.dimen.ad_pager_height));

    }

    public void setOnClickListener(View.OnClickListener listener)
    {
        mOnClickListener = listener;
    }

    @Override
    public int getCount() {
        return (mItems != null ? mItems.size() : 0);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setItems(JSONArray items)
    {
        mItems = new JsonArray();
        mItems.addAll(new JsonParser().parse(items.toString()).getAsJsonArray());
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check, because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    /**
     * Builds a small circle view for a page indicator. The 15 by 15 size is raw pixels, not
     * density-scaled.
     */
    public View getTabView(int position) {
        View indicatorView = new View(mCtx);
        indicatorView.setLayoutParams(new ViewGroup.LayoutParams(15,15));
        indicatorView.setBackgroundResource(R.drawable.indicator_circle);

        return indicatorView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtils.n(TAG, "instantiateItem  : " + position);
        if (mItems == null){
            return new View(mCtx);
        }
        // Every ad object must have all of the keys read below. A missing key makes get return
        // null, and the following getAsString call throws.
        JsonObject adObject = mItems.get(position).getAsJsonObject();
        if (adObject == null)
        {
            return instantiateItem(container, position);
        }

        View pagerItemView = mInflate.inflate(R.layout.row_ad_game_pager, container, false);


        String icon = adObject.get("icon114").getAsString();
        String banner = adObject.get("banner1024x500").getAsString();
        String title = adObject.get("title").getAsString();
        String headline = adObject.get("headline_text").getAsString();
        String promtext = adObject.get("prom_text").getAsString();

        String packageName = adObject.get("package_id").getAsString();
        String installLink = adObject.get("tracking_link").getAsString();

        View sposnsoredAdTagLayout = pagerItemView.findViewById(R.id.layout_sponsored_tag_root);
        // The sponsored tag starts visible. It is hidden again further down when the ad carries
        // event info, so only one of the two tags shows.
        sposnsoredAdTagLayout.setVisibility(View.VISIBLE);
        sposnsoredAdTagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StGamerUtil.startCommonWebViewActivity(
                        mCtx,
                        mCtx.getString(R.string.title_sponsored_game) + "?",
                        "http://video.example/recommend/" + "spon_notice_view",
                        "");
            }
        });


        // A second, org.json copy of the ad is needed because the game-data parser takes a
        // JSONObject. A parse failure is only logged.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(adObject.toString());
        } catch (JSONException e) {
            LogUtils.w(TAG, e.toString());
        }
        final GameData gameData = GHttpClientResponseParser.parseGameData(jsonObject);

        CardView cardview = pagerItemView.findViewById(R.id.cardview);
        // The parsed game data rides on the view's tag, so the caller's shared listener can tell
        // which ad was tapped from the clicked view alone.
        cardview.setTag(gameData);
        cardview.setOnClickListener(mOnClickListener);

        TextView titleText = (TextView) pagerItemView.findViewById(R.id.title);
        titleText.setText(title);
        TextView headlineText = (TextView) pagerItemView.findViewById(R.id.headline);
        headlineText.setText(headline);
        TextView promotxtText = (TextView) pagerItemView.findViewById(R.id.promotxt);
        promotxtText.setText(promtext);
        AppCompatImageView bannerImageView = (AppCompatImageView) pagerItemView.findViewById(R.id.banner);
        AppCompatImageView iconImageView = (AppCompatImageView) pagerItemView.findViewById(R.id.icon);

        // The size override is applied to the banner load only. The banner shows a 10% thumbnail
        // first.
        mGlideRequestManager.load(banner).apply(mRequestOptions).thumbnail(0.1f).into(bannerImageView);
        mGlideRequestManager.load(icon).into(iconImageView);

        View buttonLayout = pagerItemView.findViewById(R.id.layout_header);
        buttonLayout.setTag(gameData);
        buttonLayout.setOnClickListener(mOnClickListener);

        View eventTagLayout = pagerItemView.findViewById(R.id.layout_event_tag_root);
        if (!TextUtils.isEmpty(gameData.getEventInfo())) {
            sposnsoredAdTagLayout.setVisibility(View.GONE);
            eventTagLayout.setVisibility(View.VISIBLE);
            eventTagLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Event info is kept as a JSON string and is parsed again on every tap. If
                        // it lacks event_web_url, a JSONException is logged and no screen opens.
                        JSONObject jsonObject = new JSONObject(gameData.getEventInfo());
                        String eventWebUrl = jsonObject.getString("event_web_url");
                        StGamerUtil.startCommonWebViewActivity(
                                mCtx,
                                mCtx.getString(R.string.title_event_game) + "?",
                                eventWebUrl,
                                "");
                    }catch (JSONException e){
                        LogUtils.w(TAG, e.toString());
                    }

                }
            });
        } else {
            eventTagLayout.setVisibility(View.GONE);
        }

        // The page must be added to the container here. The pager does not attach the returned
        // object itself.
        container.addView(pagerItemView);

        return pagerItemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "" ;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page fills the full pager width.
        return 1f;
    }

}
