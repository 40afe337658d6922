/*
 * Shows queued chat events one at a time in a small transparent overlay window pinned to the
 * top-left corner. Callers attach it with show(), feed messages through showMsg() and detach it
 * with hide(). showMsg only posts each message to the handler, and INSERT_CHAT appends it to
 * mLiveChatList while the view is showing. A self-rescheduling REMOVE_CHAT message pops the head
 * of that queue into the single adapter slot, may speak it or play effects, and then waits a
 * type-dependent time before taking the next one. When the queue runs dry, the slot is cleared,
 * the list is hidden and polling continues every second.
 */
package com.lanrivio.streetgamer.record.aot;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.LiveChatData;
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

/**
 * 특정 이벤트만 보여주기 위한 AOT 서비스 전용 뷰 입니다.
 */
public class AotLiveChatQuickEventView extends FrameLayout {
    private static final String TAG = "GGOMA_" + AotLiveChatQuickView.class.getSimpleName();

    /**
     * Nothing in this class changes mMaxSizeShowChat, so the showMsg guard always passes. The
     * handler keeps the displayed list at one item by writing slot 0.
     */
    private static final int DEFUALT_MAX_SIZE_SHOW_CHAT = 1;

    /**
     * These flags make the overlay ignore touches and focus, so taps and key input reach whatever
     * lies beneath the window.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                                                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

    /**
     * REMOVE_CHAT drives the display loop, and INSERT_CHAT carries one LiveChatData in msg.obj to
     * be queued.
     */
    private static final int HANDLER_REMOVE_CHAT    = 2000;
    private static final int HANDLER_INSERT_CHAT    = 2001;

    private int mMaxSizeShowChat = DEFUALT_MAX_SIZE_SHOW_CHAT;      // 화면에 보여줄 채팅 개수

    private Context mContext;
    private AotManager mAotManager;

    private WindowManager windowManager;
    private WindowManager.LayoutParams wmLayoutParams;

    /**
     * Built from newHandler. Insertion into mLiveChatList and every adapter update run in that
     * callback through this handler.
     */
    private Handler mHandler;

    private RecyclerView recyclerView;
    private LiveChatRecyclerViewAdapter mAdapter;

    /**
     * Set at the start of show() and cleared by hide(). While it is false, INSERT_CHAT drops
     * incoming messages and the popped messages make no sound or speech.
     */
    private boolean mIsShowing = false;
    private boolean mIsEnableTTSOutput = true;    // 후원 유저명 등 TTS로 보여주어야하는 옵션을 사용할 수 있는 상황인지 여부

    /**
     * FIFO of messages waiting to be displayed. INSERT_CHAT appends up to 300 entries and
     * REMOVE_CHAT takes from index 0.
     */
    List<LiveChatData> mLiveChatList = new ArrayList<>();

    public AotLiveChatQuickEventView(Context context, AotManager aotManager, Handler handler) {
        super(context);

        mContext = context;
        mAotManager = aotManager;

        // newHandler is a field initializer, so it has already been assigned by the time this
        // constructor body runs.
        mHandler = StaticHandlerFactory.create(newHandler);

        // init() reads mContext for the orientation check, so it must run after mContext is
        // assigned above.
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.aot_livechat_quick_view, this);

        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

        setPadding(10, 10, 0, 0);

        mAdapter = new LiveChatRecyclerViewAdapter(getContext(), 3);
        mAdapter.setCurrentVideoInfo(null);
        mAdapter.setHasStableIds(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With the animator removed, setItem replacements redraw at once. The duration block below
        // runs only if an animator is present.
        recyclerView.setItemAnimator(null);
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            recyclerView.getItemAnimator().setChangeDuration(0);
        }

        // The recycler gets a fixed width cap with wrapped height. For a DeviceUtils.getSize().x
        // of 1080, portrait gives 540 and landscape gives 360.
        int maxChatroomWidth = DeviceUtils.getSize(getContext()).x / 2;
        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxChatroomWidth = DeviceUtils.getSize(getContext()).x / 3;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                maxChatroomWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        recyclerView.setLayoutParams(params);

        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        // 레이아웃 기본 속성 설정
        wmLayoutParams = getWindowLayoutParams();
        // Anchors the window at the top-left. The 10-pixel left and top padding keeps the content
        // slightly in from that corner.
        wmLayoutParams.gravity = Gravity.TOP | Gravity.START;

