/*
 * Grid adapter showing donors' profile images and nicknames. It holds whichever list it was given
 * in the constructor or later through setData, and looks up its child views again on every
 * getView. A tapped cell's UserData goes to the GridItemClickListener supplied at construction.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.util.DeviceUtils;

import java.util.ArrayList;

public class DonatedUsersGridAdapter extends BaseAdapter {

    /**
     * The empty starting list is replaced in the constructor by the caller's own list object.
     */
    private ArrayList<UserData> items = new ArrayList<>();    // 참여자들 정보
    private Context mContext;
    private GridItemClickListener mListener;

    public DonatedUsersGridAdapter(Context context, ArrayList<UserData> itemData, GridItemClickListener gridItemClickListener) {

        mContext    = context;
        items       = itemData;
        mListener   = gridItemClickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;

        if( view==null ) {
            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the row's root layout parameters are not resolved
            // against the grid.
            view = inflator.inflate(R.layout.row_donated_user_list, null);
        }

        ImageView thumb    = (ImageView)view.findViewById(R.id.imgview_row_gamer_list_thumb);
        TextView nick   = (TextView)view.findViewById(R.id.txtview_row_gamer_list_nick);

        // 스트리머 관련은 안 보여 줌
        View crown = view.findViewById(R.id.imgview_row_gamer_list_crown);
        // The crown is hidden on every bind because this grid never marks streamers.
        crown.setVisibility( View.GONE );

        // 프로필 이미지 셋팅
        String thumbUrl = items.get(position).getThumbUrl();

        Glide.with(mContext).load(thumbUrl).into(thumb);
        nick.setText( items.get(position).getNickName() );
        nick.setMaxLines(1);

        // The nickname is held to one line and 80dp, converted to pixels for the device's density,
        // so every cell gets the same text width.
        int margin = DeviceUtils.dpToPx(mContext, 80.0F);
        nick.setWidth(margin);

        // A new listener on each bind captures this position, so it reports the user now shown in
        // the reused cell.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(items.get(position));
            }
        });

        return view;
    }

    public interface GridItemClickListener {

        public void onClick(UserData user);
    }

    /**
     * Replaces the list reference and redraws the grid with the new data.
     */
    public void setData(ArrayList<UserData> adatper) {

        items = adatper;
        notifyDataSetChanged();
    }
}
