/*
 * Lists the fixed set of candy-sending options, each one an icon and a title taken from two
 * parallel resource arrays indexed by the adapter position. The item count comes from the title
 * array. Both arrays must therefore stay the same length and in the same order, otherwise a row
 * pairs the wrong icon and title or fails with an index error.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.R;

public class CandyItemAdapter extends RecyclerView.Adapter<CandyItemAdapter.CandyItemViewHolder> {
    /**
     * Index i in this array belongs with index i in the title array. Add or reorder entries in
     * both together.
     */
    private final int[] mDrawableList = new int[] {R.drawable.ic_send_candy, R.drawable.ic_send_message_candy, R.drawable.ic_send_voice_candy, R.drawable.ic_send_video_candy};
    private final int[] mTitleList = new int[] {R.string.menu_hint_send_candy, R.string.menu_hint_send_message_reward, R.string.menu_hint_send_voice_reward, R.string.menu_hint_send_video_reward};
    private Context mContext;

    public CandyItemAdapter(Context context) {
        mContext = context;
    }

    @Override
    public CandyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CandyItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.i_footer_chat_live_candy_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CandyItemViewHolder holder, int position) {
        // The position goes straight into both arrays, so it must lie within 0 to 3 for the four
        // current entries.
        holder.title.setText(mContext.getResources().getString(mTitleList[position]));
        holder.icon.setImageResource(mDrawableList[position]);
    }

    @Override
    public int getItemCount() {
        return mTitleList.length;
    }

    class CandyItemViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView icon;
        private TextView title;

        public CandyItemViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.i_footer_chat_live_candy_item_icon);
            title = itemView.findViewById(R.id.i_footer_chat_live_candy_item_title);
        }
    }
}
