/*
 * Backs a grid of emoji images, loading each from its item's url with Picasso and reporting the
 * tapped item to a listener. Views are reused through convertView. setData replaces the whole list
 * and asks the grid to refresh.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.EmojiItemData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EmojiGridAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<EmojiItemData> mImagePathList;
    private GridItemClickListener mListener;

    public EmojiGridAdapter(Context context, ArrayList<EmojiItemData> imagePathList, GridItemClickListener listener) {
        mContext = context;
        mImagePathList = imagePathList;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mImagePathList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImagePathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow items across setData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        // Inflates only when the grid supplies no view to reuse.
        if(view == null)
            view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.i_emoji_item, viewGroup, false);

        String path = mImagePathList.get(position).url;
        ImageView imageView = view.findViewById(R.id.i_emoji_item_image);
        // TextUtils.isEmpty is true for both null and empty urls, so no Picasso request is made
        // for them.
        if(!TextUtils.isEmpty(path)) {
            Picasso.get().load(path).into(imageView);
        }
        // The click handler is attached again on each call. It reads mImagePathList when the tap
        // happens, so after setData it reports the item now at that position.
        imageView.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(mImagePathList.get(position));
            }
        });

        return view;
    }

    public void setData(ArrayList<EmojiItemData> imagePathList){
        mImagePathList = imagePathList;
        notifyDataSetChanged();
    }

    public interface GridItemClickListener{
        public void onClick(EmojiItemData emojiItemData);
    }
}
