/*
 * Backs a Spinner with entries from a JSONArray. Each object gives a "name" shown as the label and
 * an integer "no" kept in the label's tag. Drop-down rows reuse getView with extra padding, and
 * the first entry cannot be selected.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.DeviceUtils;

import org.json.JSONArray;

public class ReportSpinnerAdapter extends BaseAdapter {

    private Context mContext;
    private JSONArray mList;


    public ReportSpinnerAdapter(Context context, JSONArray jsonArray) {
        mContext = context;
        mList = jsonArray;
    }

    @Override
    public int getCount() {
        // Counts every JSON entry, including the first one, which is disabled.
        return mList.length();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated without a parent, so layout params from the XML root are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.category_item, null);
        }
        try {
            TextView textView = view.findViewById(R.id.category_item_title);
            textView.setText(mList.optJSONObject(position).optString("name"));
            textView = view.findViewById(R.id.category_item_title);
            // Stores "no" as an Integer tag, so code handling a selection can read the id from the
            // label. optInt gives 0 when the key is missing.
            textView.setTag(mList.optJSONObject(position).optInt("no"));
        } catch (Exception e) {
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter's default drop-down view is built through getView, so this override only
        // adds 16dp of left padding and 8dp of top padding.
        View v = super.getDropDownView(position, convertView, parent);
        ((TextView) v).setPadding(DeviceUtils.dpToPx(mContext, 16), DeviceUtils.dpToPx(mContext, 8), 0, 0);
        return v;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false keeps position 0 visible in the Spinner while ignoring taps on it.
        if (position == 0) {
            // Disable the first item from Spinner
            return false;
        } else {
            return true;
        }
    }
}
