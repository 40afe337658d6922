/*
 * Builds a floating menu panel that is added straight to a WindowManager as an overlay window
 * centered at the top of the screen, holding hide and finish buttons and a three-column grid of
 * menu entries. The constructor inflates the layout and sets up the grid spacing and the window
 * parameters. show() then builds a new adapter over a fresh menu list, hands the grid the item
 * listener stored so far, and adds the panel to the given window manager, which hide() later uses
 * to remove it. setOnMenuListItemClickListener therefore has to be called before show() to take
 * effect on that showing.
 */
package com.lanrivio.streetgamer.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.MenuData;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewerAotMenuPopupView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "GGOMA_" + ViewerAotMenuPopupView.class.getSimpleName();
    /**
     * Not focusable so key input stays with the app underneath, not touch modal so touches outside
     * the panel reach other windows, and watch-outside-touch so the window still receives
     * ACTION_OUTSIDE for those touches.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
    private View rootView;
    private WindowManager.LayoutParams wmLayoutParams;
    private Context mCtx;
    private WindowManager windowManager;
    private View btnFinishAot;
    private View btnClose;
    private RecyclerView recyclerView;

    /**
     * Stored only; it reaches the grid when show() runs.
     */
    private ItemClickSupport.OnItemClickListener onItemClickListener;
    /**
     * Replaced with a new list on every show() call.
     */
    private List<MenuData> demoData;

    public ViewerAotMenuPopupView(Context ctx) {
        super(ctx);
        this.mCtx = ctx;
        init();
    }

    /**
     * One listener serves the hide button, the finish button and the root layout, so it has to
     * tell them apart by view id; a null argument leaves the current listeners in place.
     */
    public void setOnMenuClickListener(OnClickListener listener) {
        if (null != listener) {
            btnClose.setOnClickListener(listener);
            rootView.setOnClickListener(listener);
            btnFinishAot.setOnClickListener(listener);
        }
    }

    public void setOnMenuListItemClickListener(ItemClickSupport.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public WindowManager.LayoutParams getWmLayoutParams() {
        return wmLayoutParams;
    }

    /**
     * The layout must be inflated into this view first, or every findViewById below returns null.
     */
    private void init() {
        inflate(mCtx, R.layout.aot_menu_popup, this);
        rootView = findViewById(R.id.layout_aot_menu_popup_root);
        btnClose = findViewById(R.id.btn_aot_menu_hide);
        btnFinishAot = findViewById(R.id.btn_aot_menu_finish);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // The span count of 3 must match the ">= 3" check in the decoration, which marks where the
        // first row ends.
        final GridLayoutManager layoutManager = new GridLayoutManager(mCtx, 3);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // A view that is not bound to an adapter position yields a negative value, and it
                // gets zero offsets on every side.
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition >= 0) {
                    // 첫 줄 이후의 항목에 위쪽 여백
                    if (itemPosition >= 3) {
                        // With the five menu entries, positions 0 to 2 form the first row with no
                        // gap, and positions 3 and 4 each get a 43dp top margin.
                        outRect.top = DeviceUtils.dpToPx(mCtx, 43f);
                    }
                } else {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }
        });
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // x and y keep their default of 0, so the panel sits against the top edge, centered
        // horizontally.
        wmLayoutParams = getWindowLayoutParams();
        wmLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        ((TextView) findViewById(R.id.aot_menu_popup_title)).setText(R.string.aot_viewer_menu);
    }

    private WindowManager.LayoutParams getWindowLayoutParams() {
        // Below API 26 the phone window type is used; from API 26 on, overlay windows must use
        // TYPE_APPLICATION_OVERLAY.
        int type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                FLAG_LAYOUT_PARAMS_IN_SCREEN,
                PixelFormat.TRANSPARENT);
    }

    /**
     * With a null window manager nothing is attached and the panel stays hidden.
     */
    public void show(WindowManager wm, boolean isWifiConnected) {
        if (null == wm)
            return;

        final RecyclerViewMenuAdapter adapter = new RecyclerViewMenuAdapter(getDemoData(), isWifiConnected);
        recyclerView.setAdapter(adapter);

        // The listener is read at this moment, so one set after show() reaches the grid only on
        // the next show().
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(onItemClickListener);

        // Kept so hide() removes the view from the same manager it was added to; before any show()
        // it is null and hide() does nothing.
        this.windowManager = wm;
        this.windowManager.addView(this, wmLayoutParams);
    }

    public void hide() {
        if (null != this.windowManager) {
            this.windowManager.removeViewImmediate(this);
        }
    }

    /**
     * 클릭된 메뉴 항목을 로그로 남긴다.
     */
    @Override
    public void onClick(View v) {
        // Only CheckedTextView instances may be passed here; any other view type makes the cast
        // throw ClassCastException.
        CheckedTextView ctv = (CheckedTextView) v;
        LogUtils.n(TAG, "onClick !! : " + ctv.getText().toString());
    }

    /**
     * 팝업에 표시할 메뉴 항목 목록을 만든다.
     */
    private List<MenuData> getDemoData() {
        // The order of the add calls sets each entry's cell in the grid, filling rows of three
        // from left to right.
        demoData = new ArrayList<MenuData>() {
            {
                add(new MenuData(R.drawable.ic_send_voice_candy, mCtx.getString(R.string.sound), "", false, 17));
                add(new MenuData(R.drawable.ic_send_candy, mCtx.getString(R.string.menu_reward_basket), "", false, 16));
                add(new MenuData(R.drawable.ic_aot_chat_setting, mCtx.getString(R.string.chat), "", false, 15));
                add(new MenuData(R.drawable.ic_aot_megaphone, mCtx.getString(R.string.title_megaphone), "", false, 5) );
                add(new MenuData(R.drawable.ic_aot_back, mCtx.getString(R.string.menu_record_back_stgamer) , "", false, 13) );
            }
        };
        return demoData;
    }

    private class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ListItemViewHolder> {
        private List<MenuData> items;

        RecyclerViewMenuAdapter(List<MenuData> dataList, boolean isLiveWifiConnected) {
            items = dataList;
        }

        public MenuData getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(mCtx);
            View view = inflater.inflate(R.layout.row_aot_menu_popup, parent, false);
            final ListItemViewHolder holder = new ListItemViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ListItemViewHolder holder, int listPosition) {
            MenuData menuData = items.get(listPosition);

            // When the title view is missing or the item is null, binding is skipped, and a
            // recycled holder keeps whatever it showed before.
            if (holder.chkMenuTitle != null && menuData != null) {
                holder.chkMenuTitle.setText(menuData.getTitle());
                holder.icon.setImageResource(menuData.getIconRes());
                // Stores the MenuData on the title view under the tag_info key, so click handling
                // can recover the entry from the view.
                holder.chkMenuTitle.setTag(R.string.tag_info, menuData);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ListItemViewHolder extends RecyclerView.ViewHolder {
            private TextView chkMenuTitle;
            private AppCompatImageView icon;

            ListItemViewHolder(View ifv) {
                super(ifv);
                chkMenuTitle = (TextView) ifv.findViewById(R.id.chktxtview_aot_menu);
                icon = (AppCompatImageView) ifv.findViewById(R.id.row_aot_menu_popup_icon);
            }
        }
    }
}
