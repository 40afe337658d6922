/*
 * Fills a list of five fixed action entries, each an icon with a label: rating, subscribe, like, a
 * cafe link and share, chosen by position in getView. No data set backs it: getItem and getItemId
 * both return the position. A ViewHolder stored in each row's tag limits the view lookups to the
 * first inflation.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivio.streetgamer.R;

public class StGamerCheerAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    public StGamerCheerAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int i) {
        // There are no model objects; the position itself stands for the entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row already has its holder in the tag, so only new rows are inflated and
        // searched.
        if (contentView == null) {
            contentView = layoutInflater.inflate(R.layout.view_stgamer_cheer, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) contentView.findViewById(R.id.text_view);

            viewHolder.imageView = (ImageView) contentView.findViewById(R.id.image_view);
            contentView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        // Strings come from the parent's context, not the one passed to the constructor.
        Context context = viewGroup.getContext();

        // Every position from 0 to 4 has a case, matching getCount. Each bind overwrites the
        // recycled row's previous text and icon.
        switch (i) {
            case 0:
                viewHolder.textView.setText(context.getString(R.string.action_rating));
                viewHolder.imageView.setImageResource(R.drawable.ic_playstore);
                break;
            case 1:
                viewHolder.textView.setText(context.getString(R.string.action_subscribe));
                viewHolder.imageView.setImageResource(R.drawable.ic_youtube_sgr_24dp);
                break;
            case 2:
                viewHolder.textView.setText(context.getString(R.string.action_like));
                viewHolder.imageView.setImageResource(R.drawable.ic_facebook_24dp);
                break;
            case 3:
                viewHolder.textView.setText(context.getString(R.string.title_sgr_naver_cafe));
                viewHolder.imageView.setImageResource(R.drawable.ic_naver_cafe_24dp);

                break;
            case 4:
                viewHolder.textView.setText(context.getString(R.string.action_share));
                viewHolder.imageView.setImageResource(R.drawable.ic_share_purple_300_24dp);
                break;

        }
        return contentView;
    }

    @Override
    public int getCount() {
        // Fixed at five, the number of cases handled in getView.
        return 5;
    }

    static class ViewHolder {
        TextView textView;

        ImageView imageView;
    }
}
