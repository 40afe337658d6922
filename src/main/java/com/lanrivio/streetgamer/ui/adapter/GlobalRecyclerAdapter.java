/*
 * Shows a vertical list of titled sections, each filling a GridLayout with one tile per
 * GlobalItemData entry. setList swaps in the backing list, and each bind rebuilds that row's grid
 * from scratch. Tile width comes from the screen width. Tapping a tile stores the item's code
 * under "KEY_USER_COUNTRY", then asks FragmentController to show "VIDEO_LIST" with mode 9 and
 * video type "global". The constructor's context must be a MainActivity, because the click handler
 * casts it to reach the fragment manager.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.GlobalData;
import com.lanrivio.streetgamer.data.GlobalItemData;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.FragmentController;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GlobalRecyclerAdapter extends RecyclerView.Adapter<GlobalRecyclerAdapter.GlobalRecyclerViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until setList runs; setList stores the given
     * reference, and passing null would make getItemCount throw.
     */
    private ArrayList<GlobalData> mList;
    /**
     * Also needed as a MainActivity inside each click listener, not just for resources and
     * inflation.
     */
    private Context mContext;

    class GlobalRecyclerViewHolder extends RecyclerView.ViewHolder{

        private TextView title;
        private GridLayout list;

        public GlobalRecyclerViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.i_global_recycler_item_title);
            list = itemView.findViewById(R.id.i_global_recycler_item_list);
        }
    }

    public GlobalRecyclerAdapter(Context context) {

        this.mContext = context;
        mList = new ArrayList<GlobalData>();
    }

    @NonNull
    @Override
    public GlobalRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GlobalRecyclerViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.i_global_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GlobalRecyclerViewHolder holder, int position) {

        holder.title.setText(mList.get(position).getTitle());

        // recycled holders still carry the previous row's grid items
        holder.list.removeAllViews();

        ArrayList<GlobalItemData> list = mList.get(position).getList();
        // A section with a null list shows only its title and an empty grid.
        if (list != null) {

            // Read once per row and reused for every tile's width calculation.
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();

            for (int i=0; i<list.size(); i++) {

                // Inflated with no parent, so the root's XML layout params are ignored and
                // GridLayout applies its defaults on addView.
                ConstraintLayout globalGridItem = (ConstraintLayout) LayoutInflater.from(mContext).inflate(R.layout.i_global_grid_item, null);
                final String name = list.get(i).getName();
                final String thumbnail = list.get(i).getThumbnail();
                // Captured by the anonymous listener below, which is why it is final.
                final String code = list.get(i).getCode();

                AppCompatImageView imageView = globalGridItem.findViewById(R.id.i_global_grid_item_thumbnail);
                TextView nameTextView = globalGridItem.findViewById(R.id.i_global_grid_item_name);
                View view = globalGridItem.findViewById(R.id.i_global_grid_item_width);

                // Tile width comes from this 1dp-tall spacer. If dpToPx gives 222px for 74dp on a
                // 1080px-wide screen, the width is (1080 - 222) / 4 = 214px, with integer division
                // dropping the remainder.
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams((displayMetrics.widthPixels - DeviceUtils.dpToPx(mContext, 74)) / 4, DeviceUtils.dpToPx(mContext, 1));
                view.setLayoutParams(layoutParams);

                nameTextView.setText(name);

                // A null or empty URL skips Picasso, leaving the freshly inflated layout's own
                // image.
                if (!TextUtils.isEmpty(thumbnail))
                    Picasso.get().load(thumbnail).into(imageView);

                globalGridItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Bundle extras = new Bundle();

                        // The country code is written before the fragment switch, so it is already
                        // saved when VIDEO_LIST is shown.
                        TrayPreferenceUtils.setString(mContext, "KEY_USER_COUNTRY", code);

                        // mode 글로벌
                        extras.putInt("tv.streetgamer.fragmentKEY_VALUE_MODE", 9);
                        extras.putString("tv.streetgamer.fragmentKEY_VALUE_VIDEO_TYPE", "global");
                        // Throws ClassCastException if the adapter was built with a context that
                        // is not MainActivity.
                        FragmentController.getInstance().showFragment("VIDEO_LIST", extras, R.id.activity_main_hide_appbar_layout, ((MainActivity)mContext).getSupportFragmentManager());
                    }
                });

                holder.list.addView(globalGridItem);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * No diffing: every row rebinds and every grid is inflated again.
     */
    public void setList(ArrayList<GlobalData> list) {
        mList = list;
        notifyDataSetChanged();
    }
}
