/*
 * Builds a floating live-chat panel and adds it to a WindowManager as its own overlay window. The
 * panel shows a chat list, a text input with a send button, three count badges and a close button.
 * Callers build it with the four-argument constructor, attach listeners, call show(), and later
 * call hide(). List scrolling and badge updates go as messages through one handler. The touch
 * listener, the scroll listener and the handler all read and write the shared mIsAutoScroll flag,
 * which decides whether new chat lines pull the list to the bottom. Dragging the top strip moves
 * the whole window.
 */
package com.lanrivio.streetgamer.record.aot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.LiveChatData;
import com.lanrivio.streetgamer.ui.adapter.LiveChatRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.adapter.WrapContentLinearLayoutManager;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;

import java.util.ArrayList;

/**
 * Root view of the overlay. It fills itself from R.layout.aot_livechat_all_view and keeps its own
 * WindowManager.LayoutParams, so its position is set by the window rather than by a parent layout.
 */
public class AotLiveChatAllView extends ConstraintLayout {
    private static final String TAG = "GGOMA_" + AotLiveChatAllView.class.getSimpleName();

    /**
     * The view fields below are looked up in init(), so they stay null for instances made with the
     * three framework constructors.
     */
    private RecyclerView recyclerView;
    private LiveChatRecyclerViewAdapter adapter;
    private RelativeLayout layoutBody;
    private EditText editTextChat;
    private ImageButton btnSend;
    private View btnClose;
    private View mViewUserCntContainer, mViewGiftUserCntContainer, mViewGiftCandyCntContainer;
    private TextView txtviewUserCnt, txtviewGiftUserCnt, txtviewGiftCandyCnt;

    /**
     * Wraps newHandler through StaticHandlerFactory. Count refreshes, list refreshes and scroll
     * requests all go through this handler instead of touching views directly.
     */
    private Handler mHandler;
    private String myUserNo = "";
    /**
     * The setters write these counts first and then post HANDLER_REFRESH_USER_CNT. The text views
     * change only when that message is handled.
     */
    private int userCnt = 0;
    private int giftUserCnt = 0;
    private int giftCandyCnt = 0;
    private int userTotalCnt = 0;

    /**
     * Stays -1 until show() reads the display size.
     */
    private int screenWidth = -1, screenHeight = -1;

    // Window
    private WindowManager windowManager;
    /**
     * Built once in init(). The drag listener edits its x and y in place and sends the same object
     * back through updateViewLayout.
     */
    private WindowManager.LayoutParams wmLayoutParams;
    /**
     * Last state reported by onScrollStateChanged. scrollQuickForceBottom uses it to show the
     * jump-to-bottom button only while a finger is dragging the list.
     */
    private int mRecyclerViewState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Set to false when a finger touches the list. It is worked out again on touch-up and on every
     * scroll callback, and scrollToLastPos() sets it back to true.
     */
    private boolean mIsAutoScroll = true;

    /**
     * One listener is shared by close, send, the adapter and the three count containers. It tells
     * them apart by the View it receives.
     */
    private View.OnClickListener onClickListener;
    private ItemClickSupport.OnItemClickListener onItemClick;

    private WrapContentLinearLayoutManager mLayoutManager;
    private AppCompatImageView mFabActionChatForceBottom;

    public AotLiveChatAllView(Context context) {
        super(context);
    }

    public AotLiveChatAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AotLiveChatAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The only constructor that calls init(). The list and user number must be set before init(),
     * because init() hands them to the adapter. Field initializers run before this body, so
     * newHandler already exists here.
     */
    public AotLiveChatAllView(Context context, ArrayList<LiveChatData> arrayList, Handler handler, String userNo){
        super(context);
        chatDataArrayList = arrayList;
        myUserNo = userNo;
        mHandler = StaticHandlerFactory.create(newHandler);
        init();
    }

