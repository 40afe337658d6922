/*
 * Runs the chat footer's emoji and "item more" panels. It measures the soft keyboard and sizes a
 * popup or an inline cover to match, fetches the emoji catalogue, keeps a most-recent list on
 * disk, and turns emoji codes in message text into images. A single instance is shared through
 * getInstance(), and callers set the context, Glide request manager, buttons, root view (via
 * checkKeyboardHeight) and grid listener before using the show methods, which read those fields
 * directly. Catalogue data from the server fills parallel lists whose indexes line up with the
 * bottom selector. The emoji and item-more toggles share the popup, cover and visibility state
 * held in fields.
 */
package com.lanrivio.streetgamer.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.tabs.TabLayout;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.EmojiBasicData;
import com.lanrivio.streetgamer.data.EmojiItemData;
import com.lanrivio.streetgamer.data.EmojiListData;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.StGamerItemData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.adapter.EmojiBottomSelectAdapter;
import com.lanrivio.streetgamer.ui.adapter.EmojiGridAdapter;
import com.lanrivio.streetgamer.ui.adapter.ItemMoreGridAdapter;
import com.lanrivio.streetgamer.ui.adapter.ItemMorePagerAdapter;
import com.lanrivio.streetgamer.ui.customui.CenterImageSpan;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;
import com.squareup.picasso.Picasso;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class EmojiController {
    /**
     * Name of the app-private file holding the serialized recent list; every grid click writes it
     * and getEmojiList(boolean) reads it.
     */
    private final String FILE_NAME = "recent.dat";
    private VideoData mCurrentVideoData;

    /**
     * Pairs an emoji code found in message text with the image URL that replaces it.
     */
    private class SearchItem {
        public String code;
        public String url;

        public SearchItem(String code, String url) {
            this.code = code;
            this.url = url;
        }
    }
    /**
     * Keyed by code, so adding the same code twice keeps only the latest URL; convertString and
     * convertReply both scan it.
     */
    private HashMap<String, SearchItem> mSearchList = new HashMap<>();

    private static final String TAG = "TIGER_" + EmojiController.class.getSimpleName();
    /**
     * Holder idiom: the instance is built when getInstance() first touches this nested class, and
     * JVM class initialisation makes that creation happen exactly once.
     */
    private static class EmojiControllerHolder {
        private static final EmojiController INSTANCE = new EmojiController();
    }
    public static EmojiController getInstance() {
        return EmojiControllerHolder.INSTANCE;
    }

    private EmojiController() {

    }

    /**
     * Set through setContext or setCover; most methods read resources, preferences and files
     * through it, so it must be set first.
     */
    private Context mContext;
    private RequestManager mGlideRequestManager = null;
    private PopupWindow mPopupWindow;
    private View mRootView;

    /**
     * True while the last layout pass measured more than 100 px of keyboard; decides whether
     * opening a panel also shows the cover.
     */
    private boolean mIsKeyboardVisibility = false;

    /**
     * Height last applied to the popup and cover, and the height a newly created popup starts
     * with.
     */
    private int mKeyboardHeight;
    /**
     * Keyboard height from the previous layout pass, compared with the new one to detect the
     * keyboard closing.
     */
    private int prevHeight;

    private EmojiBasicData mEmojiBasicData = null;

    private AppCompatImageView mEmojiButton;
    private AppCompatImageView mItemMoreButton;
    private EmojiGridAdapter.GridItemClickListener mEmojiGridListener;
    /**
     * Grid contents per selector tab: the recent list first, then the fan sets when fan mode is
     * shown, then the basic sets.
     */
    private ArrayList<EmojiListData> mEmojiListData = new ArrayList<>();
    private ArrayList<String> mFanEmojiList = new ArrayList<>();
    private ArrayList<String> mNormalEmojiList = new ArrayList<>();

    /**
     * Subset of mFanRecentList without fan emoji, newest first, capped at 20.
     */
    private ArrayList<EmojiItemData> mNormalRecentList = new ArrayList<>();
    /**
     * Every recent emoji, fan or not, newest first and capped at 20; only this list is written to
     * FILE_NAME, and the normal list is rebuilt from it on load.
     */
    private ArrayList<EmojiItemData> mFanRecentList = new ArrayList<>();

    private GridView mEmojiGridView;
    private ItemMorePagerAdapter mItemMoreAdapter;
    private View mItemMoreViewRoot;
    private ViewPager mItemMoreViewPager;
    private TabLayout mItemMoreViewPagerIndicator;
    private ItemMoreGridAdapter.ItemMoreUseableListener mItemMoreUseableListener;

    /**
     * Inline area that reserves keyboard-sized space below the chat; its height follows
     * changeKeyboardHeight and drops to 0 on dismissal.
     */
    private LinearLayout mCover;
    private RecyclerView mEmojiSelectRecyclerView;

    /**
     * Registers a layout listener on root that re-measures the keyboard after each layout pass.
     * Root is also the anchor for showAtLocation, so this must run before a panel is shown. Each
     * call adds another listener to the given root.
     */
    public void checkKeyboardHeight(View root) {
        if(mRootView != null) {
            mRootView = null;
        }
        mRootView = root;
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                // Keyboard height is the window height below the visible frame, minus the
                // navigation bar. A 2000 px root with r.bottom at 1200 and no bar gives 800.
                int keyHeight = mRootView.getRootView().getHeight() - r.bottom - getSoftMenuHright();

                // A drop of more than 100 px, for example from 800 to 0, means the keyboard
                // closed, so any open popup is dismissed as well.
                if (prevHeight - keyHeight > 100) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
                prevHeight = keyHeight;

                // 100 px or less counts as no keyboard (bars or insets), and the stored height is
                // left as it was.
                if (keyHeight > 100) {
                    mIsKeyboardVisibility = true;
                    changeKeyboardHeight(keyHeight);
                } else {
                    mIsKeyboardVisibility = false;
                }
            }
        });
    }

    /**
     * Applies height to the cover and popup, and remembers it per orientation so a panel opened
     * later without the keyboard can match it.
     */
    public void changeKeyboardHeight(int height) {
        int orientation = mContext.getResources().getConfiguration().orientation;

        if (mCover != null) {
            // The cover resize is posted to the main thread 100 ms later rather than applied now;
            // the runnable captures height.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                public void run() {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                        mCover.setLayoutParams(params);
                }
            }, 100);
        }

        if (mPopupWindow != null) {
            mPopupWindow.setHeight(height);
        }

        // Preferences are written only when the height changes; an undefined orientation updates
        // mKeyboardHeight but stores nothing.
        if (height != mKeyboardHeight) {
            mKeyboardHeight = height;

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                TrayPreferenceUtils.setInt(mContext, "KEY_PORTRAIT_KEYBOARD_HEIGHT", height);
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                TrayPreferenceUtils.setInt(mContext, "KEY_LANDSCAPE_KEYBOARD_HEIGHT", height);
            }
        }
    }

    /**
     * Hides the cover, item-more views, grid and selector, and returns true when the cover, grid
     * or item-more pager was visible. Returns false and changes nothing when none was, or when the
     * cover or both views were never bound.
     */
    public boolean IsEmojiKeyboardVisibility() {
        if (mCover == null || (mEmojiGridView == null && mItemMoreViewPager == null)) {
            return false;
        }
        if (mCover.getVisibility() == View.VISIBLE || mEmojiGridView.getVisibility() == View.VISIBLE || mItemMoreViewPager.getVisibility() == View.VISIBLE) {
            setCoverVisibility(View.GONE);
            mItemMoreViewRoot.setVisibility(View.GONE);
            mItemMoreViewPager.setVisibility(View.GONE);
            mItemMoreViewPagerIndicator.setVisibility(View.GONE);
            mEmojiGridView.setVisibility(View.GONE);
            mEmojiSelectRecyclerView.setVisibility(View.GONE);

            return true;
        } else {
            return false;
        }
    }

    /**
     * 이모티콘 리스트를 가져옵니다.
     *
     *
     * @param isCallMain 초기화 작업으로 인하여 호출 했는지 아닌지.
     */
    public void getEmojiList(boolean isCallMain) {
        // Restores the recent list saved by grid clicks, trims it to 20 and rebuilds the non-fan
        // list from it. A missing or unreadable file only prints a stack trace, and the lists keep
        // their previous contents.
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(mContext.openFileInput(FILE_NAME));

            ArrayList<EmojiItemData> temp;
            try {
                // Unchecked cast: the file holds whatever writeObject stored in setUI(View), which
                // is the combined recent ArrayList.
                temp = (ArrayList<EmojiItemData>) objectInputStream.readObject();
            } finally {
                objectInputStream.close();
            }
            mFanRecentList = temp;
            if (mFanRecentList.size() > 20) {
                mFanRecentList.subList(20, mFanRecentList.size()).clear();
            }
            mNormalRecentList.clear();
            for (EmojiItemData data : mFanRecentList) {
                if (!data.isFan) {
                    mNormalRecentList.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Then fetches the catalogue in non-fan layout without showing anything.
        getEmojiList(isCallMain,false, false);
    }

    /**
     * 이모티콘 리스트를 가져옵니다.
     *
     *
     * @param isCallMain 초기화 작업으로 인하여 호출 했는지 아닌지.
     */
    private void getEmojiList(boolean isCallMain, boolean isShowFanEmoticon, boolean isShow) {
        // Toggle-off path: when the item-more pager is hidden, a second press closes the showing
        // popup (or, with no popup, the visible cover) and returns before any request.
        if (isShow && mItemMoreViewPager != null && mItemMoreViewPager.getVisibility() == View.GONE) {
            if (mPopupWindow != null) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    mEmojiButton.setImageResource(R.drawable.btn_chat_emoji_default);
                    return;
                }
            } else {
                if (mCover != null) {
                    if (mCover.getVisibility() == View.VISIBLE) {
                        setCoverVisibility(View.GONE);
                        mEmojiButton.setImageResource(R.drawable.btn_chat_emoji_default);
                        return;
                    }
                }
            }
        }
        // Every other call downloads the catalogue again; all list and view updates happen in
        // onSuccess, so a failed request changes nothing.
        VHttpClientUsage.getEmojiList(mContext, new VHttpClientListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                // If parsing yields null, the previous lists are kept and the code below works on
                // them.
                mEmojiBasicData = ParseUtil.getEmojiBasicData(response);

                if (mEmojiBasicData != null) {
                    // Each selector list starts with a "recent" tab, so selector index i maps to
                    // mEmojiListData index i. With 2 fan and 3 basic sets, the fan selector is
                    // recent, f1, f2, b1, b2, b3 and the normal one is recent, b1, b2, b3.
                    mNormalEmojiList.clear();
                    mFanEmojiList.clear();
                    mNormalEmojiList.add("recent");
                    mFanEmojiList.add("recent");
                    for (int j = 0; j < mEmojiBasicData.fanList.size(); j++) {
                        mFanEmojiList.add(mEmojiBasicData.fanList.get(j).url);
                    }
                    for (int j = 0; j < mEmojiBasicData.basicList.size(); j++) {
                        mNormalEmojiList.add(mEmojiBasicData.basicList.get(j).url);
                        mFanEmojiList.add(mEmojiBasicData.basicList.get(j).url);
                    }

                    mEmojiListData.clear();
                    // The recent tab holds the live recent list itself, so grid clicks update its
                    // contents in place.
                    EmojiListData recent = new EmojiListData();
                    if (isShowFanEmoticon) {
                        recent.emojiList = mFanRecentList;
                        mEmojiListData.add(recent);
                        mEmojiListData.addAll(mEmojiBasicData.fanList);
                        mEmojiListData.addAll(mEmojiBasicData.basicList);
                    } else {
                        recent.emojiList = mNormalRecentList;
                        mEmojiListData.add(recent);
                        mEmojiListData.addAll(mEmojiBasicData.basicList);
                    }
                }

                // On the initialising call the footer is inflated and wired here, after the data
                // exists, because setUI(View) builds the grid and popup only when mEmojiListData
                // is non-empty.
                if (isCallMain) {
                    LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View footerView = mLayoutInflater.inflate(R.layout.i_chat_footer, null);
                    setUI(footerView);
                }

                // Opening path with the popup hidden: the cover is shown at the saved keyboard
                // height only when no keyboard is up, and then the popup is shown at the bottom of
                // the root view.
                if (isShow) {
                    if (mPopupWindow != null) {
                        if (!mPopupWindow.isShowing()) {
                            if (mCover != null) {
                                if (mIsKeyboardVisibility) {
                                    setCoverVisibility(View.GONE);
                                } else {
                                    // Saved height for this orientation, or 0 when none was
                                    // stored.
                                    int orientation = mContext.getResources().getConfiguration().orientation;
                                    int keyboardHeight = 0;
                                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        keyboardHeight = TrayPreferenceUtils.getInt(mContext, "KEY_PORTRAIT_KEYBOARD_HEIGHT", 0);
                                    } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                        keyboardHeight = TrayPreferenceUtils.getInt(mContext, "KEY_LANDSCAPE_KEYBOARD_HEIGHT", 0);
                                    }
                                    changeKeyboardHeight(keyboardHeight);

                                    setCoverVisibility(View.VISIBLE);
                                }
                            }

                            mPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);

                            mEmojiButton.setImageResource(R.drawable.btn_chat_emoji_select);
                        } else {
                            // Popup already showing: if it holds the item-more pager, the panel
                            // switches to emoji; otherwise this press closes it.
                            if (mItemMoreViewPager.getVisibility() == View.VISIBLE) {
                                mEmojiButton.setImageResource(R.drawable.btn_chat_emoji_select);
                                animationItemMore(true);
                            } else {
                                mPopupWindow.dismiss();

                                mEmojiButton.setImageResource(R.drawable.btn_chat_emoji_default);
                            }
                        }
                    } else {
                        // Without a popup, the cover alone toggles.
                        if (mCover != null) {
                            if (mCover.getVisibility() == View.VISIBLE) {
                                setCoverVisibility(View.GONE);
                                mEmojiButton.setImageResource(R.drawable.btn_chat_emoji_default);
                            } else {
                                setCoverVisibility(View.VISIBLE);
                                mEmojiButton.setImageResource(R.drawable.btn_chat_emoji_select);
                            }
                        }
                    }

                    // After any of the branches above, the emoji views are made visible and the
                    // item-more views hidden.
                    if (mItemMoreViewRoot != null) {
                        mItemMoreViewRoot.setVisibility(View.GONE);
                    }
                    if (mItemMoreViewPager != null) {
                        mItemMoreViewPager.setVisibility(View.GONE);
                    }
                    if (mItemMoreViewPagerIndicator != null) {
                        mItemMoreViewPagerIndicator.setVisibility(View.GONE);
                    }
                    mEmojiGridView.setVisibility(View.VISIBLE);
                    mEmojiSelectRecyclerView.setVisibility(View.VISIBLE);
                    EmojiBottomSelectAdapter mEmojiBottomSelectAdapter = (EmojiBottomSelectAdapter) mEmojiSelectRecyclerView.getAdapter();

                    if (mEmojiBottomSelectAdapter != null) {
                        if (isShowFanEmoticon) {
                            mEmojiBottomSelectAdapter.setList(mFanEmojiList, true);
                        } else {
                            mEmojiBottomSelectAdapter.setList(mNormalEmojiList, false);
                        }
                        // The selector's current tab is clamped to the data size. For example,
                        // position 5 with 4 lists shows list 3, which keeps the index in range
                        // after switching from fan to normal mode.
                        int tmpPosition = mEmojiBottomSelectAdapter.getCurrentPosition();
                        if (mEmojiListData.size() > 0) {
                            tmpPosition = tmpPosition >= mEmojiListData.size()
                                    ? mEmojiListData.size() - 1
                                    : tmpPosition;
                            ((EmojiGridAdapter) mEmojiGridView.getAdapter()).setData(mEmojiListData.get(tmpPosition).emojiList);
                        }
                    }
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * 이모티콘 리스트를 세팅합니다.(채팅 풋터 구성)
     *
     *
     */
    public void setUI(View footerView) {
        // Binds the footer views and wires the item-more pager. Then, only if emoji data exists,
        // it builds the grid, popup and bottom selector; mGlideRequestManager must already be set.
        mEmojiGridView = (GridView) footerView.findViewById(R.id.i_chat_footer_grid);
        mEmojiSelectRecyclerView = (RecyclerView) footerView.findViewById(R.id.i_chat_footer_select_list);

        mItemMoreViewRoot = footerView.findViewById(R.id.i_chat_footer_item_more_root);
        mItemMoreViewPager = (ViewPager) footerView.findViewById(R.id.i_chat_footer_item_more_pager);
        mItemMoreViewPagerIndicator = (TabLayout) footerView.findViewById(R.id.i_chat_footer_item_more_indicator);
        View leftArrow = footerView.findViewById(R.id.i_chat_footer_item_more_pager_left_arrow);
        View rightArrow = footerView.findViewById(R.id.i_chat_footer_item_more_pager_right_arrow);
        // With a single page there is nowhere to go right, so the right arrow starts hidden; the
        // check uses the adapter left by an earlier call.
        if (mItemMoreAdapter != null) {
            if (mItemMoreAdapter.getCount() == 1) rightArrow.setVisibility(View.GONE);
        }
        mItemMoreViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 can only move right, so it shows the right arrow; any other page shows
                // the left arrow. Arrows are hidden only while dragging.
                if (position == 0) {
                    rightArrow.setVisibility(View.VISIBLE);
                } else {
                    leftArrow.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Both arrows vanish during a drag, and the matching one returns when the pager
                // settles.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    leftArrow.setVisibility(View.GONE);
                    rightArrow.setVisibility(View.GONE);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (mItemMoreAdapter.getCount() == 1) {
                        rightArrow.setVisibility(View.GONE);
                    } else if (mItemMoreViewPager.getCurrentItem() == 0) {
                        rightArrow.setVisibility(View.VISIBLE);
                    } else {
                        leftArrow.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Rebuilds the item-more adapter from the values stored by setItemMoreAdapter, since that
        // call may have run before these views were bound.
        if (mItemMoreUseableListener != null && mCurrentVideoData != null) {

            mItemMoreAdapter = new ItemMorePagerAdapter(mContext, mItemMoreUseableListener, mCurrentVideoData);
            mItemMoreViewPager.setAdapter(mItemMoreAdapter);
            mItemMoreViewPagerIndicator.setupWithViewPager(mItemMoreViewPager,true);
        }

        // Without catalogue data nothing below runs: no grid, selector or popup is created, and
        // mPopupWindow keeps any earlier value.
        if (mEmojiListData == null || mEmojiListData.size() < 1) {
            return;
        }
        int size = mEmojiListData.size();
        // The grid opens on list 2 when there are more than two lists, else on the last one: 5
        // lists give 2, 2 lists give 1, 1 list gives 0.
        int currentPosition = size > 2 ? 2 : size - 1;
        EmojiGridAdapter mAdapter = new EmojiGridAdapter(mContext,
                mEmojiListData.get(currentPosition).emojiList,
                new EmojiGridAdapter.GridItemClickListener() {
                    @Override
                    public void onClick(EmojiItemData data) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The recent-list update is posted to the main looper, so it runs after
                        // sendClickEvent below has already delivered the click.
                        handler.post(()-> {
                            try {
                                // Moves the clicked emoji to the front, first removing one earlier
                                // entry with the same code (ignoring case), then keeps the first
                                // 20.
                                for (int i = 0; i < mFanRecentList.size(); i++) {
                                    if (mFanRecentList.get(i).code.equalsIgnoreCase(data.code)) {
                                        mFanRecentList.remove(i);
                                        break;
                                    }
                                }
                                mFanRecentList.add(0, data);
                                if (mFanRecentList.size() > 20) {
                                    mFanRecentList.subList(20, mFanRecentList.size()).clear();
                                }

                                // Same for the normal list, except that a fan emoji is only
                                // removed from it, never added.
                                for (int i = 0; i < mNormalRecentList.size(); i++) {
                                    if (mNormalRecentList.get(i).code.equalsIgnoreCase(data.code)) {
                                        mNormalRecentList.remove(i);
                                        break;
                                    }
                                }
                                if (!data.isFan) {
                                    mNormalRecentList.add(0, data);
                                }
                                if (mNormalRecentList.size() > 20) {
                                    mNormalRecentList.subList(20, mNormalRecentList.size()).clear();
                                }

                                // Only the combined list is saved, and getEmojiList(boolean)
                                // derives the normal list from it on load. Any failure is logged,
                                // and the in-memory lists keep their update.
                                ObjectOutputStream objectOutputStream = new ObjectOutputStream(mContext.openFileOutput
                                        (FILE_NAME, Context.MODE_PRIVATE));
                                objectOutputStream.writeObject(mFanRecentList);
                                objectOutputStream.close();
                            } catch (Exception e1) {
                                Log.d(TAG, "onClick: " + e1.getMessage());
                            }
                        });
                        sendClickEvent(data);
                    }
                });
        mEmojiGridView.setAdapter(mAdapter);

        // With focusable set to false the popup does not take input focus; its height is set again
        // just below by changeKeyboardHeight.
        mPopupWindow = new PopupWindow(footerView, LinearLayout.LayoutParams.MATCH_PARENT, mKeyboardHeight, false);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether from a press, a closing keyboard or Hide, collapses the
                // cover to height 0, hides the panel views and resets both buttons' icons.
                if(mCover != null) {
                    try {
                        new Handler(Looper.getMainLooper()).post(() -> mCover.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0)));
                    } catch (Exception e) {
                        Log.d(TAG, "onDismiss: ");
                    }
                    setCoverVisibility(View.GONE);
                }

                if (mItemMoreViewRoot != null) {
                    mItemMoreViewRoot.setVisibility(View.GONE);
                }

                if (mItemMoreViewPager != null) {
                    mItemMoreViewPager.setVisibility(View.GONE);
                }

                if (mItemMoreViewPagerIndicator != null) {
                    mItemMoreViewPagerIndicator.setVisibility(View.GONE);
                }

                if (mEmojiGridView != null) {
                    mEmojiGridView.setVisibility(View.GONE);
                }
                mEmojiButton.setImageResource(R.drawable.btn_chat_emoji_default);
                animationItemMore(true);
            }
        });

        // Starting height is the saved value for this orientation, or the keyboard_height
        // dimension minus the navigation bar when nothing is saved.
        int orientation = mContext.getResources().getConfiguration().orientation;
        int keyboardHeight = 0;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            keyboardHeight = TrayPreferenceUtils.getInt(mContext, "KEY_PORTRAIT_KEYBOARD_HEIGHT", 0);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            keyboardHeight = TrayPreferenceUtils.getInt(mContext, "KEY_LANDSCAPE_KEYBOARD_HEIGHT", 0);
        }
        if (keyboardHeight == 0) {
            int defaultHeight = mContext.getResources().getDimensionPixelSize(R.dimen.keyboard_height);
            mKeyboardHeight = defaultHeight - getSoftMenuHright();
        } else {
            mKeyboardHeight = keyboardHeight;
        }
        changeKeyboardHeight(mKeyboardHeight);

        // The selector starts on the normal list; getEmojiList swaps in the fan or normal list
        // when a panel is shown. The setDefaultRequestOptions call sets no-animation defaults on
        // the shared request manager itself, so later loads through it skip animation too.
        EmojiBottomSelectAdapter mAdapter2 = new EmojiBottomSelectAdapter(mNormalEmojiList,
                new EmojiBottomSelectAdapter.EmojiBottomItemClickListener() {
                    @Override
                    public void onClick(int emojiListIndex, int rvPosition) {
                        // emojiListIndex indexes mEmojiListData directly, which relies on the
                        // selector and the data lists sharing one order.
                        mAdapter.setData(mEmojiListData.get(emojiListIndex).emojiList);
                        // The clicked tab is tinted; a holder that is not laid out yet throws, and
                        // the exception is swallowed.
                        try {
                            ((EmojiBottomSelectAdapter.EmojiBottomSelectViewHolder) mEmojiSelectRecyclerView.findViewHolderForAdapterPosition(rvPosition)).mImg.setColorFilter(Color.parseColor("#5D5D5D"), PorterDuff.Mode.MULTIPLY);
                        } catch (Exception e) {

                        }
                    }
                }, mGlideRequestManager.setDefaultRequestOptions(new RequestOptions().dontAnimate()));
        mEmojiSelectRecyclerView.setAdapter(mAdapter2);
        mEmojiSelectRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mAdapter2.notifyDataSetChanged();
    }

    public void setUI() {
        // Builds a simpler footer inside the cover itself: the grid starts on list 0, and clicks
        // go straight to the listener without touching the recent list. Requires mCover and a
        // non-empty mEmojiListData.
        mEmojiGridView = (GridView) mCover.findViewById(R.id.i_chat_footer_grid);
        EmojiGridAdapter mAdapter = new EmojiGridAdapter(mContext,
                mEmojiListData.get(0).emojiList,
                new EmojiGridAdapter.GridItemClickListener() {
                    @Override
                    public void onClick(EmojiItemData data) {
                        sendClickEvent(data);
                    }
                });
        mEmojiGridView.setAdapter(mAdapter);

        ArrayList<String> mEmojiSelectList = new ArrayList<>();
        mEmojiSelectRecyclerView = (RecyclerView) mCover.findViewById(R.id.i_chat_footer_select_list);
        // Selector entries come from each EmojiListData.url, whereas setUI(View) starts from the
        // "recent"-prefixed URL list.
        for (int i = 0; i < mEmojiListData.size(); i++) {
            mEmojiSelectList.add(mEmojiListData.get(i).url);
        }

        EmojiBottomSelectAdapter mAdapter2 = new EmojiBottomSelectAdapter(mEmojiSelectList,
                new EmojiBottomSelectAdapter.EmojiBottomItemClickListener() {
                    @Override
                    public void onClick(int emojiListIndex, int rvPosition) {
                        // The clicked tab's background is cleared rather than tinted.
                        mAdapter.setData(mEmojiListData.get(emojiListIndex).emojiList);
                        ((EmojiBottomSelectAdapter.EmojiBottomSelectViewHolder) mEmojiSelectRecyclerView.findViewHolderForAdapterPosition(rvPosition)).mRoot.setBackground(null);
                    }
                }, mGlideRequestManager.setDefaultRequestOptions(new RequestOptions().dontAnimate()));
        mEmojiSelectRecyclerView.setAdapter(mAdapter2);
        mEmojiSelectRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mAdapter2.notifyDataSetChanged();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setGlideRequestManager(RequestManager requestManager) {
        mGlideRequestManager = requestManager;
    }

    public void setCover(LinearLayout mLinearLayout, boolean isTablet, Context context) {
        mCover = mLinearLayout;
        mContext = context;
        // Tablet layouts build the footer immediately instead of waiting for getEmojiList's
        // initialising call.
        if (isTablet) {
            LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View footerView = mLayoutInflater.inflate(R.layout.i_chat_footer, null);
            setUI(footerView);
        }
    }

    /**
     * Fetches the catalogue again and toggles the emoji panel; the flag chooses the fan-plus-basic
     * layout over the basic one.
     */
    public void onEmojiButtonClick(boolean isShowFanEmoticon) {
        getEmojiList(false, isShowFanEmoticon, true);
    }

    public void onItemMoreButtonClick() {
        // Records whether this press closed the panel, which decides the item-more button's icon
        // at the end.
        boolean isClose = false;
        if (mPopupWindow != null) {
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.setHeight(mKeyboardHeight);
                if (mCover != null) {
                    if (mIsKeyboardVisibility) {
                        setCoverVisibility(View.GONE);
                    } else {
                        // Saved height, defaulting to 230 dp in portrait and 0 in landscape,
                        // whereas the emoji path defaults to 0 in both.
                        int orientation = mContext.getResources().getConfiguration().orientation;
                        int keyboardHeight = 0;
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            keyboardHeight = TrayPreferenceUtils.getInt(mContext, "KEY_PORTRAIT_KEYBOARD_HEIGHT", DeviceUtils.dpToPx(mContext, 230));
                        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            keyboardHeight = TrayPreferenceUtils.getInt(mContext, "KEY_LANDSCAPE_KEYBOARD_HEIGHT", 0);
                        }
                        changeKeyboardHeight(keyboardHeight);

                        setCoverVisibility(View.VISIBLE);
                    }
                }

                // The popup is shown only while the context is a BaseActivity that is not
                // finishing.
                if (mContext instanceof BaseActivity && !((BaseActivity) mContext).isFinishing()) {
                    mPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                }
            } else {
                // Popup already up: if it shows item-more content, this press closes it; if it
                // shows emoji, it stays open and switches to item-more.
                if (mEmojiGridView.getVisibility() != View.VISIBLE) {
                    isClose = true;
                    mPopupWindow.dismiss();
                } else {
                    mEmojiButton.setImageResource(R.drawable.btn_chat_emoji_default);
                }
            }
        } else {

            if (mCover != null) {
                if (mCover.getVisibility() == View.VISIBLE) {
                    isClose = true;
                    setCoverVisibility(View.GONE);
                } else {
                    setCoverVisibility(View.VISIBLE);
                }
            }
        }

        // Runs on every press, including closing ones: item-more views are made visible and emoji
        // views hidden.
        if (mItemMoreViewRoot != null) {
            mItemMoreViewRoot.setVisibility(View.VISIBLE);
        }
        if (mItemMoreViewPager != null) {
            mItemMoreViewPager.setVisibility(View.VISIBLE);
        }
        if (mItemMoreViewPagerIndicator != null) {
            mItemMoreViewPagerIndicator.setVisibility(View.VISIBLE);
        }
        mEmojiGridView.setVisibility(View.GONE);
        mEmojiSelectRecyclerView.setVisibility(View.GONE);
        animationItemMore(isClose);
    }
    
    /**
     * Closes every panel. It posts the cover's collapse to height 0 on a Handler bound to the
     * calling thread's looper, hides the cover, resets the icons and dismisses any popup.
     */
    public void Hide() {
        if (mCover != null) {
            try{
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mCover.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
                    }
                });
            } catch (Exception e) {
            }
            setCoverVisibility(View.GONE);
        }
        if (mEmojiButton != null) {
            mEmojiButton.setImageResource(R.drawable.btn_chat_emoji_default);
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        animationItemMore(true);
    }

    private void setCoverVisibility(int visibility) {
        if (mCover != null) {
            mCover.setVisibility(visibility);
        }
    }

    public void setEmojiGriditemListener(EmojiGridAdapter.GridItemClickListener mGridItemListener) {
        mEmojiGridListener = mGridItemListener;
    }

    public void addSearchItem(String code, String url) {
        mSearchList.put(code, new SearchItem(code, url));
    }

    /**
     * Removes every known emoji code from textView's text. For each code found, it loads that
     * code's image into imageView and hides msg once the image arrives; with no imageView, the
     * text is only re-set unchanged.
     */
    public void convertString(final TextView textView, int textColor, final AppCompatImageView imageView, final TextView msg) {
        SpannableString span = new SpannableString(textView.getText());
        String spanString = span.toString();
        Log.d("tiger", "convertString: " + span.toString());
        if (imageView != null) {
            for (String key : mSearchList.keySet()) {
                SearchItem item = mSearchList.get(key);
                int index = 0;
                int length = 0;
                // replace removes every copy of the code at once, so after the first match another
                // match exists only if the removal joined text into a new copy. In ":x:a:x:" with
                // code ":x:", the first match is 0, the text becomes "a", and the next search
                // returns -1, giving one load.
                while ((index = spanString.indexOf(item.code, index + length)) > -1) {
                    spanString = spanString.replace(item.code, "");
                    length = item.code.length();
                    // the next search starts again at the position of the removed code
                    index = index - length;

                    if (mGlideRequestManager != null) {
                        mGlideRequestManager.load(item.url).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                msg.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);
                                // GIF images stop after six loops.
                                if (resource instanceof  GifDrawable) {
                                    ((GifDrawable) resource).setLoopCount(6);
                                }
                                return false;
                            }
                        }).into(imageView);

                        // URLs containing "img_url" are also loaded with Picasso into the same
                        // view, which is shown at once without waiting for Glide.
                        if (item.url.contains("img_url")) {
                            msg.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            Picasso.get().load(item.url).into(imageView);
                        }
                    }
                }
            }
        }
        // The text is set as a span-free string, so any earlier spans on it are dropped.
        textView.setText(new SpannableString(spanString));
    }

    public void setEmojiButton(AppCompatImageView emojiButton) {
        mEmojiButton = emojiButton;
    }

    public void setItemMoreButton(AppCompatImageView itemMoreButton) {
        mItemMoreButton = itemMoreButton;
    }

    /**
     * Stores the listener and video data so setUI(View) can rebuild the adapter later. If the
     * pager is not bound yet, the NullPointerException is caught and logged.
     */
    public void setItemMoreAdapter(ItemMoreGridAdapter.ItemMoreUseableListener itemMoreUseableListener, VideoData currentVideoData) {
        mItemMoreUseableListener = itemMoreUseableListener;
        mCurrentVideoData = currentVideoData;

        mItemMoreAdapter = new ItemMorePagerAdapter(mContext, itemMoreUseableListener, currentVideoData);

        try {
            mItemMoreViewPager.setAdapter(mItemMoreAdapter);
            mItemMoreViewPagerIndicator.setupWithViewPager(mItemMoreViewPager, true);
        } catch (NullPointerException nullPointerException) {
            Log.d(TAG, "setItemMoreAdapter: ");
        }
    }

    /**
     * Forwarded to the current item-more adapter; ignored when none exists yet.
     */
    public void setItemMoreAdapterItemData(ArrayList<StGamerItemData> items) {
        if (mItemMoreAdapter != null) {
            mItemMoreAdapter.setItemMoreAdapterItemData(items);
        }
    }

    /**
     * Forwards to the item-more adapter with true as the second argument, and does nothing before
     * an adapter exists; the follow and subscribe setters below work the same way.
     */
    public void setRecommend(boolean recommend) {
        if (mItemMoreAdapter != null) {
            mItemMoreAdapter.setRecommend(recommend, true);
        }
    }

    public void setFollow(boolean follow) {
        if (mItemMoreAdapter != null) {
            mItemMoreAdapter.setFollow(follow, true);
        }
    }

    public void setSubscribe(boolean subscribe) {
        if (mItemMoreAdapter != null) {
            mItemMoreAdapter.setSubscribe(subscribe, true);
        }
    }

    /**
     * Requires setEmojiGriditemListener to have been called; every grid click in both setUI
     * variants ends here.
     */
    private void sendClickEvent(EmojiItemData data) {
        mEmojiGridListener.onClick(data);
    }

    /**
     * Overlays each emoji code in tv with a 100 dp square image span and leaves the characters in
     * place. Text that is neither a String nor a SpannableString is left alone.
     */
    public void convertReply(final TextView tv) {
        SpannableString span = null;

        String tempString = "";
        if (tv.getText() instanceof String) {
            tempString = (String) tv.getText();
            span = new SpannableString(tempString);
        } else if (tv.getText() instanceof SpannableString) {
            span = (SpannableString) tv.getText();
            tempString = span.toString();
        } else {
            return;
        }
        SpannableString finalSpan = span;
        String finalTempString = tempString;

        Set<String> keySet = mSearchList.keySet();
        for (String key : keySet) {
            SearchItem item = mSearchList.get(key);

            int index = 0;
            int length = 0;
            // Searching from index + length walks the occurrences left to right. In "hi :a: :a:"
            // with code ":a:", matches are found at 3 and 7, and the search from 10 ends the loop.
            while ((index = finalTempString.indexOf(item.code, index + length)) > -1) {
                // Each occurrence gets its own load, and its offsets are captured so the span
                // lands on that occurrence whenever its bitmap arrives; tv is re-set with the
                // growing span each time.
                final int finalIndex = index;
                final int finalEmojiLen = item.code.length();

                mGlideRequestManager.asBitmap().load(item.url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            // The bitmap is scaled to 100 dp on each side, whatever its original
                            // shape.
                            Bitmap bitmap = Bitmap.createScaledBitmap(resource, DeviceUtils.dpToPx(mContext, 100), DeviceUtils.dpToPx(mContext, 100), false);
                            Drawable drawable = new BitmapDrawable(bitmap);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            CenterImageSpan imageSpan = new CenterImageSpan(drawable);
                            finalSpan.setSpan(imageSpan, finalIndex, finalIndex + finalEmojiLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv.setText(finalSpan);
                        }
                    }
                });
                length = finalEmojiLen;
            }
        }
    }

    /**
     * Returns the navigation bar height only on devices with neither a permanent menu key nor a
     * back key, read from the platform's navigation_bar_height dimension; otherwise, or when that
     * resource is absent, returns 0.
     */
    private int getSoftMenuHright() {
        boolean hasMenuKey = ViewConfiguration.get(mContext).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasMenuKey && !hasBackKey) {
            Resources resources = mContext.getResources();
            int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");

            if (resId > 0) {
                return resources.getDimensionPixelSize(resId);
            }
        }
        return 0;
    }

    /**
     * Only swaps the item-more button icon: false shows the close icon, true restores the default
     * one.
     */
    private void animationItemMore(boolean isClose) {

        if (mItemMoreButton != null) {
            if (!isClose) {
                mItemMoreButton.setImageResource(R.drawable.btn_item_more_close);
            } else {
                mItemMoreButton.setImageResource(R.drawable.btn_item_more);
            }
        }
    }
}
