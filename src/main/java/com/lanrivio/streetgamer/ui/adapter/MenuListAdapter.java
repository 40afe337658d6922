/*
 * Feeds the drawer's ListView. getView reuses a row when one is passed in, or else inflates
 * row_menu_list, and then sets the entry's icon and title. A null list gives no rows, and each id
 * is its position.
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
import com.lanrivio.streetgamer.data.MenuData;

import java.util.List;

/**
 * The drawer's menu rows (NavigationDrawerLeftFragment): each entry's icon and title.
 */
public class MenuListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<MenuData> menuList;

    public MenuListAdapter(Context context, List<MenuData> menuList) {
        layoutInflater = LayoutInflater.from(context);
        this.menuList = menuList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return menuList == null ? 0 : menuList.size();
    }

    @Override
    public MenuData getItem(int i) {
        return menuList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        // ListView passes back a scrolled-off row to reuse; a new one is inflated only when none
        // is given.
        if (contentView == null) {
            contentView = layoutInflater.inflate(R.layout.row_menu_list, viewGroup, false);
        }
        MenuData menuData = getItem(i);
        ImageView iconView = (ImageView) contentView.findViewById(R.id.imgview_menu_icon);
        // -1 marks an entry without an icon.
        if (menuData.getIconRes() != -1) {
            iconView.setImageResource(menuData.getIconRes());
            // Made visible again explicitly because a reused row may have had its icon hidden for
            // an entry without one.
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        ((TextView) contentView.findViewById(R.id.txtview_menu_title)).setText(menuData.getTitle());
        return contentView;
    }
}