    /**
     * A null listener is ignored, so listeners set earlier stay in place. The null checks cover
     * instances whose views were never inflated.
     */
    public void setOnMenuClickListener(OnClickListener listener){
        onClickListener = listener;
        if(onClickListener != null) {
            if (btnClose != null) {
                btnClose.setOnClickListener(onClickListener);
            }
            if (btnSend != null) {
                btnSend.setOnClickListener(onClickListener);
            }
            if (adapter != null){
                adapter.setOnClickListener(onClickListener);
            }

            if (mViewUserCntContainer != null)mViewUserCntContainer.setOnClickListener(onClickListener);
            if (mViewGiftUserCntContainer != null)mViewGiftUserCntContainer.setOnClickListener(onClickListener);
            if (mViewGiftCandyCntContainer != null)mViewGiftCandyCntContainer.setOnClickListener(onClickListener);
        }
    }

    /**
     * Message codes read by newHandler.
     */
    private static final int HANDLER_LIST_SCROLL_LAST_POS = 1001;
    private static final int HANDLER_REFRESH_USER_CNT = 1002;
    private static final int HANDLER_REFRESH_LIST_ADD_CONTENT = 1003;

    /**
     * Each message code updates views from fields that the public methods set before posting.
     */
    private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HANDLER_REFRESH_USER_CNT:
                    if(txtviewUserCnt != null){
                        txtviewUserCnt.setText(""+ userCnt);
                    }
                    if(txtviewGiftUserCnt != null){
                        txtviewGiftUserCnt.setText(""+ giftUserCnt );
                    }
                    if(txtviewGiftCandyCnt != null){
                        txtviewGiftCandyCnt.setText(""+ giftCandyCnt );
                    }
                    break;
                case HANDLER_REFRESH_LIST_ADD_CONTENT:
                    // The handler catches and logs any exception from the adapter, so a failing
                    // notify does not throw out of the handler.
                    try {
                        // New content always notifies the adapter. The list jumps to the end only
                        // while auto-scroll is on.
                        if (mIsAutoScroll) {
                            scrollToLastPos();
                        }
                        // scrollToLastPos() only queues a message. This notify therefore runs
                        // first, and the scroll runs later against the updated item count.
                        adapter.notifyDataSetChanged();
                    }catch (Exception e){
                        LogUtils.d(TAG, e.toString());
                    }
                    break;
                case HANDLER_LIST_SCROLL_LAST_POS:
                    // With 5 items the position is 4. An empty or one-item list leaves it at 0,
                    // and position > 0 then skips scrolling.
                    int position = 0;
                    if (adapter != null && adapter.getItemCount() > 0) {
                        position = adapter.getItemCount() - 1;
                    }
                    if(recyclerView != null && position > 0 && mIsAutoScroll){
                        recyclerView.scrollToPosition(position);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * NOT_TOUCH_MODAL lets touches outside the panel reach the windows below it. LAYOUT_NO_LIMITS
     * lets the window be dragged partly off screen.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

    /**
     * API 26 and later need TYPE_APPLICATION_OVERLAY for a window drawn over other apps. Older
     * versions use TYPE_PHONE.
     */
    private WindowManager.LayoutParams getWindowLayoutParams() {
        int layoutFlag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutFlag = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The window wraps its content and is translucent, so the transparent background set in
        // init() shows through.
        WindowManager.LayoutParams lparam = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                layoutFlag,
                FLAG_LAYOUT_PARAMS_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        return lparam;
    }

    /**
     * Returns the same object the drag listener changes, not a copy.
     */
    public WindowManager.LayoutParams getWmLayoutParams() {
        return wmLayoutParams;
    }

    private void init(){
        inflate(getContext(), R.layout.aot_livechat_all_view, this);
        setBackgroundResource(android.R.color.transparent);
        mIsAutoScroll = true;
        wmLayoutParams = getWindowLayoutParams();
        // Anchors the window at top centre, so x is an offset from the horizontal centre. y starts
        // one action-bar height down.
        wmLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        wmLayoutParams.y = getContext().getResources().getDimensionPixelOffset(R.dimen.actionbar_default_height);
        layoutBody = (RelativeLayout)findViewById(R.id.layout_aot_chat_list_body);
        btnClose = findViewById(R.id.btn_aot_close);
        btnSend = (ImageButton)findViewById(R.id.btn_aot_chat_send);

        mViewUserCntContainer = findViewById(R.id.aot_livechat_all_view_btn_user);
        txtviewUserCnt = (TextView)findViewById(R.id.aot_livechat_all_view_btn_user_count);
        mViewGiftUserCntContainer = findViewById(R.id.aot_livechat_all_view_btn_gift);
        mViewGiftUserCntContainer.setVisibility(View.VISIBLE);
        txtviewGiftUserCnt = (TextView)findViewById(R.id.aot_livechat_all_view_btn_gift_count);
        mViewGiftCandyCntContainer = findViewById(R.id.aot_livechat_all_view_btn_candy);
        mViewGiftCandyCntContainer.setVisibility(View.VISIBLE);
        txtviewGiftCandyCnt = (TextView)findViewById(R.id.aot_livechat_all_view_btn_candy_count);

        editTextChat = (EditText)findViewById(R.id.edittxt_aot_chat_input);
        // The input takes focus as soon as the panel is built.
        editTextChat.requestFocus();
        // Single-line mode lets the keyboard show the send action that the listener below handles.
        editTextChat.setSingleLine(true);
        editTextChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // 전송 액션으로 입력 받았을 때 버튼 클릭 이벤트 발생
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    if(btnSend != null){
                        // Sends through btnSend, so the IME action and a tap on the button reach
                        // the same menu click listener.
                        btnSend.performClick();
                    }
                    return true;
                }
                return false;
            }
        });


        View foldView = findViewById(R.id.chkbox_aot_chat_list_fold);
        // The tag holds the next state. The first click sets the normal height, and only the
        // values 0, 1 and 2 are ever stored.
        foldView.setTag(0);
        foldView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int tag = (int) view.getTag();

                // 0: normal -> 1: big -> 2: small -> 0
                switch (tag) {
                    case 0:
                        layoutBody.getLayoutParams().height = getContext().getResources().getDimensionPixelOffset(R.dimen.ui_aot_chatlist_height_normal);
                        view.setTag(1);
                        break;
                    case 1:
                        layoutBody.getLayoutParams().height = getContext().getResources().getDimensionPixelOffset(R.dimen.ui_aot_chatlist_height_big);
                        view.setTag(2);
                        break;
                    case 2:
                        layoutBody.getLayoutParams().height = getContext().getResources().getDimensionPixelOffset(R.dimen.ui_aot_chatlist_height_small);
                        view.setTag(0);
                        break;
                }

                // Changing the height on the LayoutParams alone does not relayout the view, so a
                // layout pass is requested.
                layoutBody.requestLayout();
            }
        });

        mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps a short chat list pinned to the bottom of the body.
        mLayoutManager.setStackFromEnd(true);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // With no item animator, the frequent notifyDataSetChanged calls redraw items without
        // change animations.
        recyclerView.setItemAnimator(null);

        // The adapter is built over the list passed to the constructor.
        adapter = new LiveChatRecyclerViewAdapter(getContext(), chatDataArrayList, 1, myUserNo);
        adapter.setHasStableIds(true);
        adapter.setCurrentVideoInfo(null);
        recyclerView.setAdapter(adapter);
        // onItemClick is read here during construction. setOnItemClick called afterwards
        // attaches its listener to the list itself.
        if(onItemClick != null) {
            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(onItemClick);
        }

        mFabActionChatForceBottom = findViewById(R.id.fab_chat_force_bottom);
        // The jump-to-bottom button starts fully transparent. scrollQuickForceBottom fades it in
        // and out.
        mFabActionChatForceBottom.setAlpha(0f);
        mFabActionChatForceBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToLastPos();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                /**
                 * Check Recycler View Scroll State;
                 * - SCROLL_STATE_IDLE: 터치 없어서 움직이지 않는 경우
                 * - SCROLL_STATE_SETTLING: 터치는 없고, 움직임만 있는 경우
                 * - SCROLL_STATE_DRAGGING: 터치가 있어서 움직이는 경우
                 */
                mRecyclerViewState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Runs on every scroll step, including scrolls started by scrollToPosition.
                scrollQuickForceBottom(dx, dy);
            }
        });

        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Any touch on the list stops auto-scroll until the finger lifts.
                        mIsAutoScroll = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mIsAutoScroll = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mLayoutManager != null && adapter != null) {
                            // 채팅목록을 조작 중일 때는 채팅 자동으로 이동하지 않고
                            // 마지막 아이템 3개의 구간에서만 자동 이동하도록 설정
                            int lastVisible = mLayoutManager.findLastVisibleItemPosition();
                            int size = adapter.getItemCount();
                            // Clamps the position to the last index. findLastVisibleItemPosition
                            // can also return -1 when nothing is visible.
                            if (lastVisible >= size) lastVisible = size - 1;

                            // With 20 items, lastVisible 18 gives 21 <= 20 false, so auto-scroll
                            // is on. lastVisible 17 gives 20 <= 20 true, so auto-scroll stays off.
                            mIsAutoScroll = !(lastVisible + 3 <= size);
                        }

                        if (mIsAutoScroll) {
                            scrollToLastPos();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }

                // Returns false so the RecyclerView still handles the touch and scrolls.
                return false;
            }
        });

        View topView = findViewById(R.id.aot_livechat_all_view_top_background);
        topView.setOnTouchListener(onMoveTouchListener);
    }

    /**
     * Moves the overlay window by the raw screen distance the finger travels from ACTION_DOWN on
     * the top strip.
     */
    private View.OnTouchListener onMoveTouchListener  = new OnTouchListener() {
        private float initWmX, initWmY;
        private float initTouchX, initTouchY;
        // Movement in pixels that counts as a drag rather than a tap.
        private final float DEFAULT_SAFE_CLICK_VALUE = 10f;
        private boolean isMove = false;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    // Records where the window and the finger started, so each move is measured
                    // from the start and not from the last event.
                    initWmX = wmLayoutParams.x;
                    initWmY = wmLayoutParams.y;
                    initTouchX = motionEvent.getRawX();
                    initTouchY = motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // After a real drag it returns true and consumes the up event. A tap returns
                    // false.
                    return isMove;
                case MotionEvent.ACTION_MOVE:
                    // If the window y starts at 100, the finger goes down at rawY 500 and moves to
                    // 540, y becomes 140. That is 40 past the start, above the 10 threshold, so
                    // the window moves.
                    int pointX = (int) (initWmX + (motionEvent.getRawX() - initTouchX));
                    int pointY = (int) (initWmY + (motionEvent.getRawY() - initTouchY));
                    wmLayoutParams.x = pointX;
                    wmLayoutParams.y = pointY;

                    if (Math.abs(initWmX - wmLayoutParams.x) > DEFAULT_SAFE_CLICK_VALUE
                            || Math.abs(initWmY - wmLayoutParams.y) > DEFAULT_SAFE_CLICK_VALUE) {
                        isMove = true;
                        // The layout is only pushed once the threshold is passed. windowManager
                        // stays null until show(), so a drag before then changes only the params.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if(windowManager != null) {
                                        windowManager.updateViewLayout(AotLiveChatAllView.this, wmLayoutParams);
                                    }
                                }catch (Exception e){
                                    LogUtils.d(TAG, e.toString());
                                }
                            }
                        });
                    }

                    return false;
            }

            return false;
        }
    };

    private ArrayList<LiveChatData> chatDataArrayList;

    /**
     * Adds the panel to the given manager with the params built in init(), records the screen size
     * and posts a count refresh. A null manager does nothing, and failures are logged.
     */
    public void show(WindowManager manager){
        if(manager == null) return;

        try {
            windowManager = manager;
            windowManager.addView(this, wmLayoutParams);

            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;

            mHandler.sendEmptyMessage(HANDLER_REFRESH_USER_CNT);
        }catch (Exception e){
            LogUtils.d(TAG, e.toString());
        }
    }
    /**
     * Hides the keyboard first, then removes the view at once. removeViewImmediate throws
     * IllegalArgumentException when the view is not attached, so hiding twice is ignored.
     */
    public void hide(){
        try {
            if (editTextChat != null) {
                DeviceUtils.hideKeyboard(getContext(), editTextChat);
            }
            if (windowManager != null) {
                windowManager.removeViewImmediate(this);
            }
        }catch (IllegalArgumentException e){/* Do Nothing */}
    }


    /**
     * Does nothing while the adapter is empty. Otherwise it posts the notify-and-maybe-scroll
     * message.
     */
    public void refresh() {
        if (adapter != null && adapter.getItemCount() > 0) {
            Message msg = new Message();
            msg.what = HANDLER_REFRESH_LIST_ADD_CONTENT;
            mHandler.sendMessage(msg);
        }
    }
    /**
     * With thread true the message is posted without setting auto-scroll, so the handler scrolls
     * only if auto-scroll is already on. With false it goes through scrollToLastPos(), which
     * forces it on.
     */
    public void scrollToLastPos(boolean thread){
        if(thread){
            mHandler.sendEmptyMessage(HANDLER_LIST_SCROLL_LAST_POS);
        }else{
            scrollToLastPos();
        }
    }

    /**
     * Turns auto-scroll on before posting, so the handler's check always passes for this call.
     */
    public void scrollToLastPos(){
        mIsAutoScroll = true;
        mHandler.sendEmptyMessage(HANDLER_LIST_SCROLL_LAST_POS);
    }

    /**
     * Both count setters post the same message, which rewrites all three badges.
     */
    public void setUserCnt(int userCnt, int userTotalCnt){
        this.userCnt = userCnt;
        this.userTotalCnt = userTotalCnt;
        mHandler.sendEmptyMessage(HANDLER_REFRESH_USER_CNT);
    }

    public void setGiftUserCnt(int giftCount, int candyCount) {
        this.giftUserCnt = giftCount;
        this.giftCandyCnt = candyCount;
        mHandler.sendEmptyMessage(HANDLER_REFRESH_USER_CNT);
    }
    public EditText getChatEditText(){
        return editTextChat;
    }

    /**
     * Stores the listener for init() and also attaches it at once when the list already exists.
     */
    public void setOnItemClick(ItemClickSupport.OnItemClickListener onItemClick){
        this.onItemClick = onItemClick;
        if (recyclerView != null) {
            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(onItemClick);
        }
    }

    /**
     * While dragging, the jump-to-bottom button rises 30dp and fades in. It then works out
     * auto-scroll again from how near the end the list is, and fades the button out when
     * auto-scroll is on.
     */
    private void scrollQuickForceBottom(int dx, int dy) {
        if (mRecyclerViewState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // Converts 30dp to pixels for the current screen density.
            float dimensionPixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());
            mFabActionChatForceBottom.animate().translationY(-1f * dimensionPixel).alpha(1f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        }

        boolean isVisible = true;
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
        int itemCount = adapter.getItemCount();
        // isVisible is true when the button should stay. With 20 items, lastVisible 19 gives 21 <=
        // 20 false, so auto-scroll turns on and the button hides. lastVisible 18 gives 20 <= 20
        // true, so it stays.
        isVisible = lastVisibleItemPosition + 2 <= itemCount;
        mIsAutoScroll = !(isVisible);

        /**
         * Floating Action Button Animation 설정
         * - QuickForceBottom
         */
        if (mIsAutoScroll) {
            mFabActionChatForceBottom.animate().translationY(0f).alpha(0f).setDuration(100).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        }
    }

    /**
     * Returns the adapter built in init(), or null if init() never ran.
     */
    public LiveChatRecyclerViewAdapter getAdapter(){
        return adapter;
    }
}
