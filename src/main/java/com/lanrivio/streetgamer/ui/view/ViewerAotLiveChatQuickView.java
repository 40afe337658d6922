/*
 * Shows recent chat messages in a top-right window overlay, up to mMaxSizeShowChat at a time, and
 * drops each one about three seconds after it arrives. showMsg hands a message to the handler,
 * which stamps it with the current time and appends it; with a limit of one it replaces the last
 * item instead. A remove loop started by show() runs every second while showing. Each run trims
 * the oldest item when over the limit, prunes items older than 3000 ms and hides the list once it
 * is empty. Taps on an item are forwarded to the click listener given to the constructor.
 */
package com.lanrivio.streetgamer.ui.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.LiveChatData;
import com.lanrivio.streetgamer.ui.adapter.LiveChatRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.adapter.WrapContentLinearLayoutManager;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;

import java.util.ArrayList;

public class ViewerAotLiveChatQuickView extends FrameLayout {
    private static final String TAG = "GGOMA_" + ViewerAotLiveChatQuickView.class.getSimpleName();

    /**
     * Unlike the event overlay, this window stays touchable so items can be tapped;
     * FLAG_NOT_TOUCH_MODAL passes touches outside it to the windows behind.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

    private static final int HANDLER_REMOVE_CHAT = 3000;
    private static final int HANDLER_INSERT_CHAT = 3001;
    private static final int HANDLER_SCROLL_LAST_POS = 3002;

    /**
     * Default number of messages visible at once.
     */
    private static final int DEFUALT_MAX_SIZE_SHOW_CHAT = 3;

    private WindowManager windowManager;

    //LAYOUT VIEW
    private RecyclerView recyclerView;
    private LiveChatRecyclerViewAdapter mAdapter;

    private WindowManager.LayoutParams wmLayoutParams;

    // 한 번에 보여줄 최대 채팅 수
    private int mMaxSizeShowChat = DEFUALT_MAX_SIZE_SHOW_CHAT;

    //view context
    private Context mContext;

    private ViewerAotManager mAotManager;
    private Handler mHandler;

    private boolean mIsShowing = false;
    private boolean mIsEnableUserCountTTSOutput = false;    // setEnableUserCountMinTTSOutput() 로 설정
    /**
     * Receives the tapped item's view; the item position is not passed on.
     */
    private View.OnClickListener mRootClickListener;

    //========================================================================================
    public ViewerAotLiveChatQuickView(Context context, ViewerAotManager aotManager, View.OnClickListener rootClickListener) {
        super(context);
        init();
        this.mContext = context;
        this.mAotManager = aotManager;
        // init() runs before these assignments, so it must not use mContext, mHandler or
        // mRootClickListener directly; the item-click listener reads mRootClickListener only at
        // click time.
        this.mHandler = StaticHandlerFactory.create(newHandler);
        this.mIsEnableUserCountTTSOutput = false;
        this.mRootClickListener = rootClickListener;
    }

    private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SCROLL_LAST_POS: {
                    int cnt = 0;
                    if (mAdapter != null && mAdapter.getItemCount() > 0) {
                        // Scrolls only when there are at least two items; a single item is already
                        // in view.
                        cnt = mAdapter.getItemCount() - 1;
                        if (recyclerView != null && cnt > 0) {
                            recyclerView.scrollToPosition(cnt);
                        }
                    }
                } break;

                case HANDLER_REMOVE_CHAT: {
                    // Trims one oldest item when the list is over the limit, before age-based
                    // pruning.
                    if (mAdapter.getItemCount() > mMaxSizeShowChat) {
                        mAdapter.removeItem(0);
                    }

                    long now = System.currentTimeMillis();
                    // Iterates a copy so removals from the adapter do not disturb the loop. For
                    // ages of 4 s, 5 s and 1 s, it removes adapter index 0, then 1 minus 1 = 0,
                    // and keeps the last item.
                    ArrayList<LiveChatData> datas = (ArrayList<LiveChatData>) mAdapter.getItems().clone();

                    int removedCount = 0;
                    for (int i=0;i<datas.size();i++) {
                        LiveChatData data = datas.get(i);

                        long diff = now - data.getDate();
                        // Checked once a second, so a message stays visible for roughly 3 to 4
                        // seconds.
                        if (diff > 3000) {
                            // 앞에서 지운 만큼 어댑터의 위치가 앞으로 당겨짐
                            mAdapter.removeItem(i - removedCount);
                            removedCount++;
                        }
                    }
                    datas.clear();

                    // The loop stops rescheduling once hidden, and show() starts it again.
                    if (mIsShowing) {
                        mHandler.sendEmptyMessageDelayed(HANDLER_REMOVE_CHAT, 1000);
                    }

                    if(mAdapter.getItems().size() <= 0) {
                        setChatVisibility(GONE);
                    }
                }

                break;

