/*
 * Pages through spotlight videos in a ViewPager, one card per VideoData given to setItems.
 * instantiateItem inflates row_spotlight_video_pager, fills it with the uploader's nickname, the
 * video title, a banner and a bordered avatar, and adds it to the container. The page view itself
 * is the key that isViewFromObject compares, and destroyItem removes it. The card and its header
 * both carry the VideoData as a tag and share the listener from setOnClickListener. Images load
 * through a Glide manager with shared default options, except the static banner, which Picasso
 * loads.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.util.ColorUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SpotligtVideoPagerAdapter extends PagerAdapter {

    private static final String TAG = "GGOMA_" + SpotligtVideoPagerAdapter.class.getSimpleName();

    private Context mCtx;
    int index = 0;
    private LayoutInflater mInflate;

    /**
     * Final and changed in place by setItems and clear, so the list object itself is never
     * replaced.
     */
    private final ArrayList<VideoData> mItems = new ArrayList<>();
    /**
     * Pages that already exist keep the listener that was current when they were built.
     */
    private View.OnClickListener mOnClickListener;
    private RequestManager mGlideRequestManager;

    public SpotligtVideoPagerAdapter(Context context) {
        mCtx = context;
        mInflate = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RequestOptions requestOptions = new RequestOptions();
        // dontAnimate turns off Glide's default cross-fade. These defaults apply to every load
        // through mGlideRequestManager unless a load applies its own options.
        requestOptions = requestOptions.dontAnimate();
        requestOptions.override(800); // 여기의 설정에 따라서 glide 썸네일 화질이 결정된다.


        mGlideRequestManager = Glide.with(mCtx).setDefaultRequestOptions(requestOptions);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setItems(ArrayList<VideoData> items) {
        // Replaces the contents rather than appending to them.
        if (mItems != null && mItems.size() > 0) {
            mItems.clear();
        }
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Builds an indicator dot view for the pager tabs.
     *
     * @param pos The position of the tab
     * @return {@link View}
     */
    public View getTabView(int pos) {
        View tab = new View(mCtx);
        // 15 by 15 raw pixels, not dp, so the dot's physical size changes with screen density; the
        // drawable gives it its shape.
        tab.setLayoutParams(new ViewGroup.LayoutParams(15, 15));
        tab.setBackgroundResource(R.drawable.indicator_circle);

        return tab;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LogUtils.logErrorIfDebug(TAG, "instantiateItem  : " + position);
        if (mItems == null) {
            return new View(mCtx);
        }

        // Page position maps directly to the list index.
        final VideoData data = mItems.get(position);
        if (data == null) {
            // A null item gets an empty page, added to the container like any other page.
            View empty = new View(mCtx);
            container.addView(empty);
            return empty;
        }

        View view = mInflate.inflate(R.layout.row_spotlight_video_pager, container, false);

        String userThumb = StGamerUtil.convertUrlHTTPtoHTTP2(data.getUserThumb());
        String reviewBanner = StGamerUtil.convertUrlHTTPtoHTTP2(data.getVideoThumb());
        // The title view shows the uploader's nickname and the headline view shows the video
        // title.
        String prizeTitle = data.getUserNickName();
        String userName = data.getTitle();

        CardView cardview = (CardView) view.findViewById(R.id.cardview);
        // The tag lets the shared click listener read the tapped video's data.
        cardview.setTag(data);
        cardview.setOnClickListener(mOnClickListener);

        TextView txtView = (TextView) view.findViewById(R.id.title);
        txtView.setText(prizeTitle);

        txtView = (TextView) view.findViewById(R.id.headline);
        txtView.setText(userName);

        AppCompatImageView thumbAvartar = null;
        thumbAvartar = (AppCompatImageView) view.findViewById(R.id.banner);

        // A GIF URL takes precedence. It skips the disk cache and loads at original size instead
        // of the 800 px default. Otherwise the static thumbnail goes through Picasso; with
        // neither, the banner keeps the layout's own image.
        if (!TextUtils.isEmpty(data.getvideoThumbGif())) {
            // GIF Banner 출력
            mGlideRequestManager
                    .load(data.getvideoThumbGif())
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                            .override(Target.SIZE_ORIGINAL))
                    .into(thumbAvartar);
        } else if (!TextUtils.isEmpty(reviewBanner)) {
            Picasso.get()
                    .load(reviewBanner)
                    .into(thumbAvartar);
        }

        // 아바타 처리
        RoundedAppCompatImageView circleImg = (RoundedAppCompatImageView) view.findViewById(R.id.icon);

        // Uses the default options set in the constructor.
        mGlideRequestManager
                .load(userThumb)
                .into(circleImg);
        String userColor = data.getUserColor();
        // Only a non-empty colour string is converted and applied as the avatar border.
        if(!userColor.isEmpty()) {
            circleImg.setBorderColor(ColorUtils.getConvertColor(mCtx, userColor));
        }

        View header = view.findViewById(R.id.layout_header);
        header.setTag(data);
        header.setOnClickListener(mOnClickListener);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.banner_video);

        // Inflated with attachToRoot false, so adding the view here is what puts the page on
        // screen.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(final ViewGroup container, int position, Object object) {
        LogUtils.logErrorIfDebug(TAG, "destroyItem");
        // object is the page view that instantiateItem returned.
        container.removeView((View) object);
    }

    public void clear() {
        // Skips the notify when there is nothing to clear.
        if (mItems == null || mItems.size() < 1) {
            return;
        }

        try {
            mItems.clear();
            notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.logDebug(TAG, e.toString());
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes the full width of the pager.
        return 1f;
    }
}
