/*
 * Queues incoming live chat events and shows them one at a time in a window overlay that cannot be
 * touched or focused. showMsg hands each event to the handler, which gives it a date if it has
 * none and appends it to a pending list. The list is capped at 300 and only grows while the
 * overlay is showing. A remove loop that reschedules itself, started by show(), moves the head of
 * that list into the adapter's single slot. Depending on the type and gift count it plays speech,
 * a bell or a celebration effect, then waits a type-dependent time before the next swap. hide()
 * empties the pending list and cancels the loop.
 */
package com.lanrivio.streetgamer.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.LiveChatData;
import com.lanrivio.streetgamer.record.aot.AotLiveChatQuickView;
import com.lanrivio.streetgamer.ui.adapter.LiveChatRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.adapter.WrapContentLinearLayoutManager;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.GiftPointDialogHelper;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;
import com.lanrivio.streetgamer.util.TextToSpeechHelper;

import java.util.ArrayList;
import java.util.List;

// 후원/구독 이벤트 메시지를 하나씩 순서대로 보여주는 오버레이 뷰
public class ViewerAotLiveChatQuickEventView extends FrameLayout {
    private static final String TAG = "GGOMA_" + AotLiveChatQuickView.class.getSimpleName();

    /**
     * FLAG_NOT_TOUCHABLE sends every touch to the windows below, so this overlay is display-only;
     * FLAG_NOT_FOCUSABLE keeps key input with the app underneath.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

    /**
     * Message codes understood only by this view's own handler.
     */
    private static final int HANDLER_REMOVE_CHAT = 2000;
    private static final int HANDLER_INSERT_CHAT = 2001;

    private static final int DEFUALT_MAX_SIZE_SHOW_CHAT = 1;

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

    /**
     * Gates queueing and effects, and makes show() and hide() no-ops when repeated.
     */
    private boolean mIsShowing = false;
    private boolean mIsEnableTTSOutput = true;

    /**
     * Pending events, oldest first: filled by HANDLER_INSERT_CHAT and drained one per display
     * cycle by HANDLER_REMOVE_CHAT.
     */
    List<LiveChatData> mLiveChatList = new ArrayList<>();

    //========================================================================================
    public ViewerAotLiveChatQuickEventView(Context context, ViewerAotManager aotManager, Handler handlerCallback) {
        super(context);
        this.mContext = context;
        this.mAotManager = aotManager;
        // init() runs after the handler exists, and the handler's callback is this class's
        // newHandler.
        this.mHandler = StaticHandlerFactory.create(newHandler);
        init();
    }

    private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REMOVE_CHAT:
                    // With nothing pending, the shown item is cleared and the list hidden, but the
                    // loop keeps polling every second so the next queued event appears within
                    // about a second.
                    if (mLiveChatList.size() <= 0) {
                        if (mAdapter.getItemCount() > 0) {
                            mAdapter.clear();
                            List<LiveChatData> datas = mAdapter.getItems();
                            if (datas.size() <= 0) {
                                setChatVisibility(GONE);
                            }
                        }
                        mHandler.sendEmptyMessageDelayed(HANDLER_REMOVE_CHAT, 1000);
                        return;
                    }

                    // FIFO: the oldest pending event is shown next.
                    LiveChatData chatData = mLiveChatList.remove(0);
                    // The adapter holds at most one item: it is added the first time and replaced
                    // in slot 0 afterwards, so only the newest swapped-in event is visible.
                    if (mAdapter.getItemCount() == 0) {
                        mAdapter.addItem(chatData);
                    } else {
                        mAdapter.setItem(0, chatData);
                    }

                    // Effects run only while shown. For a type 7 event, a count of 3500 gives the
                    // fire effect and the bell, 2500 gives only the bell, and 800 gives neither;
                    // speech also needs the count to reach the minimum returned by
                    // GiftPointDialogHelper for type 1.
                    if(mIsShowing && chatData.getType() == 7) {
                       //캔디전송
                        if (!TextUtils.isEmpty(chatData.getGiftCandyMsg() ) && chatData.getGiftCnt() >= GiftPointDialogHelper.getGiftTypeMinPointCount(1) && mIsEnableTTSOutput && TextToSpeechHelper.isInit()) {
                        //최소 기준 금액 이상이고 음성 읽기가 켜져 있으면 읽어줌
                            TextToSpeechHelper.speak(mContext, chatData.getGiftCandyMsg());
                        }

                        //이펙트
                        if(chatData.getGiftCnt() >= 3000 && mAotManager != null) {
                            mAotManager.showCelebrateViewFire();
                        }

                        //알림음
                        if(chatData.getGiftCnt() >= 1000)
                            GCommonUI.playBellSound(mContext);
                    } else if(mIsShowing && chatData.getType() == 4) {
                        //알림음
                        GCommonUI.playBellSound(mContext);
                    }

                    // The delay is how long the current item stays before the next swap; for
                    // example type 7 stays 7000 ms, types 14 to 17 stay 2000 ms, and any other
                    // type stays 1000 ms.
                    int delayMillis = 1000;
                    //메시지 종류에 따라 다음 메시지까지의 표시 시간을 정함
                    switch (chatData.getType()) {
                        case 7:      delayMillis = 7000; break;
                        case 14:
                        case 15:
                        case 16:
                        case 17:  delayMillis = 2000; break;
                        case 4: delayMillis = 5000; break;
                    }
                    // Rescheduling here keeps exactly one loop running per show() call.
                    mHandler.sendEmptyMessageDelayed(HANDLER_REMOVE_CHAT, delayMillis);
                    break;

