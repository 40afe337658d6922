/*
 * Shows the last few chat messages in a transparent overlay window pinned to the top-right below
 * the status bar, removing each item about three seconds after it arrives. show() attaches the
 * window and starts a once-a-second sweep. showMsg() makes the list visible and posts the message
 * to the handler, which stamps it with the current time, appends it (or replaces the only slot
 * when the limit is 1) and trims the oldest item past mMaxSizeShowChat. The sweep drops expired
 * items, hides the list when it is empty, and reschedules only while the view is showing.
 * setMaxSizeShowChat resets the list, and a limit of 0 or less makes showMsg ignore messages.
 */
package com.lanrivio.streetgamer.record.aot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.LiveChatData;
import com.lanrivio.streetgamer.ui.adapter.LiveChatRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.adapter.WrapContentLinearLayoutManager;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;
import com.lanrivio.streetgamer.util.TextToSpeechHelper;

import java.util.ArrayList;

/**
 * 실시간 채팅 보여주고 싶은 마지막 몇개의 채팅만을 빠르게 보여주기 위한 AOT 서비스용 뷰 입니다.
 */
public class AotLiveChatQuickView extends FrameLayout {
    private static final String TAG = "GGOMA_" + AotLiveChatQuickView.class.getSimpleName();

    /**
     * Default of three visible messages; setMaxSizeShowChat replaces it.
     */
    private static final int DEFUALT_MAX_SIZE_SHOW_CHAT = 3;

    /**
     * The same pass-through flags as the event view plus FLAG_LAYOUT_IN_SCREEN, which places the
     * window within the whole screen area, including the status bar region.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                                                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                                                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

    /**
     * REMOVE_CHAT is the expiry sweep, INSERT_CHAT carries a LiveChatData in msg.obj, and
     * SCROLL_LAST_POS scrolls to the newest item.
     */
    private static final int HANDLER_REMOVE_CHAT    = 3000;
    private static final int HANDLER_INSERT_CHAT    = 3001;
    private static final int HANDLER_SCROLL_LAST_POS = 3002;

    private int mMaxSizeShowChat = DEFUALT_MAX_SIZE_SHOW_CHAT;      // 화면에 보여줄 채팅 개수

    private Context mContext;
    private AotManager mAotManager;

    private WindowManager windowManager;
    private WindowManager.LayoutParams wmLayoutParams;

    private Handler mHandler;

    private RecyclerView recyclerView;
    private LiveChatRecyclerViewAdapter mAdapter;

    /**
     * Set by show() and cleared by hide(). Once it is false, the sweep stops rescheduling and
     * user-count speech is skipped.
     */
    private boolean mIsShowing = false;

    private boolean mIsEnableUserCountTTSOutput = false;    // 유저수 적을 때 읽어주기 설정 여부

    public AotLiveChatQuickView(Context context, AotManager aotManager, Handler handler) {
        super(context);

        // init() uses getContext() rather than mContext, so it can run before the fields below are
        // assigned.
        init();

        mContext = context;
        mAotManager = aotManager;

        // newHandler is a field initializer, so it is already assigned when this body runs.
        mHandler = StaticHandlerFactory.create(newHandler);
        mIsEnableUserCountTTSOutput = false;
    }

    private void init() {
        inflate(getContext(), R.layout.aot_livechat_quick_view, this);

        mAdapter = new LiveChatRecyclerViewAdapter(getContext(), 2);

        mAdapter.setCurrentVideoInfo(null);
        mAdapter.setHasStableIds(true);

        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(null);
        if(recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            recyclerView.getItemAnimator().setChangeDuration(0);
        }

        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        // 상태바 높이만큼 패딩 설정
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        setPadding(0, statusBarHeight, 0, 0);

        // 레이아웃 기본 속성 설정
        wmLayoutParams = getWindowLayoutParams();
        // Anchors the window at the top-right, and the status-bar padding keeps the first message
        // below the bar.
        wmLayoutParams.gravity = Gravity.TOP | Gravity.END;

        mIsShowing = false;
    }