        mIsShowing = false;
        mIsEnableTTSOutput = true;
        mLiveChatList.clear();
    }

    /**
     * Picks the overlay type by API level: TYPE_APPLICATION_OVERLAY from Android O onward and
     * TYPE_SYSTEM_OVERLAY before that. Both are sized to content and use a transparent pixel
     * format.
     */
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
        // Guards against adding the view to the window twice. The flag is set before addView and
        // cleared again if the add fails.
        if(mIsShowing || windowManager == null) return;
        mIsShowing = true;

        try {
            // Starts the display loop two seconds after show. Every REMOVE_CHAT run reschedules
            // itself, so this one message keeps the loop alive until hide() removes it.
            mHandler.sendEmptyMessageDelayed(HANDLER_REMOVE_CHAT, 2000);
            this.windowManager = windowManager;
            windowManager.addView(this, wmLayoutParams);
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
            mIsShowing = false;
            // Also cancels the loop scheduled above, so a failed add leaves no pending timer
            // behind.
            mHandler.removeMessages(HANDLER_REMOVE_CHAT);
        }
    }

    /**
     * 실시간 채팅 뷰를 숨깁니다.
     */
    public void hide() {
        if(!mIsShowing) return;

        mIsShowing = false;

        try {
            if (this.windowManager != null)
                this.windowManager.removeViewImmediate(this);

            // Drops queued messages and stops the loop. The adapter keeps its last item until the
            // loop started by the next show() finds an empty queue and clears it.
            mLiveChatList.clear();
            mHandler.removeMessages(HANDLER_REMOVE_CHAT);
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
        if (mMaxSizeShowChat <= 0) return;

        try {
            // 화면에 채팅이 보여야 한다면 show
            setChatVisibility(VISIBLE);

            // Only posts the message here; the date stamping and the 300-entry cap are applied
            // when the handler runs it.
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
                    // Empty queue: clear what is on screen, hide the list, and poll again in one
                    // second without speech or effects.
                    int msgSize = mLiveChatList.size();
                    if(msgSize <= 0) {
                        if(mAdapter.getItemCount() > 0) {
                            mAdapter.clear();

                            // Hides the list only if the clear actually left the adapter empty.
                            if(mAdapter.getItems().size() <= 0) {
                                setChatVisibility(GONE);
                            }
                        }

                        // 1초마다 핸들러 호출
                        mHandler.sendEmptyMessageDelayed(HANDLER_REMOVE_CHAT, 1000);
                        return;
                    }

                    // Pops the oldest queued message into slot 0, replacing whatever was
                    // displayed, so the adapter never holds more than one item here.
                    LiveChatData msgInfo = mLiveChatList.remove(0);
                    if(mAdapter.getItemCount() == 0) {
                        mAdapter.addItem(msgInfo);
                    } else {
                        mAdapter.setItem(0, msgInfo);
                    }

                    if(mIsShowing) {
                        // Types 7 and 18 go through the gift branch, type 4 only rings the bell,
                        // and other types are shown silently.
                        if (msgInfo.getType() == 7 || msgInfo.getType() == 18) {

                            boolean isLowGrade = false;

                            // 후원 TTS 설정을 허용한 경우라면, TTS 메세지를 출력
                            if (!TextUtils.isEmpty(msgInfo.getGiftCandyMsg()) &&
                                    msgInfo.getGiftCnt() >= GiftPointDialogHelper.getGiftTypeMinPointCount(1)) {
                                if (mIsEnableTTSOutput && TextToSpeechHelper.isInit()) {
                                    TextToSpeechHelper.speak(mContext, msgInfo.getGiftCandyMsg());
                                }
                            } else {
                                // 경품 후원이라면, 메세지를 출력
                                if (msgInfo.getType() == 18) {

                                    // A type 18 message that reaches this point with empty text is
                                    // marked low grade, which suppresses the celebration and bell
                                    // below.
                                    if (TextUtils.isEmpty(msgInfo.getMsg())) {
                                        isLowGrade = true;
                                    } else {
                                        if (mIsEnableTTSOutput && TextToSpeechHelper.isInit()) {
                                            TextToSpeechHelper.speak(mContext, msgInfo.getMsg());
                                        }
                                    }
                                }
                            }

                            // 수준이 낮은 후원 메세지는 폭죽 등을 출력하지 않음
                            if (!isLowGrade) {
                                // The two thresholds are independent: a count of 3500 fires both
                                // the celebration and the bell, 1500 only the bell, and 900
                                // neither.
                                if (msgInfo.getGiftCnt() >= 3000) {
                                    if (mAotManager != null) mAotManager.showCelebrateViewFire();
                                }

                                if (msgInfo.getGiftCnt() >= 1000) {
                                    GCommonUI.playBellSound(mContext);
                                }
                            }

                        } else if (msgInfo.getType() == 4) {
                            GCommonUI.playBellSound(mContext);
                        }
                    }

                    // 메세지별 화면에 표시될 시간 분류
                    int displayTime = 1000;
                    // Hold times before the next pop: type 7 stays 7000 ms, type 4 stays 5000 ms,
                    // types 14 to 17 stay 2000 ms, and any other type stays 1000 ms.
                    switch (msgInfo.getType()) {
                        case 7:
                            displayTime = 7000;
                            break;
                        case 4:
                            displayTime = 5000;
                            break;
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                            displayTime = 2000;
                            break;
                    }
                    // Rescheduled for every type, which keeps the loop running until hide()
                    // removes the pending message.
                    mHandler.sendEmptyMessageDelayed(HANDLER_REMOVE_CHAT, displayTime);
                } break;

                case HANDLER_INSERT_CHAT: {
                    LiveChatData msgInfo = (LiveChatData)msg.obj;
                    if(msgInfo == null) return;

                    long currentTime = System.currentTimeMillis();
                    // A date already set by the caller is kept; only a zero or negative date
                    // receives the current time.
                    if(msgInfo.getDate() <= 0L) {
                        msgInfo.setDate(currentTime);
                    }

                    // Messages that arrive while hidden are dropped. Once 300 entries are queued,
                    // new ones are discarded rather than replacing older ones.
                    if(mIsShowing) {
                        if (mLiveChatList.size() < 300) {
                            mLiveChatList.add(msgInfo);
                        }
                    }
                } break;
                default: {
                    break;
                }
            }
        }
    };

    /**
     * 후원 메세지 TTS 출력을 허용할 것인지 설정
     *
     * @param enable true면 TTS 출력 허용
     */
    public void setEnableTTSOutput(boolean enable) {
        // Read each time a gift message is popped, so a change affects the next message displayed.
        mIsEnableTTSOutput = enable;
    }

    /**
     * 메인 스레드에서 채팅 목록의 표시 여부를 변경
     *
     * @param visible 적용할 visibility 값
     */
    private void setChatVisibility(final int visible) {
        // A fresh main-looper Handler is made on each call. The change therefore runs after work
        // already queued on the main thread and can land after a handler step that ran first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(visible);
            }
        });
    }
}
