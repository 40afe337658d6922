/*
 * Shows game search results with a name, an icon loaded by Picasso and a check mark on the one
 * selected game. The list is replaced by setList or extended by addList, each sending the matching
 * RecyclerView notification. Selection is kept in mCurrentData and matched by reference when rows
 * bind. A tap moves the check icon by hand through mPrevCheck instead of rebinding rows, and
 * getCurrentGameData reports the choice.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.GameData;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GameSearchAdapter extends RecyclerView.Adapter<GameSearchAdapter.GameSearchViewHolder> {

    private Context      mContext;
    private ArrayList<GameData> mList;
    /** 선택된 게임 */
    private GameData mCurrentData;
    /**
     * Check icon view last made visible, either by binding the selected row or by a tap; a new tap
     * hides it before showing its own.
     */
    private View     mPrevCheck;

    public GameSearchAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    @Override
    public GameSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GameSearchViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.i_game_search, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(final GameSearchViewHolder holder, int position) {
        if(mList != null) {
            final GameData data =  mList.get(position);
            holder.title.setText(data.getGameName());
            // The check icon is shown only for the game held in mCurrentData.
            if(data == mCurrentData) {
                holder.selectIcon.setVisibility(View.VISIBLE);
                // Remembers this icon so that a later tap on another row can hide it.
                mPrevCheck = holder.selectIcon;
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }

            // With an empty URL no load is started, and the row shows the default image.
            if(!TextUtils.isEmpty(data.getGameIconUrl())) {
                Picasso.get()
                       .load(data.getGameIconUrl())
                       .into(holder.thumbnail, new Callback() {
                           @Override
                           public void onSuccess() {
                               //sucess to load
                           }

                           // On a failed load the row falls back to the default search image.
                           @Override
                           public void onError(Exception e) {
                               //fail to load
                               holder.thumbnail.setImageResource(R.drawable.game_search_default_image);
                           }
                       });
            } else {
                // Cancelling stops an earlier load for a recycled view from finishing later and
                // covering the default image.
                Picasso.get().cancelRequest(holder.thumbnail);
                holder.thumbnail.setImageResource(R.drawable.game_search_default_image);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the reference is stored, so selection survives rebinding only while the
                    // same GameData object stays in the list.
                    mCurrentData = data;

                    if(mPrevCheck != null) {
                        mPrevCheck.setVisibility(View.GONE);
                    }

                    mPrevCheck = holder.selectIcon;
                    mPrevCheck.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 선택된 게임 데이터
     * @return
     */
    public GameData getCurrentGameData() {
        return mCurrentData;
    }

    /**
     * 아이템 설정
     * @param list
     */
    public void setList(ArrayList<GameData> list) {
        // The adapter keeps its own list and copies the given elements into it, so later changes
        // to the argument's list do not affect it.
        mList.clear();
        mList.addAll(list);

        notifyDataSetChanged();
    }

    public void addList(ArrayList<GameData> list) {
        // With rows already present only the new range is announced; e.g. 10 rows plus 5 new ones
        // gives size 15 and notifyItemRangeInserted(10, 5). An empty list goes through setList and
        // a full refresh.
        if(mList.size() > 0) {
            mList.addAll(list);
            notifyItemRangeInserted(mList.size() - list.size(), list.size());
        } else {
            setList(list);
        }
    }

    class GameSearchViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView thumbnail;
        private TextView title;
        private AppCompatImageView selectIcon;

        public GameSearchViewHolder(View itemView) {
            super(itemView);

            thumbnail  = (AppCompatImageView) itemView.findViewById(R.id.i_game_search_icon);
            title      = (TextView) itemView.findViewById(R.id.i_game_search_title);
            selectIcon = (AppCompatImageView) itemView.findViewById(R.id.i_game_search_check);
        }
    }
}
