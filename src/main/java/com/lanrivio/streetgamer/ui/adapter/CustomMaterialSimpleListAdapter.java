/*
 * List adapter for a material-dialogs MaterialDialog whose rows show an optional tinted icon
 * beside a title. The dialog hands itself in through setDialog. Until then getView returns
 * ArrayAdapter's default row, with each item written into the title view. Once the dialog is set,
 * rows also take their text colour and regular font from its builder.
 */
package com.lanrivio.streetgamer.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDAdapter;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.CustomMaterialSimpleListItem;

public class CustomMaterialSimpleListAdapter extends ArrayAdapter<CustomMaterialSimpleListItem> implements MDAdapter {

    private MaterialDialog dialog;

    public CustomMaterialSimpleListAdapter(Context context) {
        super(context, R.layout.md_simplelist_item, android.R.id.title);
    }

    @Override
    public void setDialog(MaterialDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, which hasStableIds reports as stable.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        View v = super.getView(index, view, viewGroup);
        if (dialog != null) {
            CustomMaterialSimpleListItem item = getItem(index);
            final ImageView iconView = (ImageView) v.findViewById(android.R.id.icon);
            // An item with an icon gets the same padding on all four sides and its background
            // colour painted over the icon view's background with SRC_ATOP. An item without one
            // hides the icon view, so a recycled row drops an earlier icon.
            if (item.getIcon() != null) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(item.getIcon());
                iconView.setPadding(item.getIconPadding(), item.getIconPadding(), item.getIconPadding(), item.getIconPadding());

                iconView.getBackground().setColorFilter(item.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            } else {
                iconView.setVisibility(View.GONE);
            }

            TextView titleView = (TextView) v.findViewById(android.R.id.title);
            // Colour and typeface come from the dialog's builder, so rows match the dialog's other
            // list styling.
            titleView.setTextColor(dialog.getBuilder().getItemColor());
            titleView.setText(item.getContent());
            dialog.setTypeface(titleView, dialog.getBuilder().getRegularFont());
        }
        return v;
    }


}
