/*
 * Shows a list of games, with each row displaying the game's icon loaded by Picasso, its name and
 * its view count. Tapping the icon opens the game's video list screen. The list is the caller's
 * own object, and no setter or notification exists here, so the caller must notify the adapter
 * after changing it.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomePopularGameAdapter extends RecyclerView.Adapter<HomePopularGameAdapter.PopularGameHolder> {

    private Context mContext;
    /**
     * This is the same list object the caller passed in, not a copy.
     */
    private ArrayList<GameData> mList;

    public HomePopularGameAdapter(ArrayList<GameData> list, Context context){
        mList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public PopularGameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PopularGameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.i_home_game_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull PopularGameHolder holder, int position) {
        // Declared final so the click listener below can capture the entry bound at this position.
        final GameData gameData = mList.get(position);

        // With an empty icon URL the icon is cleared, so a recycled holder does not keep the previous icon.
        if(!TextUtils.isEmpty(gameData.getGameIconUrl()))
            Picasso.get().load(gameData.getGameIconUrl()).into(holder.thumbnail);
        else {
            // Cancelling the pending Picasso request stops an icon from a previous bind of this
            // recycled view from landing after it is cleared.
            Picasso.get().cancelRequest(holder.thumbnail);
            holder.thumbnail.setImageDrawable(null);
        }

        holder.title.setText(gameData.getGameName());
        holder.viewer.setText(gameData.getViewCount());

        // Only the icon responds to taps, not the whole row, and the video list screen is opened
        // with 0 as its last argument.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StGamerUtil.startGameVideoListActivity(mContext,gameData,0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class PopularGameHolder extends RecyclerView.ViewHolder{
        private RoundedAppCompatImageView thumbnail;
        private TextView title, viewer;

        public PopularGameHolder(@NonNull  View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.i_home_game_item_image);
            title = itemView.findViewById(R.id.i_home_game_item_title);
            viewer = itemView.findViewById(R.id.i_home_game_item_viewer);
        }
    }
}
