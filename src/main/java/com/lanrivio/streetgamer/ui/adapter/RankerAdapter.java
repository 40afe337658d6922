/*
 * Shows a ranking list in a RecyclerView, one row per RankData entry, each built from the
 * i_rank_top_100 layout. setList puts in a whole new list and redraws every row. onBindViewHolder
 * hands each entry to the holder's bind, which sets the rank-change arrow, the medal or rank
 * number, a badge count for ranks up to ten, the avatar, an on-air marker, the nickname and the
 * points. The RequestManager passed in does all image loading, and tapping a row opens that user's
 * profile through StGamerUtil.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.RankData;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.util.StGamerUtil;

import java.util.ArrayList;

public class RankerAdapter extends RecyclerView.Adapter<RankerAdapter.RankerViewHolder> {

    private static final String TAG = "tiger";
    /**
     * Used for every thumbnail load and clear in bind. The caller chooses which Glide scope it
     * belongs to.
     */
    private RequestManager mGlideRequestManager;
    /**
     * Starts empty, so getItemCount returns 0 until setList is called.
     */
    private ArrayList<RankData> mList;
    /**
     * Used to resolve colours and to launch the profile screen when a row is tapped.
     */
    private Context mContext;

    public RankerAdapter(Context context, RequestManager glideRequestManager) {
        super();
        mContext = context;
        mGlideRequestManager = glideRequestManager;
        mList = new ArrayList<>();
    }

    @Override
    public RankerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_rank_top_100, parent, false);
        RankerViewHolder vh = new RankerViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RankerViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Keeps the caller's list object itself rather than a copy, then refreshes all rows because no
     * finer change information is given.
     */
    public void setList(ArrayList<RankData> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, looked up once per inflated row so that bind only has to set their
     * contents.
     */
    class RankerViewHolder extends RecyclerView.ViewHolder {
        private TextView rank;
        private AppCompatImageView rankIcon;
        private AppCompatImageView updownIcon;
        private TextView updownText;
        private RoundedAppCompatImageView thumbnail;
        private TextView onair;
        private TextView nickname;
        private TextView rateTxt1;
        private ImageView rateImg1;
        private LinearLayout rateLayout;
        private TextView pointCnt;

        RankerViewHolder(View itemView) {
            super(itemView);
            rank = (TextView) itemView.findViewById(R.id.i_rank_top_100_rank);
            rankIcon = (AppCompatImageView) itemView.findViewById(R.id.i_rank_top_100_rank_icon);
            updownIcon = (AppCompatImageView) itemView.findViewById(R.id.i_rank_top_100_change_rank_icon);
            updownText = (TextView) itemView.findViewById(R.id.i_rank_top_100_change_rank_text);
            thumbnail = (RoundedAppCompatImageView) itemView.findViewById(R.id.i_rank_top_100_thumbnail);
            onair = (TextView) itemView.findViewById(R.id.i_rank_top_100_onair);
            nickname = (TextView) itemView.findViewById(R.id.i_rank_top_100_nickname);
            rateTxt1 = itemView.findViewById(R.id.txt_badge_1);
            rateImg1 = itemView.findViewById(R.id.ic_badge_1);
            rateLayout = itemView.findViewById(R.id.rate_layout);
            pointCnt = itemView.findViewById(R.id.i_rank_top_100_point);
        }

        public void bind(RankData k, int pos) {
            // Defaults to 0, so a missing or non-numeric change value falls through to the neutral
            // branch. For example "3" gives a red up arrow with "3", "-2" gives a down arrow with
            // "-2", and "abc" fails to parse and shows "-".
            int upRank = 0;
            try {
                upRank = Integer.valueOf(k.getUpRank());
            } catch (Exception e) {
            }

            if (upRank > 0) {
                updownIcon.setImageResource(R.drawable.ic_arrow_drop_up);
                updownIcon.setVisibility(View.VISIBLE);
                updownText.setTextColor(mContext.getResources().getColor(R.color.c_ff3e3e));
                // Shows the raw string from the entry, not the parsed number.
                updownText.setText(k.getUpRank());

            } else if (upRank < 0) {
                updownIcon.setImageResource(R.drawable.ic_arrow_drop_down);
                updownIcon.setVisibility(View.VISIBLE);
                updownText.setTextColor(mContext.getResources().getColor(R.color.gplus_color_3));
                updownText.setText(k.getUpRank()); //음수값

            } else {
                updownIcon.setVisibility(View.GONE);
                updownText.setTextColor(mContext.getResources().getColor(R.color.white));
                updownText.setText("-");
            }

            // Ranks "1", "2" and "3" show a medal image. Any other rank string is written into the
            // rank text and the icon is hidden.
            if (!TextUtils.isEmpty(k.getRank())) {
                if (k.getRank().equals("1")) {
                    rankIcon.setImageResource(R.drawable.chart_no1);
                    rankIcon.setVisibility(View.VISIBLE);

                } else if (k.getRank().equals("2")) {
                    rankIcon.setImageResource(R.drawable.chart_no2);
                    rankIcon.setVisibility(View.VISIBLE);

                } else if (k.getRank().equals("3")) {
                    rankIcon.setImageResource(R.drawable.chart_no3);
                    rankIcon.setVisibility(View.VISIBLE);

                } else {
                    rank.setText(k.getRank());
                    rankIcon.setVisibility(View.GONE);
                }

                // The badge row shows only for ranks of ten or less with a nonzero top-1 count.
                // Rank "11" hides it, rank "4" with count "0" hides it, and rank "4" with count
                // "7" shows "7".
                if (Integer.valueOf(k.getRank()) > 10) {
                    rateLayout.setVisibility(View.GONE);

                } else {
                    if (k.getTop1AllCnt().equals("0")) {
                        rateImg1.setVisibility(View.GONE);
                        rateTxt1.setVisibility(View.GONE);
                        rateLayout.setVisibility(View.GONE);

                    } else {
                        rateLayout.setVisibility(View.VISIBLE);
                        rateImg1.setVisibility(View.VISIBLE);
                        rateTxt1.setVisibility(View.VISIBLE);
                        rateTxt1.setText(String.format("%s", k.getTop1AllCnt()));
                    }
                }
            }

            // With no thumbnail URL the recycled view's pending load and image are cleared.
            if (!TextUtils.isEmpty(k.getThumbnail())) {
                mGlideRequestManager.load(k.getThumbnail()).into(thumbnail);
            } else {
                mGlideRequestManager.clear(thumbnail);
                thumbnail.setImageDrawable(null);
            }

            // Any non-empty on-air value shows the marker; its content is not used otherwise.
            if (!TextUtils.isEmpty(k.getOnair())) {
                onair.setVisibility(View.VISIBLE);
            } else {
                onair.setVisibility(View.GONE);
            }

            nickname.setText(k.getNickname());
            pointCnt.setText(k.getPoint());

            // A new listener is set on each bind, so a tap opens the profile for the user number
            // of the entry bound most recently to this row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StGamerUtil.startProfileActivity(mContext, k.getUserNo(), 1);
                }
            });
        }
    }

}
