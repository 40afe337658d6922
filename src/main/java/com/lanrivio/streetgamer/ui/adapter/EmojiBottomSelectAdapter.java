/*
 * Drives a strip of emoji category tabs and keeps one selected position. Each entry is either the
 * literal "recent" marker or an image URL loaded with the given Glide request manager. Tapping a
 * tab other than the selected one reports the new and the old position to the listener, then makes
 * the new one current. On bind, every unselected tab is darkened with a grey multiply filter.
 * setList swaps the list and moves the selection only when the fan flag changes.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.DeviceUtils;

import java.util.ArrayList;

public class EmojiBottomSelectAdapter extends RecyclerView.Adapter<EmojiBottomSelectAdapter.EmojiBottomSelectViewHolder> {

    private ArrayList<String> mList;
    private EmojiBottomItemClickListener mListener;
    /**
     * Selected index, starting at min(list size, 2). A list of 5 gives 2 and a fan list. A list of
     * 2 gives 2, which is past the last index, so no tab looks selected and the list is not a fan
     * list.
     */
    private int mCurrentPosition;
    private RequestManager mGlideRequestManager;
    private boolean mIsFanList;

    public EmojiBottomSelectAdapter(ArrayList<String> list, EmojiBottomItemClickListener clickListener, RequestManager requestManager){
        mList = list;
        mListener = clickListener;
        mGlideRequestManager = requestManager;

        //with more than two entries, start on the third one and treat the list as a fan list
        mCurrentPosition = list.size();
        if(mCurrentPosition>2){
            mCurrentPosition = 2;
            mIsFanList = true;
        }
    }


    @Override
    public EmojiBottomSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_emoji_bottom_select, parent,false);

        return new EmojiBottomSelectViewHolder(root);
    }

    @Override
    public void onBindViewHolder(EmojiBottomSelectViewHolder holder, int position) {
        // The listener is set again on each bind and uses that bind's position. Only the tapped
        // tab's filter is cleared here; other tabs change their look when they are next bound.
        holder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCurrentPosition != position){
                    mListener.onClick(position, mCurrentPosition);
                    mCurrentPosition = position;
                    holder.mImg.setColorFilter(null);
                }
            }
        });

        String item = mList.get(position);
        // The cast requires the image's parent to be a LinearLayout, otherwise a
        // ClassCastException is thrown.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mImg.getLayoutParams();
        // The "recent" marker uses a bundled icon at 17 dp width; any other entry is treated as a
        // URL and shown at 30 dp.
        if(item.equals("recent")){
            params.width = DeviceUtils.dpToPx(holder.mImg.getContext(),17);
            holder.mImg.setLayoutParams(params);

            mGlideRequestManager.load(R.drawable.btn_emoji_recent)
                    .into(holder.mImg);
        }else {
            params.width = DeviceUtils.dpToPx(holder.mImg.getContext(),30);
            holder.mImg.setLayoutParams(params);

            mGlideRequestManager.load(item)
                    .into(holder.mImg);
        }

        if(position != mCurrentPosition){//다른 item인데
            holder.mImg.setColorFilter(Color.parseColor("#5D5D5D"), PorterDuff.Mode.MULTIPLY);
        }else {//선택된 item이면
            holder.mImg.setColorFilter(null);

        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * notifyDataSetChanged only schedules a rebind, so a selection changed just after it still
     * applies to the new rows. Switching to a fan list selects 2 and switching away selects 1.
     * When the flag is unchanged, the old index is kept even if the new list is shorter.
     */
    public void setList(ArrayList<String> newList, boolean isFan){
        mList = newList;
        notifyDataSetChanged();

        if(isFan != mIsFanList){
            if(isFan){
                mCurrentPosition = 2;
            }else {
                mCurrentPosition = 1;
            }
            mIsFanList = isFan;
        }


    }

    /**
     * The value can point past the end of the list, as in the two-entry case.
     */
    public int getCurrentPosition(){return mCurrentPosition;};

    public interface EmojiBottomItemClickListener {
        /**
         * position is the tapped tab and currentPosition is the tab selected before the tap.
         */
        void onClick(int position, int currentPosition);
    }


    public class EmojiBottomSelectViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImg;
        public LinearLayout mRoot;


        public EmojiBottomSelectViewHolder(View itemView) {
            super(itemView);

            mImg = itemView.findViewById(R.id.i_emoji_bottom_select_img);
            mRoot =  itemView.findViewById(R.id.i_emoji_bottom_background);
        }
    }
}