                case HANDLER_INSERT_CHAT: {
                    LiveChatData data = (LiveChatData) msg.obj;
                    if (data == null) return;

                    long now = System.currentTimeMillis();
                    int totalItems = mAdapter.getItemCount();

                    // The date is always overwritten with the arrival time, so age counts from
                    // arrival rather than from any date carried by the message.
                    data.setDate(now);

                    // With a limit of one, the last slot is replaced so the new message takes the
                    // single visible place.
                    if (mMaxSizeShowChat == 1) {
                        if (totalItems < 1) {
                            mAdapter.addItem(data);
                        } else {
                            mAdapter.setItem(totalItems - 1, data);
                        }
                    } else {
                        mAdapter.addItem(data);
                    }

                    // totalItems is the count before the add: with a limit of 3, going from 3 to 4
                    // items removes nothing here, and the remove loop trims the extra item on its
                    // next run.
                    if (totalItems > mMaxSizeShowChat) {
                        mAdapter.removeItem(0);
                    }
                    break;
                }
            }
        }
    };

    private void init() {
        // layout inflate
        inflate(getContext(), R.layout.aot_livechat_quick_view, this);

        // setting adapter
        mAdapter = new LiveChatRecyclerViewAdapter(getContext(), 2);
        // Passes null as the adapter's current video info.
        mAdapter.setCurrentVideoInfo(null);
        mAdapter.setHasStableIds(true); //성능 개선

        // recycler view 설정
        recyclerView = findViewById(R.id.recyclerview);

        // With no item animator, inserts and removals appear without animation.
        recyclerView.setItemAnimator(null);
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            recyclerView.getItemAnimator().setChangeDuration(0);
        }

        WrapContentLinearLayoutManager chatLayoutManager = new WrapContentLinearLayoutManager(getContext());
        chatLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(chatLayoutManager);
        recyclerView.setAdapter(mAdapter);
        // A tap on any item calls the root listener with that item's view.
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                mRootClickListener.onClick(v);
            }
        });

        wmLayoutParams = getWindowLayoutParams();
        // Anchors the overlay to the top-right corner.
        wmLayoutParams.gravity = Gravity.END | Gravity.TOP;

        mIsShowing = false;
    }

    private WindowManager.LayoutParams getWindowLayoutParams() {
        int type;
        if (Build.VERSION.SDK_INT >= 26) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            // Below API 26 the older phone window type is used for the overlay.
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        @SuppressWarnings("deprecation")
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                FLAG_LAYOUT_PARAMS_IN_SCREEN,
                PixelFormat.TRANSPARENT);

        return params;
    }

    //========================================================================================

    public void show(WindowManager wm) {
        if(mIsShowing == true || wm == null) return;

        mIsShowing = true;
        try {
            // Clears any earlier loop so only one remove loop runs after show().
            mHandler.removeMessages(HANDLER_REMOVE_CHAT);
            mHandler.sendEmptyMessageDelayed(HANDLER_REMOVE_CHAT, 2000);
            this.windowManager = wm;
            windowManager.addView(this, wmLayoutParams);
        } catch (Exception ex) {
            // Undoes the flag and the scheduled loop if addView throws, so a later show() can
            // retry.
            mIsShowing = false;
            mHandler.removeMessages(HANDLER_REMOVE_CHAT);
            LogUtils.logDebug(TAG, ex.toString());
        }
    }

    public void hide() {
        if (mIsShowing == false) return;
        // The remove loop is not cancelled here; its next run prunes once more, sees the flag is
        // false and stops.
        mIsShowing = false;

        try {
            if (windowManager != null) {
                windowManager.removeViewImmediate(this);
            }
        } catch (Exception ex) {
            LogUtils.logDebug(TAG, ex.toString());
        }
    }
    //=======================================================================================

    public void showMsg(LiveChatData data) {
        if (mMaxSizeShowChat <= 0) return;

        try {
            setChatVisibility(VISIBLE);
            // Routing through the handler puts the adapter change on the handler's thread, in call
            // order.
            final Message msg = mHandler.obtainMessage(HANDLER_INSERT_CHAT, data);
            mHandler.sendMessage(msg);
        } catch (Exception ex) {
            LogUtils.logErrorIfDebug(TAG, ex.toString());
        }
    }

    public int getMaxSizeShowChat() {
        return mMaxSizeShowChat;
    }

    /**
     * Changing the limit empties the list and hides it; the new limit applies to later inserts and
     * trims.
     */
    public void setMaxSizeShowChat(int maxSizeShowChat) {
        mMaxSizeShowChat = maxSizeShowChat;
        mAdapter.clear();

        setChatVisibility(GONE);
    }

    private void scrollToLastPos() {
        // Drops any pending scroll request so repeated calls cause only one scroll.
        mHandler.removeMessages(HANDLER_SCROLL_LAST_POS);
        mHandler.sendEmptyMessage(HANDLER_SCROLL_LAST_POS);
    }

    public void setEnableUserCountMinTTSOutput(boolean isEnableTTSOutput) {
        mIsEnableUserCountTTSOutput = isEnableTTSOutput;
    }

    private void setChatVisibility(int visibility) {
        // The visibility change is posted to the main looper, so it can be requested from any
        // thread but takes effect later.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(visibility);
            }
        });
    }
}
