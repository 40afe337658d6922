/*
 * A floating live-chat panel that adds itself to a WindowManager as an overlay window, shows the
 * caller's LiveChatData list in a RecyclerView and forwards the close, send and counter clicks to
 * one listener that the host supplies. Only the four-argument constructor builds the UI and
 * handler; the other three just call super and leave every field at its default. Refresh and
 * scroll requests become messages on mHandler. Those messages, the list's touch listener and its
 * scroll listener all read and write mIsAutoScroll, which decides whether new content jumps the
 * list to its end. Dragging the top background moves the window, and a server check during setup
 * can lock input for a muted user.
 */
package com.lanrivio.streetgamer.ui.view;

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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.LiveChatData;
import com.lanrivio.streetgamer.ui.adapter.LiveChatRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.adapter.WrapContentLinearLayoutManager;
import com.lanrivio.streetgamer.ui.widget.ItemClickSupport;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 메인 채팅 리스트
 */
public class ViewerAotLiveChatAllView extends ConstraintLayout {

    private final static String TAG = "GGOMA_" + ViewerAotLiveChatAllView.class.getSimpleName();
    private final static int HANDLER_LIST_SCROLL_LAST_POS = 1001;
    private final static int HANDLER_REFRESH_LIST_ADD_CONTENT = 1003;
    /**
     * FLAG_NOT_TOUCH_MODAL lets touches outside the panel reach the windows behind it, and
     * FLAG_WATCH_OUTSIDE_TOUCH still reports them as ACTION_OUTSIDE. FLAG_LAYOUT_NO_LIMITS lets a
     * dragged panel extend past the screen edges. FLAG_NOT_FOCUSABLE is absent, so the window can
     * take focus and keyboard input for the chat field.
     */
    private static final int FLAG_LAYOUT_PARAMS_IN_SCREEN = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

    /**
     * Created once in init and then shared: addView and updateViewLayout receive it, the drag
     * listener rewrites its x and y in place, and getWmLayoutParams returns the same object rather
     * than a copy.
     */
    private WindowManager.LayoutParams wmLayoutParams;

    /**
     * Height steps that the fold checkbox cycles through, stored as the checkbox's tag. With
     * SOURCE retention the annotation is dropped at compile time, so only the int constants
     * matter.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CHAT_SIZE {
        int SMALL = 0;
        int NORMAL = 1;
        int BIG = 2;
    }

    private String myUserNo = "";
    private View.OnClickListener onClickListener;
    /**
     * Held by reference and passed unchanged to the adapter, so a caller that changes this list
     * must call refresh() for the RecyclerView to rebind.
     */
    private ArrayList<LiveChatData> chatDataArrayList;
    private View btnClose;
    private ImageButton btnSend;
    private RecyclerView recyclerView;
    private RelativeLayout layoutBody;
    private LiveChatRecyclerViewAdapter adapter;
    private EditText editTextChat;

    private View mViewUserCntContainer;
    private View mViewGiftUserCntContainer;
    private View mViewGiftCandyCntContainer;
    private TextView txtviewUserCnt;
    private TextView txtviewGiftUserCnt;
    private TextView txtviewGiftCandyCnt;

    private int userCnt = 0;
    private int giftUserCnt = 0;
    private int giftCandyCnt = 0;
    private int userTotalCnt = 0;

    private WindowManager windowManager;
    /**
     * These stay at -1 until show() adds the window and reads the display size.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;
    private Handler mHandler;

    private WrapContentLinearLayoutManager mLayoutManager;
    /**
     * Updated by the scroll listener, so scrollQuickForceBottom can tell a finger drag apart from
     * a fling or a programmatic scroll.
     */
    private int mRecyclerViewState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * When true, queued scroll and refresh messages move the list to its last item. A touch on the
     * list clears it, and it is recomputed from the last visible position on ACTION_UP and on
     * every scroll.
     */
    private boolean mIsAutoScroll = true;

    private AppCompatImageView mFabActionChatForceBottom;

    public ViewerAotLiveChatAllView(Context context) {
        super(context);
    }

    public ViewerAotLiveChatAllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewerAotLiveChatAllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Field initializers run before this body, so newHandler and onMoveTouchListener already exist
     * here. mHandler must be assigned before init(), because init starts the mute check whose
     * callback posts to mHandler.
     */
    public ViewerAotLiveChatAllView(Context context, ArrayList<LiveChatData> chatDataArrayList, Handler handler, String myUserNo) {
        super(context);
        this.chatDataArrayList = chatDataArrayList;
        this.myUserNo = myUserNo;
        mHandler = StaticHandlerFactory.create(newHandler);
        init();
    }

