/*
 * Shows ranked users, with each row holding an avatar loaded by Picasso, a nickname, a medal for
 * ranks "1" to "3" and an on-air label when the entry's on-air string is non-empty. Every view is
 * set on each bind, so recycled rows keep nothing from their previous entry. No click handler is
 * set here. Instead, the entry is attached to the row as a keyed tag for code that holds the item
 * view. The list is the caller's object, kept by reference.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.RankData;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeRankerAdapter extends RecyclerView.Adapter<HomeRankerAdapter.RankerHolder> {
    private Context mContext;
    /**
     * This is the caller's list, not a copy, so the caller's changes appear at the next bind.
     */
    private ArrayList<RankData> mList;

    public HomeRankerAdapter(ArrayList<RankData> list, Context context) {
        mList = list;
        mContext = context;


    }

    @NonNull
    @Override
    public RankerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RankerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.i_user_rank_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RankerHolder holder, int position) {
        final RankData rankData = mList.get(position);

        if(!TextUtils.isEmpty(rankData.getThumbnail()))
            Picasso.get().load(rankData.getThumbnail()).into(holder.thumbnail);
        else {
            // Cancelling the pending load keeps a late avatar from a previous entry off this
            // recycled view.
            Picasso.get().cancelRequest(holder.thumbnail);
            holder.thumbnail.setImageDrawable(null);
        }

        holder.nickname.setText(rankData.getNickname());

        // Rank is compared as an exact string. For example, "2" shows the second medal, while "4",
        // "02" or an empty rank hide the medal. Every branch sets visibility so a recycled row
        // cannot keep a medal.
        if(!TextUtils.isEmpty(rankData.getRank())){
            if(rankData.getRank().equals("1")){
                holder.medal.setImageResource(R.drawable.ic_card_medal1);
                holder.medal.setVisibility(View.VISIBLE);
            }
            else if(rankData.getRank().equals("2")){
                holder.medal.setImageResource(R.drawable.ic_card_medal2);
                holder.medal.setVisibility(View.VISIBLE);
            }
            else if(rankData.getRank().equals("3")){
                holder.medal.setImageResource(R.drawable.ic_card_medal3);
                holder.medal.setVisibility(View.VISIBLE);
            }
            else holder.medal.setVisibility(View.GONE);
        }
        else holder.medal.setVisibility(View.GONE);


        // INVISIBLE rather than GONE keeps the label's layout space, so rows with and without it
        // line up the same.
        if(!TextUtils.isEmpty(rankData.getOnair())){
            holder.onair.setVisibility(View.VISIBLE);
        }else holder.onair.setVisibility(View.INVISIBLE);


        // setTag with a key requires an application resource id, which is why a string resource
        // serves as the key; readers must use the same key.
        holder.itemView.setTag(R.string.tag_info,rankData);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class RankerHolder extends RecyclerView.ViewHolder {
        private RoundedAppCompatImageView thumbnail;
        private TextView nickname, onair;
        private AppCompatImageView medal;

        public RankerHolder(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.i_user_rank_item_thumbnail);
            nickname = itemView.findViewById(R.id.i_user_rank_item_nickname);
            onair = itemView.findViewById(R.id.i_user_rank_item_onair);
            medal = itemView.findViewById(R.id.i_user_rank_item_medal);
        }
    }
}
