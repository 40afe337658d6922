/*
 * Builds and shows a floating menu window drawn over other apps, with close, finish and
 * studio-banner buttons above a three-column grid of menu entries. The caller creates the view,
 * registers button and item listeners, then calls show() with a WindowManager and a map of the
 * flags is_live, is_rec and is_custom_rtmp_only. show() rebuilds the entry list from those flags,
 * binds it through the inner adapter and adds the view as an overlay window. hide() removes it
 * through the WindowManager that show() remembered.
 */
package com.lanrivio.streetgamer.record.aot;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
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
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 공중 그리기 메인메뉴 뷰
 *
 */
public class AotMenuPopupView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "GGOMA_" + AotMenuPopupView.class.getSimpleName();
    /**
     * The window takes no key focus, lets touches outside its bounds pass to the windows behind it
     * while still being told of them, and is laid out against the whole screen.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

    private Context mCtx;
    private AppCompatImageView btnStudio;
    private View rootView, btnClose, btnFinishAot;
    /**
     * Set only by show() and read by hide(); while it is null, hide() does nothing.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams wmLayoutParams;
    /**
     * Only stored here; show() hands it to the grid, so a listener set after show() takes effect
     * on the next show().
     */
    private ItemClickSupport.OnItemClickListener onItemClickListener;

    /**
     * Replaced by a fresh list on every call to getDemoData().
     */
    private List<MenuData> demoData;

    private RecyclerView recyclerView;

    //Live, 녹화 메뉴의 상태에 따라.. 아이템명이 바뀔 수 있으므로 (Update, 업데이트)
    private List<MenuData> getDemoData(HashMap<String, Boolean> popupItemStateMap) {
        // Double-brace initialisation: the anonymous ArrayList's initializer adds entries from the
        // three flags, and each entry's last MenuData argument is a distinct number. Example: not
        // live, not recording, not custom-only gives live start (1), record start (2), overlay
        // (3), chat (4), roulette (7) if allowed, rocket (10) and back (13). Live and not
        // recording adds setting (1) instead of live start, plus 5, 8, 9, 11 and 12, and drops 2.
        demoData = new ArrayList<MenuData>() {{
            if (popupItemStateMap != null) {
                // The values are unboxed directly, so the map must hold all three keys.
                boolean isLive = popupItemStateMap.get("is_live");
                boolean isRec = popupItemStateMap.get("is_rec");
                boolean isCustomRtmpOnly = popupItemStateMap.get("is_custom_rtmp_only");
                //add : 설정 또는 방송 시작
                if (isRec == false){
                    //녹화 중일 때는 setting 버튼 숨김.
                    if(isLive==true){
                        // The first entry is settings while live and live start otherwise;
                        // recording hides both.
                        add(new MenuData(R.drawable.ic_aot_setup, mCtx.getString(R.string.menu_setting), "", false, 1));
                    }
                    else{
                        add(new MenuData(R.drawable.ic_aot_streaming, mCtx.getString(R.string.menu_record_live_start), "", false, 1));
                    }
                }

                //add : 녹화 버튼
                if(isLive==false){
                    // Shown only when not live; its title flips between start and stop with the
                    // recording flag.
                    int menu_msg = isRec ? R.string.menu_record_rec_stop : R.string.menu_record_rec_start;
                    add(new MenuData(R.drawable.ic_aot_record, mCtx.getString(menu_msg), "", false, 2));
                }

                //add : 오버레이 관리
                add(new MenuData(R.drawable.ic_aot_overlay, mCtx.getString(R.string.menu_overlay_manage), "", false, 3));

                //add : 채팅 설정
                if (!isCustomRtmpOnly){
                    if (!isRec){
                        add(new MenuData(R.drawable.ic_aot_chat_setting, mCtx.getString(R.string.menu_record_chat_msg), "", false, 4));
                    }
                }

                //add : 확성기
                if (isLive && !isCustomRtmpOnly){
                    if (!isRec){
                        add(new MenuData(R.drawable.ic_aot_megaphone, mCtx.getString(R.string.title_megaphone), "", false, 5));
                    }
                }

                //add : 룰렛
                if (!isRec) {
                    if (StGamerUtil.isKoreaApp()) {
                        // Roulette is added only when isKoreaApp() is true and the stored
                        // KEY_AUDIT_YN value equals "N".
                        if (TrayPreferenceUtils.getString(mCtx, "tv.streetgamer.preference.KEY_AUDIT_YN").equals("N")) {
                            add(new MenuData(R.drawable.ic_roullet_new, mCtx.getString(R.string.title_roulette), "", false, 7));
                        }
                    }
                }

                //add : 투표
                if (isLive && !isCustomRtmpOnly){
                    if (!isRec){
                        add(new MenuData(R.drawable.ic_aot_vote, mCtx.getString(R.string.title_vote), "", false, 8));
                    }
                }

                //add : 로켓 충전 (방송 중)
                if ((isLive && !isCustomRtmpOnly) && !isRec){
                    // Both rocket-charge entries share icon and title but carry 9 (live) and 10
                    // (not live); the two conditions cannot both hold.
                    add(new MenuData(R.drawable.ic_aot_rocket, mCtx.getString(R.string.title_roket_charge), "", false, 9));
                }

                //add : 로켓 충전 (방송 전)
                if (!isLive && !isRec){
                    //녹화 중에는 숨김
                    add(new MenuData(R.drawable.ic_aot_rocket, mCtx.getString(R.string.title_roket_charge), "", false, 10));
                }

                //add : 방송통계
                if (isLive && !isCustomRtmpOnly){
                    if (!isRec){
                        add(new MenuData(R.drawable.ic_aot_statistics, mCtx.getString(R.string.menu_record_stat), "", false, 11));
                    }
                }

                //add : 공유하기
                if (isLive && !isCustomRtmpOnly){
                    if (!isRec){
                        add(new MenuData(R.drawable.ic_aot_share, mCtx.getString(R.string.menu_record_live_share), "", false, 12));
                    }
                }

                //add : 게주복귀
                if (!isCustomRtmpOnly){
                    // Every case except custom-RTMP-only ends with the return entry, so it is
                    // always last when present.
                    add(new MenuData(R.drawable.ic_aot_back, mCtx.getString(R.string.menu_record_back_stgamer), "", false, 13));
                }

            }
        }};
        // With a null map the initializer adds nothing and an empty list is returned.
        return demoData;
    }

    /**
     * init() inflates and looks up every view, so the setters below may be called right after
     * construction.
     */
    public AotMenuPopupView(Context context) {
        super(context);
        this.mCtx = context;
        init();
    }

    /**
     * A null listener is ignored; one listener serves close, root and finish, so it has to tell
     * them apart by the clicked view.
     */
    public void setOnMenuClickListener(OnClickListener listener) {
        if (listener != null) {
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

    private void init() {
        // Inflates the layout with this FrameLayout as parent, so findViewById below finds the
        // children.
        inflate(mCtx, R.layout.aot_menu_popup, this);
        rootView = findViewById(R.id.layout_aot_menu_popup_root);
        btnClose = findViewById(R.id.btn_aot_menu_hide);
        btnFinishAot = findViewById(R.id.btn_aot_menu_finish);
        btnStudio = findViewById(R.id.btn_aot_menu_popup_studio);
        // The studio banner is the only view wired to this class's own onClick.
        btnStudio.setOnClickListener(this);

        if(StGamerUtil.isKoreaApp()){
            btnStudio.setImageResource(R.drawable.banner_studio_kr);
        }else{
            btnStudio.setImageResource(R.drawable.banner_studio_en);
        }

        recyclerView = findViewById(R.id.recyclerview);
        //3열 그리드레이아웃매니저 사용
        GridLayoutManager layoutManager = new GridLayoutManager(mCtx, 3);

        //apply divider
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adapter position of the child; it is negative when the view has no bound
                // position, for example while it is being removed.
                int vertPos = parent.getChildAdapterPosition(view);
                if (vertPos >= 0) {
                    // With three columns, positions 0 to 2 form the first row; from position 3 on,
                    // each cell gets a 43dp top gap, e.g. position 4 sits in row two.
                    if(vertPos >= 3){
                        //두 번째 줄부터 상단 여백 43dp
                        outRect.top = DeviceUtils.dpToPx(mCtx, 43);

                    }
                } else {
                    // Views without a position get no offsets at all.
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.top = 0;
                    outRect.bottom = 0;
                }
            }
        });

        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // TOP with CENTER_HORIZONTAL pins the popup to the top-centre of the screen.
        wmLayoutParams = getWindowLayoutParams();
        wmLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        ((TextView)findViewById(R.id.aot_menu_popup_title)).setText(R.string.aot_gamer_menu);
    }

    private WindowManager.LayoutParams getWindowLayoutParams() {
        int layout_flag;
        // From Android O, non-system apps must use TYPE_APPLICATION_OVERLAY and older versions use
        // TYPE_PHONE; either type needs the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layout_flag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layout_flag = WindowManager.LayoutParams.TYPE_PHONE;
        }

        return new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                layout_flag,
                FLAG_LAYOUT_PARAMS_IN_SCREEN,
                PixelFormat.TRANSPARENT
        );
    }

    /**
     * Passing no state map makes the grid empty.
     */
    public void show(WindowManager windowManager) {
        show(windowManager, null);
    }

    public void show(WindowManager windowManager, HashMap<String, Boolean> popupItemStateMap) {
        if (windowManager == null) {
            return;
        }
        // A new adapter is built on every show(), so the entries always follow the flags given
        // now.
        RecyclerViewMenuAdapter adapter = new RecyclerViewMenuAdapter(getDemoData(popupItemStateMap));
        recyclerView.setAdapter(adapter);
        // Item clicks reach the listener registered through setOnMenuListItemClickListener().
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(onItemClickListener);

        this.windowManager = windowManager;
        // Adding a view that is already attached fails, so hide() must run before show() is called
        // again.
        windowManager.addView(AotMenuPopupView.this, wmLayoutParams);
    }

    public void hide() {
        if (windowManager != null) {
            // Removes the view synchronously rather than on a later frame.
            windowManager.removeViewImmediate(AotMenuPopupView.this);
        }
    }

    @Override
    public void onClick(View v) {
        // The CheckedTextView case only writes a debug log.
        if (v instanceof CheckedTextView) {
            CheckedTextView cv = (CheckedTextView) v;
            LogUtils.logErrorIfDebug(TAG, "onClick !! : " + cv.getText().toString());

        } else if (v.getId() == R.id.btn_aot_menu_popup_studio) {
            // First broadcasts an action asking to hide the floating menu button, then opens the
            // studio app.
            Intent hide_button_intent = new Intent("tv.streetgamer.intent.action.ACTION_HIDE_AOT_MENU_BUTTON");
            getContext().sendBroadcast(hide_button_intent);

            // The launch intent is null when that package is not installed, which routes to the
            // store page instead.
            Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage("com.lanrivio.streamon");
            if (launchIntent != null) {
                // NEW_TASK is required because this view's context is not an Activity.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(launchIntent);
            }else{
                StGamerUtil.openBrowser(getContext(), "market://details?id=com.lanrivio.streamon");
            }

        }
    }

    /**
     * Binds the MenuData list to grid cells.
     */
    private class RecyclerViewMenuAdapter extends RecyclerView.Adapter<RecyclerViewMenuAdapter.ListItemViewHolder> {

        private List<MenuData> items;
        private SparseBooleanArray selectedItems;

        RecyclerViewMenuAdapter(List<MenuData> models) {
            items = models;
            selectedItems = new SparseBooleanArray();
        }

        public MenuData getItem(int position) {
            return items.get(position);
        }

        @Override
        public ListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(mCtx).inflate(R.layout.row_aot_menu_popup, parent, false);
            return new ListItemViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(ListItemViewHolder holder, int position) {
            MenuData data = items.get(position);
            if (holder.chkMenuTitle != null && data != null) {
                //메뉴 항목 설정값 갱신
                if(TextUtils.equals(data.getTitle(), getContext().getResources().getString(R.string.menu_record_live_start))){
                    SpannableStringBuilder ssb = new SpannableStringBuilder(data.getTitle());

                    //Color를 Resource에서 제공하는 색상으로 사용
                    ForegroundColorSpan span = new ForegroundColorSpan(mCtx.getResources().getColor(R.color.colorPrimary));
                    // Only the first character of the live-start title is coloured with
                    // colorPrimary.
                    ssb.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.chkMenuTitle.setText(ssb);
                }
                else{
                    holder.chkMenuTitle.setText(data.getTitle());
                }
                holder.icon.setImageResource(data.getIconRes());
                // Attaches the MenuData to the title view under the resource-id key tag_info,
                // where it can be read back from the view.
                holder.chkMenuTitle.setTag(R.string.tag_info, data);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        /**
         * Caches the title and icon views of one cell; either is null if the row layout lacks its
         * id, and binding then skips the cell.
         */
        public class ListItemViewHolder extends RecyclerView.ViewHolder {
            TextView chkMenuTitle;
            AppCompatImageView icon;

            public ListItemViewHolder(View itemView) {
                super(itemView);

                chkMenuTitle = itemView.findViewById(R.id.chktxtview_aot_menu);
                icon = itemView.findViewById(R.id.row_aot_menu_popup_icon);
            }
        }
    }
}