    /**
     * Each target is null-checked because the short constructors never run init. A null listener
     * changes nothing, so the listeners that were attached earlier stay in place.
     */
    public void setOnMenuClickListener(final View.OnClickListener onClick) {
        this.onClickListener = onClick;
        if (onClickListener != null) {
            if (btnClose != null) { btnClose.setOnClickListener(onClick); }
            if (btnSend != null) { btnSend.setOnClickListener(onClick); }
            if (adapter != null) { adapter.setOnClickListener(onClick); }

            if (mViewUserCntContainer != null) { mViewUserCntContainer.setOnClickListener(onClick); }
            if (mViewGiftUserCntContainer != null) { mViewGiftUserCntContainer.setOnClickListener(onClick); }
            if (mViewGiftCandyCntContainer != null) { mViewGiftCandyCntContainer.setOnClickListener(onClick); }
        }
    }

    public WindowManager.LayoutParams getWmLayoutParams() {
        return wmLayoutParams;
    }

    /**
     * From Android O (API 26) overlay windows must use TYPE_APPLICATION_OVERLAY; older versions
     * use TYPE_PHONE. TRANSLUCENT lets the transparent background show the windows beneath.
     */
    private WindowManager.LayoutParams getWindowLayoutParams() {
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        return new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG, FLAG_LAYOUT_PARAMS_IN_SCREEN, PixelFormat.TRANSLUCENT);
    }

    private void init() {
        // Passing this as the root attaches the inflated children directly to this
        // ConstraintLayout.
        inflate(getContext(), R.layout.aot_livechat_all_view, this);
        this.setBackgroundResource(android.R.color.transparent);

        mIsAutoScroll = true;
        wmLayoutParams = getWindowLayoutParams();
        // The window is anchored at top center, so wmLayoutParams.x is an offset from the
        // horizontal center. The y offset of one action-bar height starts the panel just below the
        // bar.
        wmLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        wmLayoutParams.y = getContext().getResources().getDimensionPixelOffset(R.dimen.actionbar_default_height);

        layoutBody = (RelativeLayout) findViewById(R.id.layout_aot_chat_list_body);

        btnClose = findViewById(R.id.btn_aot_close);
        btnSend = (ImageButton) findViewById(R.id.btn_aot_chat_send);

        mViewUserCntContainer = findViewById(R.id.aot_livechat_all_view_btn_user);
        txtviewUserCnt = (TextView) findViewById(R.id.aot_livechat_all_view_btn_user_count);
        mViewUserCntContainer.setVisibility(View.GONE);

        mViewGiftUserCntContainer = findViewById(R.id.aot_livechat_all_view_btn_gift);
        txtviewGiftUserCnt = (TextView) findViewById(R.id.aot_livechat_all_view_btn_gift_count);
        mViewGiftUserCntContainer.setVisibility(View.GONE);
        txtviewGiftUserCnt.setVisibility(View.GONE);

        mViewGiftCandyCntContainer = findViewById(R.id.aot_livechat_all_view_btn_candy);
        txtviewGiftCandyCnt = (TextView) findViewById(R.id.aot_livechat_all_view_btn_candy_count);
        mViewGiftCandyCntContainer.setVisibility(View.GONE);
        txtviewGiftCandyCnt.setVisibility(View.GONE);


        editTextChat = (EditText) findViewById(R.id.edittxt_aot_chat_input);
        editTextChat.requestFocus();
        editTextChat.setSingleLine(true);
        // Maps the keyboard's Send action to a click on the send button, so both routes reach the
        // same onClickListener. Returning true consumes the action; other actions return false and
        // keep their default handling.
        editTextChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (btnSend != null) btnSend.performClick();
                    return true;
                }
                return false;
            }
        });
        // The body starts at the small height, matching the SMALL tag given to the checkbox just
        // below.
        layoutBody.getLayoutParams().height = getContext().getResources().getDimensionPixelOffset(R.dimen.ui_aot_chatlist_height_small);

        View foldCheckBox = findViewById(R.id.chkbox_aot_chat_list_fold);
        foldCheckBox.setTag(CHAT_SIZE.SMALL);
        // Each click moves one step along SMALL, NORMAL, BIG and back to SMALL. For example, tag 1
        // (NORMAL) applies the big height and stores tag 2. requestLayout is needed because
        // changing LayoutParams.height in place does not trigger a new layout on its own. An
        // unknown tag is kept and the height stays the same.
        foldCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                int setTag;
                switch (tag) {
                    case CHAT_SIZE.SMALL:
                        layoutBody.getLayoutParams().height = getContext().getResources().getDimensionPixelOffset(R.dimen.ui_aot_chatlist_height_normal);
                        setTag = CHAT_SIZE.NORMAL;
                        break;
                    case CHAT_SIZE.NORMAL:
                        layoutBody.getLayoutParams().height = getContext().getResources().getDimensionPixelOffset(R.dimen.ui_aot_chatlist_height_big);
                        setTag = CHAT_SIZE.BIG;
                        break;
                    case CHAT_SIZE.BIG:
                        layoutBody.getLayoutParams().height = getContext().getResources().getDimensionPixelOffset(R.dimen.ui_aot_chatlist_height_small);
                        setTag = CHAT_SIZE.SMALL;
                        break;
                    default:
                        setTag = tag;
                        break;
                }
                v.setTag(setTag);
                layoutBody.requestLayout();
            }
        });


        mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        mLayoutManager.setOrientation(WrapContentLinearLayoutManager.VERTICAL);
        // Stacking from the end keeps a short chat list at the bottom, next to the input field.
        mLayoutManager.setStackFromEnd(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(mLayoutManager);
        // A null item animator means notifyDataSetChanged rebinds rows without animation. Fixed
        // size tells RecyclerView that adapter changes do not resize the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);

        adapter = new LiveChatRecyclerViewAdapter(getContext(), chatDataArrayList, 1, myUserNo);
        adapter.setHasStableIds(true);
        adapter.setCurrentVideoInfo(null);

        recyclerView.setAdapter(adapter);

        // The item click listener is attached here if setOnItemClick was called before this point.
        // A listener set later is attached by setOnItemClick itself.
        if (onItemClick != null) {
            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(onItemClick);
        }

        /* 채팅 리스트 최하단으로 이동 */
        mFabActionChatForceBottom = (AppCompatImageView) findViewById(R.id.fab_chat_force_bottom);
        // The jump-to-bottom button starts fully transparent and only fades in while the user
        // drags the list.
        mFabActionChatForceBottom.setAlpha(0f);
        mFabActionChatForceBottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToLastPos();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mRecyclerViewState = newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollQuickForceBottom(dx, dy);
            }
        });

        // ACTION_DOWN and ACTION_MOVE switch auto-scroll off while a finger is on the list. On
        // ACTION_UP it turns back on only if the last visible position is within the final two
        // items. With 20 items, lastPos 18 gives 18 > 17, which is true; lastPos 17 gives false.
        // Returning false leaves the event to RecyclerView's own scrolling.
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mIsAutoScroll = false;

                        break;
                    case MotionEvent.ACTION_UP:
                        if (mLayoutManager != null && adapter != null) {
                            //현재 채팅창 리스트에 나타나는 마지막 리스트 포지션
                            int lastPos = mLayoutManager.findLastVisibleItemPosition();
                            //채팅으로 만들어지는 리스트 아이템 카운트
                            int adapterCnt = adapter.getItemCount();
                            mIsAutoScroll = lastPos >= adapterCnt || (lastPos > adapterCnt - 3);
                        }
                        if (mIsAutoScroll) {
                            scrollToLastPos();
                            adapter.notifyDataSetChanged();
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        mIsAutoScroll = false;

                        break;
                }
                return false;
            }
        });

        checkUserState();

        this.findViewById(R.id.aot_livechat_all_view_top_background).setOnTouchListener(onMoveTouchListener);
    }

    /**
     * Reads the stored user and item numbers and asks the server about kick, mute or block state.
     * Only a "muted" value of true locks input. A null response, a missing key, false or a failure
     * leaves input as it is.
     */
    private void checkUserState() {
        String userNo = TrayPreferenceUtils.getString(getContext(), "tv.streetgamer.preference.KEY_USER_NO");
        String itemNo = TrayPreferenceUtils.getString(getContext(), "tv.streetgamer.preference.KEY_ITEM_NO");

        VHttpClientUsage.getKickMuteBlack(getContext(), userNo, itemNo, new VHttpClientListener() {
            @Override
            public void onSuccess(JSONObject response) {
                boolean isSuccess = false;
                if (response == null) {
                    return;
                }

                //		{"muted" : false}
                if (response.has("muted")) {
                    isSuccess = response.optBoolean("muted");
                }
                if (isSuccess) {
                    // setShutup posts its work to mHandler, so the view changes run on the
                    // handler's thread whichever thread this callback arrives on.
                    setShutup(true);
                }
            }

            @Override
            public void onFailure(ErrorInfo error) {

            }

            @Override
            public void onRequest() {

            }
        });
    }


    /**
     * A null WindowManager is ignored. The screen size is recorded only after addView succeeds.
     * Any exception, such as a window that cannot be added, is logged and swallowed; windowManager
     * has already been assigned by then.
     */
    public void show(WindowManager wm) {
        if (wm == null) {
            return;
        }
        try {
            this.windowManager = wm;
            windowManager.addView(this, wmLayoutParams);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }
    }

    /**
     * Hides the soft keyboard before removing the window. removeViewImmediate removes it
     * synchronously, and the IllegalArgumentException thrown for a view that is not attached is
     * ignored, so calling hide twice or before show does nothing more.
     */
    public void hide() {
        try {
            if (editTextChat != null) { DeviceUtils.hideKeyboard(getContext(), editTextChat); }
            if (windowManager != null) { windowManager.removeViewImmediate(this); }
        } catch (IllegalArgumentException iae) {
        }
    }

    /**
     * An empty list queues nothing. Otherwise the rebind is queued on mHandler rather than run
     * inline.
     */
    public void refresh() {

        if (adapter != null && adapter.getItemCount() > 0) {
            Message message = new Message();
            message.what = HANDLER_REFRESH_LIST_ADD_CONTENT;
            mHandler.sendMessage(message);
        }
    }

    /**
     * With delay true the message is queued without forcing auto-scroll on, so the list moves only
     * if mIsAutoScroll is already true. With delay false, auto-scroll is forced on first.
     */
    public void scrollToLastPos(boolean delay) {
        if (delay) {
            mHandler.sendEmptyMessage(HANDLER_LIST_SCROLL_LAST_POS);
        } else {
            scrollToLastPos();
        }
    }

    /**
     * Forces auto-scroll on before queuing the scroll, because the handler skips the scroll while
     * the flag is false.
     */
    public void scrollToLastPos() {
        mIsAutoScroll = true;
        mHandler.sendEmptyMessage(HANDLER_LIST_SCROLL_LAST_POS);
    }

    public void setUserCnt(int liveUserCnt, int userTotalCnt) {
        this.userCnt = liveUserCnt;
        this.userTotalCnt = userTotalCnt;
    }

    public void setGiftUserCnt(int giftUserCnt, int giftCandyCnt) {
        this.giftUserCnt = giftUserCnt;
        this.giftCandyCnt = giftCandyCnt;
    }

    public EditText getChatEditText() {
        return editTextChat;
    }

    private ItemClickSupport.OnItemClickListener onItemClick;

    public void setOnItemClick(ItemClickSupport.OnItemClickListener onItemClick) {
        this.onItemClick = onItemClick;
        if (recyclerView != null && onItemClick != null) {
            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(onItemClick);
        }
    }

    /**
     * While a finger drags the list, the button slides up 30dp (60 px at density 2) and fades in
     * over 100 ms. Auto-scroll is then recomputed on every scroll callback. With 20 items, a last
     * visible position of 18 gives 18 + 2 <= 20, so auto-scroll turns off; position 19 turns it on
     * and slides the button back out of sight.
     */
    private void scrollQuickForceBottom(int dx, int dy) {

        if (mRecyclerViewState == RecyclerView.SCROLL_STATE_DRAGGING) {
            float translationY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());
            mFabActionChatForceBottom.animate()
                    .translationY(-1f * translationY)
                    .alpha(1f)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
        }
        //라스트 포지션에서 스크롤을 할 수 있는 상태에서 현재 아이템 갯수보다 적으면 자동스크롤을 비활성화시킨다.
        mIsAutoScroll = (mLayoutManager.findLastVisibleItemPosition() + 2 <= adapter.getItemCount()) ? false : true;
        if (mIsAutoScroll) {
            mFabActionChatForceBottom.animate()
                    .translationY(0f)
                    .alpha(0f)
                    .setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
        }

    }

    public LiveChatRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    /**
     * In the refresh case, scrollToLastPos queues a second message and notifyDataSetChanged runs
     * at once, so the rebind finishes before the scroll message is handled. Exceptions from the
     * rebind are logged, not rethrown.
     */
    private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case HANDLER_REFRESH_LIST_ADD_CONTENT: {
                    try {
                        // New content always rebinds the list. It scrolls to the end only when
                        // auto-scroll is on, so a reader's scroll position holds.
                        if (mIsAutoScroll) {
                            scrollToLastPos();
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        LogUtils.d(TAG, e.toString());
                    }
                    break;
                }
                // mIsAutoScroll is checked again when the message is handled, so a touch that
                // arrives after a scroll was queued cancels it. For 5 items the target is position
                // 4. A single-item list gives lastIndex 0 and is not scrolled.
                case HANDLER_LIST_SCROLL_LAST_POS: {
                    int lastIndex = 0;
                    if (adapter != null && adapter.getItemCount() > 0) {
                        lastIndex = adapter.getItemCount() - 1;
                    }
                    if (recyclerView != null && lastIndex > 0 && mIsAutoScroll) {
                        recyclerView.scrollToPosition(lastIndex);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Values 0 to 5 each choose one of six color resources for the list background. Any other
     * value leaves the background unchanged.
     */
    public void setChatAlpha(int case_alpha)
    {
        switch (case_alpha){
            case 0:
                recyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.c_00373e4a));
                break;
            case 1:
                recyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.c_33373e4a));
                break;
            case 2:
                recyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.c_66373e4a));
                break;
            case 3:
                recyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.c_99373e4a));
                break;
            case 4:
                recyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.c_cc373e4a));
                break;
            case 5:
                recyclerView.setBackgroundColor(getContext().getResources().getColor(R.color.c_373e4a));
                break;
        }
    }

    /**
     * Muting disables the field and the send button and replaces the text with the mute notice,
     * even when the field was already disabled. Unmuting acts only when the field is disabled: it
     * re-enables both and clears the notice, so an enabled field keeps the text the user typed.
     */
    public void setShutup(boolean isShutup) {
        mHandler.post(() -> {
            if (isShutup) {
                if (editTextChat.isEnabled()) {
                    editTextChat.setEnabled(false);
                    btnSend.setEnabled(false);
                }
                editTextChat.setText(R.string.msg_chat_shutup_user);

            } else {
                if (!editTextChat.isEnabled()) {
                    editTextChat.setEnabled(true);
                    btnSend.setEnabled(true);
                    editTextChat.setText("");
                }
            }
        });
    }

	/**
	 * Drags the overlay window by its top background. Raw coordinates are used because they are
	 * screen-based and do not shift as the window moves under the finger. For example, a window
	 * starting at x 0 with a touch that moves from 100 to 150 gets x 50.
	 */
	private View.OnTouchListener onMoveTouchListener = new View.OnTouchListener() {
		private float initTouchX, initTouchY;
		private float initWmX, initWmY;
		private final float DEFAULT_SAFE_CLICK_VALUE = 10f;
		private boolean isMove = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isMove = false;
					initWmX = wmLayoutParams.x;
					initWmY = wmLayoutParams.y;
					initTouchX = event.getRawX();
					initTouchY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					int mWmX = (int) (initWmX + (event.getRawX() - initTouchX));
					int mWmY = (int) (initWmY + (event.getRawY() - initTouchY));
					wmLayoutParams.x = mWmX;
					wmLayoutParams.y = mWmY;
					// The window is redrawn only once the drag has moved more than 10 px on either
					// axis from its start, so small jitter on a tap does not move it. isMove stays
					// true until the next ACTION_DOWN.
					if (Math.abs(initWmX - wmLayoutParams.x) > DEFAULT_SAFE_CLICK_VALUE || Math.abs(initWmY - wmLayoutParams.y) > DEFAULT_SAFE_CLICK_VALUE) {
						isMove = true;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									if (windowManager != null) { windowManager.updateViewLayout(ViewerAotLiveChatAllView.this, wmLayoutParams); }
								} catch (Exception e) {
									LogUtils.d(TAG, e.toString());
								}
							}
						});
					}
					break;
				case MotionEvent.ACTION_UP:
					// Returning isMove consumes the release after a real drag, so it is not
					// treated as a tap on the background.
					return isMove;
			}
			return false;
		}
	};

}