                case HANDLER_INSERT_CHAT:
                    // The event arrives in msg.obj from showMsg; a null payload is ignored.
                    LiveChatData data = (LiveChatData) msg.obj;
                    if (data == null) return;

                    long now = System.currentTimeMillis();
                    if (data.getDate() <= 0) {
                        data.setDate(now); // 시간이 없는 메시지는 지금 시간으로 설정
                    }

                    // Events that arrive while hidden, or when 300 are already pending, are
                    // dropped without notice.
                    if (mIsShowing && mLiveChatList.size() < 300) {
                        mLiveChatList.add(data);
                    }
                    break;
            }
        }
    };


    private void init() {
        // layout inflate
        inflate(getContext(), R.layout.aot_livechat_quick_view, this);
        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        setPadding(10, 10, 0, 0);

        // setting adapter
        mAdapter = new LiveChatRecyclerViewAdapter(getContext(), 3);
        // Passes null as the adapter's current video info.
        mAdapter.setCurrentVideoInfo(null);
        mAdapter.setHasStableIds(true); //성능 개선

        // recycler view 설정
        recyclerView = findViewById(R.id.recyclerview);

        // With no item animator, replacing slot 0 redraws at once instead of cross-fading.
        recyclerView.setItemAnimator(null);
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            recyclerView.getItemAnimator().setChangeDuration(0);
        }

        // The list takes half the screen width in portrait and a third in landscape; for example
        // an x of 1080 gives 540 px, and an x of 2400 gives 800 px.
        int screenWidth = DeviceUtils.getSize(getContext()).x / 2;
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = DeviceUtils.getSize(getContext()).x / 3;
        }
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, FrameLayout.LayoutParams.WRAP_CONTENT));

        WrapContentLinearLayoutManager chatLayoutManager = new WrapContentLinearLayoutManager(getContext());
        chatLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(chatLayoutManager);
        recyclerView.setAdapter(mAdapter);

        int statusBarHeight = 0;
        // The status bar height comes from the platform's "status_bar_height" dimen; if the lookup
        // fails the padding stays 0.
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        // FLAG_LAYOUT_IN_SCREEN lets the window start at the very top, so this top padding keeps
        // the list below the status bar.
        setPadding(0, statusBarHeight, 0, 0);

        wmLayoutParams = getWindowLayoutParams();
        // Anchors the overlay to the top-left corner.
        wmLayoutParams.gravity = Gravity.START | Gravity.TOP;

        // Starts hidden with speech on and nothing pending.
        mIsShowing = false;
        mIsEnableTTSOutput = true;
        mLiveChatList.clear();
    }

    private WindowManager.LayoutParams getWindowLayoutParams() {
        int type;
        // From API 26, apps must use TYPE_APPLICATION_OVERLAY for overlay windows; older releases
        // use the system overlay type.
        if (Build.VERSION.SDK_INT >= 26) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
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

        // The flag is set before addView and cleared again, with the display loop, if addView throws.
        mIsShowing = true;
        try {
            // The first display cycle runs 2000 ms after showing.
            mHandler.sendEmptyMessageDelayed(HANDLER_REMOVE_CHAT, 2000);
            this.windowManager = wm;
            windowManager.addView(this, wmLayoutParams);
        } catch (Exception ex) {
            mIsShowing = false;
            mHandler.removeMessages(HANDLER_REMOVE_CHAT);
            LogUtils.logDebug(TAG, ex.toString());
        }
    }

    public void hide() {
        if (mIsShowing == false) return;
        mIsShowing = false;

        try {
            // Pending events are discarded so the next show starts empty; the item already in the
            // adapter stays until the loop clears it.
            mLiveChatList.clear();
            mHandler.removeMessages(HANDLER_REMOVE_CHAT);

            if (windowManager != null) {
                windowManager.removeViewImmediate(this);
            }
        } catch (Exception ex) {
            LogUtils.logDebug(TAG, ex.toString());
        }
    }
    //=======================================================================================

    public void showMsg(LiveChatData data) {
        // Nothing is queued when the limit is zero or negative.
        if (mMaxSizeShowChat <= 0) return;

        try {
            // The list is made visible before the insert is handled, even if the overlay is hidden
            // and the event is then dropped.
            setChatVisibility(VISIBLE);

            // Routing through the handler makes list changes happen on the handler's thread, in
            // call order.
            Message msg = mHandler.obtainMessage(HANDLER_INSERT_CHAT, data);
            mHandler.sendMessage(msg);
        } catch (Exception ex) {
            LogUtils.logErrorIfDebug(TAG, ex.toString());
        }
    }

    public void setEnableTTSOutput(boolean value) {
        mIsEnableTTSOutput = value;
    }

    private void setChatVisibility(int visibility) {
        // The visibility change is posted to the main looper, so it is safe to request from any
        // thread but takes effect later.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(visibility);
            }
        });
    }

}
