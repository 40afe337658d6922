/*
 * Presents spotlight videos in a fixed number of positions (HomeFragment.SPOTLIGHT_SIZE) that
 * cycle over the real list, shifted so position 1 shows the first entry. A thumbnail prefers an
 * animated GIF loaded through the shared Glide request manager and falls back to a static image
 * loaded by Picasso. The upvote count appears only when the last setList marked the list as live.
 * setList swaps the list without notifying, so the caller must refresh the adapter afterwards.
 * Holders start hidden and become visible only once a bind finds entries.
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

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;
import com.lanrivio.streetgamer.ui.fragment.HomeFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeSpotlightAdapter extends RecyclerView.Adapter<HomeSpotlightAdapter.HomeSpotlightHolder> {
    private Context mContext;
    private final String LOGD= HomeSpotlightAdapter.class.getSimpleName();

    private ArrayList<VideoData> mList;
    /**
     * Glide request manager supplied by the owner; every Glide load and clear in this adapter goes
     * through it.
     */
    private RequestManager mGlideRequestManager;
    /**
     * True when the last setList call passed isVod as false, and false before any call.
     */
    private boolean mIsLive;

    public HomeSpotlightAdapter(Context context, RequestManager manager){
        mList = new ArrayList<>();
        mContext = context;
        mGlideRequestManager = manager;
    }


    @NonNull
    @Override
    public HomeSpotlightHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HomeSpotlightHolder holder = new HomeSpotlightHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.i_home_spotlight,parent,false));

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeSpotlightHolder holder, int position) {


        // With an empty list nothing is rebound, so a freshly created holder stays hidden as its
        // constructor left it.
        if (mList.size() > 0) {

            holder.root.setVisibility(View.VISIBLE);

            // Map the looping position onto the list, shifted back by one
            int index = position % mList.size();

            if (index == 0) {
                index = mList.size() - 1;
            }
            else index--;

            VideoData data = mList.get(index);

            // An animated GIF thumbnail is preferred and is neither disk-cached nor resized; the
            // static thumbnail is the fallback, and with neither the image is cleared.
            if(!TextUtils.isEmpty(data.getvideoThumbGif()))
                mGlideRequestManager.load(data.getvideoThumbGif())
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).override(Target.SIZE_ORIGINAL))
                        .into(holder.thumbnail);
                else if(!TextUtils.isEmpty(data.getVideoThumb())){
                Picasso.get().load(data.getVideoThumb()).into(holder.thumbnail);
            }
            else {
                // Either library may still have a request on this view from an earlier bind, so
                // both are cancelled before it is cleared.
                mGlideRequestManager.clear(holder.thumbnail);
                Picasso.get().cancelRequest(holder.thumbnail);
                holder.thumbnail.setImageDrawable(null);
            }
            // The profile image is requested without the empty check the thumbnail gets.
            mGlideRequestManager.load(data.getUserThumb()).into(holder.profile);
            holder.name.setText(data.getUserNickName());
            holder.title.setText(data.getTitle());

            // The count shows only for live lists with a non-empty value, so VOD lists always hide
            // it.
            if(!TextUtils.isEmpty(data.getUpCnt()) && mIsLive){
                holder.rocket.setText(data.getUpCnt());
                holder.rocket.setVisibility(View.VISIBLE);
            }
            else
                holder.rocket.setVisibility(View.GONE);
            // Stores the bound video on the row under this resource key so click handling
            // elsewhere can read it.
            holder.itemView.setTag(R.string.tag_holder_video_info,data);
        }
    }

    @Override
    public int getItemCount() {
        // This count is fixed whatever the list size; getRealCount gives the number of actual
        // entries.
        return HomeFragment.SPOTLIGHT_SIZE;
    }

    /**
     * Keeps the caller's list by reference and does not notify. A null list would make later binds
     * and getRealCount throw NullPointerException.
     */
    public void setList(ArrayList<VideoData> list, boolean isVod){
        mList = list;
        mIsLive = !isVod;
    }

    public int getRealCount(){
        return mList.size();
    }



    class HomeSpotlightHolder extends RecyclerView.ViewHolder{
        private RoundedAppCompatImageView thumbnail,profile;
        private TextView name, title, rocket;
        private View root;

        public HomeSpotlightHolder(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.i_home_spotlight_thumbnail);
            profile = itemView.findViewById(R.id.i_home_spotlight_profile);
            name = itemView.findViewById(R.id.i_home_spotlight_user_name);
            title = itemView.findViewById(R.id.i_home_spotlight_title);
            rocket = itemView.findViewById(R.id.i_home_spotlight_rocket);

            root = itemView;
            // The row stays hidden until a bind with a non-empty list shows it.
            root.setVisibility(View.GONE);
        }
    }
}