    private WindowManager.LayoutParams getWindowLayoutParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    FLAG_LAYOUT_PARAMS_IN_SCREEN,
                    PixelFormat.TRANSPARENT);
        } else {
            return new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    FLAG_LAYOUT_PARAMS_IN_SCREEN,
                    PixelFormat.TRANSPARENT);
        }
    }

    /**
     * 실시간 채팅 뷰를 보여줍니다.
     */
    @SuppressLint("RestrictedApi")
    public void show(@NonNull WindowManager windowManager) {
        if(mIsShowing || windowManager == null) return;
        mIsShowing = true;

        try {
            // Clears any leftover sweep before scheduling a new one, so a quick hide/show cycle
            // does not leave two sweeps running.
            mHandler.removeMessages(HANDLER_REMOVE_CHAT);
            mHandler.sendEmptyMessageDelayed(HANDLER_REMOVE_CHAT, 2000);
            this.windowManager = windowManager;
            windowManager.addView(this, wmLayoutParams);
        } catch (Exception e) {
            // Resetting the flag lets a later show() retry. The sweep already scheduled runs once
            // and then stops, because mIsShowing is false.
            mIsShowing = false;
            LogUtils.d(TAG, e.toString());
        }
    }

    /**
     * 실시간 채팅 뷰를 숨깁니다.
     */
    public void hide() {
        if(!mIsShowing) return;

        mIsShowing = false;

        try {
            // The pending sweep is not removed here; it runs once more and then stops
            // rescheduling. Displayed items stay in the adapter.
            if (this.windowManager != null)
                this.windowManager.removeViewImmediate(this);
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }
    }

    /**
     * 채팅 메세지를 보여줍니다.
     *
     * @param msgInfo 채팅 메세지 정보
     */
    public void showMsg(LiveChatData msgInfo) {
        // A limit of 0 or less turns the banner off: messages are discarded, and
        // setMaxSizeShowChat has already hidden the list.
        if (mMaxSizeShowChat <= 0) return;

        try {
            // 화면에 채팅이 보여야 한다면 show
            setChatVisibility(VISIBLE);

            // Insertion happens in the handler, which also overwrites the message date.
            Message msg = mHandler.obtainMessage(HANDLER_INSERT_CHAT, msgInfo);
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            LogUtils.n(TAG, e.toString());
        }
    }

    /**
     * 채팅 정보 삭제 / 추가 처리를 위한 핸들러
     */
    private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REMOVE_CHAT: {
                    // Trims the oldest item when the list is over the limit, for example after the
                    // limit has been lowered.
                    if(mAdapter.getItemCount() > mMaxSizeShowChat) {
                        mAdapter.removeItem(0);
                    }

                    long currentTime = System.currentTimeMillis();
                    // Iterates over a clone so that removals made during the loop do not disturb
                    // the iteration.
                    ArrayList<LiveChatData> msgList = (ArrayList<LiveChatData>) mAdapter.getItems().clone();
                    // 뒤에서부터 지워야 남은 항목의 위치가 바뀌지 않음
                    for(int i = msgList.size() - 1; i >= 0; i--) {
                        // An item stamped at time t is removed once now minus t exceeds 3000 ms.
                        // With a 1000 ms sweep, it disappears roughly 3 to 4 seconds after
                        // insertion.
                        if(currentTime - msgList.get(i).getDate() > 3000L) {
                            mAdapter.removeItem(i);
                        }
                    }

                    msgList.clear();

                    // Reschedules only while the view is shown, so after hide() the loop ends
                    // after one more run.
                    if(mIsShowing) {
                        mHandler.sendEmptyMessageDelayed(HANDLER_REMOVE_CHAT, 1000);
                    }

                    if(mAdapter.getItems().size() <= 0) {
                        setChatVisibility(GONE);
                    }
                } break;

                case HANDLER_INSERT_CHAT: {
                    LiveChatData msgInfo = (LiveChatData)msg.obj;
                    if(msgInfo == null) return;

                    long currentTime = System.currentTimeMillis();
                    int currentAdapterItemCount = mAdapter.getItemCount();

                    // Always overwrites the date with the current time, so expiry counts from when
                    // the handler received the message.
                    msgInfo.setDate(currentTime);

                    // With a limit of 1, the newest message replaces the displayed one instead of
                    // being added and then trimmed.
                    if(mMaxSizeShowChat == 1) {
                        if(currentAdapterItemCount < 1) {
                            // 표시 중인 채팅이 없다면 add, 아니라면 replace
                            mAdapter.addItem(msgInfo);
                        } else {
                            mAdapter.setItem(currentAdapterItemCount - 1, msgInfo);
                        }
                    } else {
                        mAdapter.addItem(msgInfo);
                    }

                    // Uses the count from after the add. With a limit of 3, a fourth item removes
                    // the oldest, leaving 3.
                    if (mAdapter.getItemCount() > mMaxSizeShowChat) {
                        mAdapter.removeItem(0);
                    }

                    // Type 2 messages are read aloud only when the option is enabled, TTS is
                    // initialised and getUserCnt() is below 8; for example, 7 qualifies and 8 does
                    // not.
                    if(mIsShowing && msgInfo.getType() == 2) {
                            // 유저수 적을 때 읽어주기 옵션이 허용되어 있고 유저수 적음 메세지라면 TTS 메세지 출력
                        if(mAotManager.getUserCnt() < 8 &&
                                mIsEnableUserCountTTSOutput && TextToSpeechHelper.isInit()) {

                            TextToSpeechHelper.speak(mContext, msgInfo.getMsg());
                        }
                    }
                } break;
                // Scrolls only when there are at least two items, because lastPos otherwise stays
                // 0.
                case HANDLER_SCROLL_LAST_POS: {
                    int lastPos = 0;
                    if(mAdapter != null && mAdapter.getItemCount() > 0) {
                        lastPos = mAdapter.getItemCount() - 1;
                    }

                    if(recyclerView != null && lastPos > 0) {
                        recyclerView.scrollToPosition(lastPos);
                    }
                } break;
                default: {
                    break;
                }
            }
        }
    };

    /**
     * 채팅시 최대 사이즈 노출 제한
     *
     * @return 최대 채팅 사이즈
     */
    public int getMaxSizeShowChat() {
        return mMaxSizeShowChat;
    }

    /**
     * 채팅시 최대 사이즈 노출 제한
     *
     * @param count 채팅 최대 사이즈 (0 이면 채팅 배너 미노출)
     */
    public void setMaxSizeShowChat(int count) {
        // Clears the display and hides the list. The new limit applies from the next insert and
        // sweep, and a value of 0 makes showMsg drop every message.
        mMaxSizeShowChat = count;
        mAdapter.clear();

        setChatVisibility(GONE);
    }

    /**
     * 스크롤 최하단의 채팅 메세지로 변경
     */
    private void scrollToLastPos() {
        // Drops any pending scroll, so a burst of calls collapses into one scroll.
        mHandler.removeMessages(HANDLER_SCROLL_LAST_POS);
        mHandler.sendEmptyMessage(HANDLER_SCROLL_LAST_POS);
    }

    /**
     * 스트리머 유저수 적을 때 TTS 출력해주기 옵션을 허용할 것인지에 대해 결정
     *
     * @param enable true면 TTS 출력 허용
     */
    public void setEnableUserCountMinTTSOutput(boolean enable) {
        // Read at insert time for each type 2 message while the view is showing.
        mIsEnableUserCountTTSOutput = enable;
    }

    /**
     * 메인 스레드에서 채팅 목록의 표시 여부를 변경
     *
     * @param visible 적용할 visibility 값
     */
    private void setChatVisibility(final int visible) {
        // A fresh main-looper Handler is made on each call, so the visibility change lands after
        // work already queued on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(visible);
            }
        });
    }
}
