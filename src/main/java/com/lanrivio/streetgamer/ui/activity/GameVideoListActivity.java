/*
 * Shows one game's page: a header with the game's icon, a blurred background image and a
 * record-or-Play-Store button, sitting above a three-tab ViewPager (video list, forum chat,
 * board), plus a floating button that toggles a board widget. The game arrives as a Parcelable
 * intent extra in onCreate and is copied into each tab fragment's arguments and into the widget.
 * The header slides vertically. Touches from a TouchCallbackLayout pass through
 * PagerHeaderTouchHelper to onMove and onMoveEnded, which move header and pager together and snap
 * them to expanded (header at 0, pager at the header height) or collapsed (header at minus the
 * header height, pager at 0). Tab selection, the expand button and back presses also drive that
 * state.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.SparseArrayCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.BbsData;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.BitmapBlurUtils;
import com.lanrivio.streetgamer.ui.fragment.BbsFragment;
import com.lanrivio.streetgamer.ui.fragment.ForumChatFragment;
import com.lanrivio.streetgamer.ui.fragment.VideoListFragment;
import com.lanrivio.streetgamer.ui.widget.GameBbsWidget;
import com.lanrivio.streetgamer.ui.widget.pagerheader.touch.PageTouchHandler;
import com.lanrivio.streetgamer.ui.widget.pagerheader.touch.PagerHeaderTouchHelper;
import com.lanrivio.streetgamer.ui.widget.pagerheader.widget.SlidingTabLayout;
import com.lanrivio.streetgamer.ui.widget.pagerheader.widget.TouchCallbackLayout;

/**
 * Implements the click, header-touch and layout-touch callbacks, so this one instance gets the
 * floating-button clicks, the intercept and touch decisions, and the drag moves of the header.
 */
@Deprecated
public class GameVideoListActivity extends BaseActivity
        implements View.OnClickListener, PagerHeaderTouchHelper.HeaderTouchListener, TouchCallbackLayout.TouchEventListener {

    private static final String TAG = GameVideoListActivity.class.getCanonicalName();
    /**
     * Tab order comes from this array: getItem and onPageSelected both switch on the resource id
     * at a position, so reordering it reorders the tabs. An id neither switch covers gives a blank
     * Fragment and no header change.
     */
    private static final int[] tabTitleIds = new int[]{
            R.string.menu_video_list,
            R.string.menu_select_gameforumchat,
            R.string.action_bbs
    };

    private Toolbar toolbar;
    private CheckedTextView expandButton;
    private View headerView;
    private int tabsHeight;
    /**
     * Full vertical travel of the header in pixels; every translation in this class lies between
     * minus this value and 0.
     */
    private int viewPagerHeaderHeight;
    private ViewPager viewPager;
    private Interpolator interpolator = new DecelerateInterpolator();
    private Handler handler = new Handler();
    private PagerHeaderTouchHelper headerTouchHelper;
    private int touchSlop;
    /**
     * Per-page touch handlers keyed by pager position, static so every instance of the activity
     * shares one map; isPageDragged looks up the current item here.
     */
    private static SparseArrayCompat<PageTouchHandler> pageTouchHandlers = new SparseArrayCompat<PageTouchHandler>();
    /**
     * Kept from getItem so onBackPressed can pop this fragment's child back stack; it stays null
     * until the pager creates the forum chat tab.
     */
    private ForumChatFragment forumChatFragment;
    private CoordinatorLayout rootView;
    private GameBbsWidget bbsWidget;
    private FloatingActionButton bbsFab;

    private GameData gameData;
    private DisplayImageOptions imageOptions;
    /**
     * The activity itself, used wherever a Context is needed.
     */
    private final Context appContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initGameInfo reads fields of gameData, so readGameData must run first,
        // and initBbsWidget needs rootView, which initViews assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gamevideolist);
        readGameData(getIntent());
        initViews();
        initGameInfo();
        initBbsWidget();
    }

    private void initViews() {
        // An empty title keeps the activity label off the toolbar; the game name is shown in the
        // header instead.
        setTitle("");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(appContext, R.color.white));
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayUseLogoEnabled(false);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }

        rootView = (CoordinatorLayout) findViewById(R.id.rootview);

        bbsFab = (FloatingActionButton) findViewById(R.id.btn_gamevideolist_bbs);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The video list tab expands the header and slides the board button in; the other
                // two tabs collapse the header and slide the button out, each over 300 ms.
                switch (tabTitleIds[i]) {
                    case R.string.action_bbs:
                        collapseHeader(300);
                        animateVisibility(bbsFab, View.GONE);
                        break;
                    case R.string.menu_select_gameforumchat:
                        collapseHeader(300);
                        animateVisibility(bbsFab, View.GONE);
                        break;
                    case R.string.menu_video_list:
                        expandHeader(300);
                        animateVisibility(bbsFab, View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                // FragmentPagerAdapter calls this only when no fragment for the position exists in
                // the fragment manager yet, so each tab's arguments are built once per fragment.
                switch (tabTitleIds[position]) {
                    case R.string.menu_video_list:
                        fragment = new VideoListFragment();
                        // The video list gets the game fields and its own tab position via
                        // buildGameInfoArgs.
                        fragment.setArguments(buildGameInfoArgs(position));
                        break;
                    case R.string.action_bbs:
                        BbsData data = new BbsData();
                        data.setGameData(gameData);
                        // The board id and type are fixed for every game; only the game varies.
                        data.setItemNo("4417");
                        data.setType("common");
                        fragment = BbsFragment.newInstance(data);
                        break;
                    case R.string.menu_select_gameforumchat:
                        // The reference is stored before returning so onBackPressed can reach this
                        // fragment's child back stack.
                        forumChatFragment = new ForumChatFragment();
                        forumChatFragment.setArguments(buildForumChatArgs(position));
                        fragment = forumChatFragment;
                        break;
                    default:
                        fragment = new Fragment();
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return tabTitleIds.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // SlidingTabLayout uses these titles as the tab labels.
                return appContext.getString(tabTitleIds[position]);
            }
        });

        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setSelectedIndicatorColors(ContextCompat.getColor(appContext,R.color.colorPrimary));
        tabs.setDistributeEvenly(true);
        tabs.setViewPager(viewPager);
        // touchSlop is the minimum finger travel onMoveEnded treats as a deliberate up or down
        // drag.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        tabsHeight = getResources().getDimensionPixelSize(R.dimen.tabs_height);
        viewPagerHeaderHeight = getResources().getDimensionPixelSize(R.dimen.viewpager_header_height);
        // The helper is given this activity, which implements HeaderTouchListener.
        headerTouchHelper = new PagerHeaderTouchHelper(this, this);
        ((TouchCallbackLayout)findViewById(R.id.layout_touchcallback)).setTouchEventListener(this);
        headerView = findViewById(R.id.header);
        // Starts in the expanded state: the pager sits one header height down, matching
        // expandButton being checked in initGameInfo.
        viewPager.setTranslationY(viewPagerHeaderHeight);
    }

    private void initGameInfo() {
        final String packageName = gameData.getPackageName();
        final String gameName = gameData.getGameName();
        String iconUrl = gameData.getGameIconUrl();
        String bgUrl = gameData.getGameBgUrl();

        ImageView gameInfoBg = (ImageView) findViewById(R.id.imgview_header_game_info_bg);
        ImageView gameInfoIcon = (ImageView) findViewById(R.id.imgview_header_game_info_icon);
        TextView gameInfoTitle = (TextView) findViewById(R.id.txtview_header_game_info_title);
        TextView gotoPlayStore = (TextView) findViewById(R.id.txtview_header_video_list_gotoplaystore);
        gotoPlayStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test is repeated on every click. With no package name, or the game not
                // installed, it goes to the Play Store (openPlayStore ignores an empty name);
                // otherwise it asks for a recording, passing a new GameData holding only name and
                // package.
                if (TextUtils.isEmpty(packageName) || !StGamerUtil.isPackageInstalled(appContext, packageName)) {
                    openPlayStore(packageName);
                } else {
                    GameData data = new GameData();
                    data.setGameName(gameName);
                    data.setPackageName(packageName);
                    requestRecord(data, false);
                }
            }
        });

        // The label and icon are chosen once, with the same test the click uses. If the game is
        // installed or removed while the page is open, the label stays the same but the click
        // still picks the current action.
        if(!TextUtils.isEmpty(packageName) && StGamerUtil.isPackageInstalled(appContext, packageName)) {
            Drawable drawable =  ContextCompat.getDrawable(appContext, R.drawable.ic_videocam_white_18dp);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so bounds are set
            // to its intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            gotoPlayStore.setCompoundDrawables(drawable, null, null, null);
            gotoPlayStore.setText(R.string.menu_record);
        } else {
            Drawable drawable = ContextCompat.getDrawable(appContext, R.drawable.ic_play_shopping_bag_white_18dp);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            gotoPlayStore.setCompoundDrawables(drawable, null, null, null);
            gotoPlayStore.setText(R.string.action_game_list_go_to_playstore);
        }
        gameInfoTitle.setText(gameName);

        // Both header images share these options: the view is cleared before loading, images are
        // cached in memory and on disk, EXIF orientation is applied, and they fade in over 200 ms.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(200))
                .considerExifParams(true)
                .build();

        // The icon is shown as loaded; only the background gets the listener below, which swaps in
        // a blurred copy.
        ImageLoader.getInstance().displayImage(iconUrl, gameInfoIcon, imageOptions);
        ImageLoader.getInstance().displayImage(bgUrl, gameInfoBg, imageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, final View loadedView, final Bitmap loadedBitmap) {
                // A null bitmap leaves the plain image in place. The posted runnable runs on the
                // thread that created handler, the main thread, so it can set the image on the
                // view.
                if (loadedBitmap != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap tmpBitmap = (Bitmap) loadedView.getTag(R.string.tag_info);
                                    // BitmapBlurUtils.blur is called with 5 as its last argument;
                                    // the result is saved in the view's tag under
                                    // R.string.tag_info and then displayed.
                                    tmpBitmap = BitmapBlurUtils.blur(appContext, loadedBitmap, 5);
                                    loadedView.setTag(R.string.tag_info, tmpBitmap);

                                    ((ImageView) loadedView).setImageBitmap(tmpBitmap);
                                }
                            });
                        }
                    }).start();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        expandButton = (CheckedTextView) findViewById(R.id.btn_expand);
        // Checked means expanded, matching the pager translation set in initViews.
        expandButton.setChecked(true);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses when checked and expands when not; collapseHeader and expandHeader
                // update the checked state themselves.
                if(expandButton.isChecked()) {
                    collapseHeader(300);
                } else {
                    expandHeader(300);
                }
            }
        });
    }

    private void openPlayStore(String packageName) {
        if(!TextUtils.isEmpty(packageName)) {
            // The package name becomes the id query parameter of the Play Store details page,
            // which StGamerUtil.openBrowser then opens.
            String url = String.format("https://play.google.com/store/apps/details?id=%s", packageName);
            StGamerUtil.openBrowser(appContext, url);
        }
    }

    private void readGameData(Intent intent) {
        if(intent != null) {
            // If the extra is absent, or there is no intent, gameData stays null.
            gameData = intent.getParcelableExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_GAME_DATA");
        }
    }

    private Bundle buildGameInfoArgs(int position) {
        Bundle args = new Bundle();
        // With a null gameData the bundle carries only the tab index.
        if (gameData != null) {
            args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_NAME", gameData.getGameName());
            args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_PACKAGE_NAME", gameData.getPackageName());
            args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_ICON_URL", gameData.getGameIconUrl());
            args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_BG_URL", gameData.getGameBgUrl());
            args.putString("tv.streetgamer.fragmentKEY_VALUE_GAME_INSTALL_URL", gameData.getInstallUrl());
        }
        // The same index key is written by buildForumChatArgs, so both fragments read their
        // position the same way.
        args.putInt("GameVideoListActivity.BUNDLE_FRAGMENT_INDEX", position);
        return args;
    }

    private Bundle buildForumChatArgs(int position) {
        Bundle args = new Bundle();
        // Forum chat gets the game wrapped in a new VideoData, with type 0 and ARG_FLAG set to
        // false.
        VideoData _data = new VideoData();

        _data.setGameData(gameData);

        args.putParcelable("tv.streetgamer.fragmentKEY_VALUE_VIDEO_DATA", _data);
        args.putInt("tv.streetgamer.fragmentKEY_VALUE_TYPE", 0);
        args.putBoolean(ForumChatFragment.ARG_FLAG, false);
        args.putInt("GameVideoListActivity.BUNDLE_FRAGMENT_INDEX", position);
        return args;
    }

    @Override
    public boolean onLayoutInterceptTouch(MotionEvent ev) {
        // The helper gets the combined height of the tabs and the header as the region it judges
        // interception against.
        return headerTouchHelper.shouldIntercept(ev, tabsHeight + viewPagerHeaderHeight);
    }

    @Override
    public boolean onLayoutTouch(MotionEvent ev) {
        // A null event is reported as not consumed.
        return ev != null ? headerTouchHelper.onTouch(ev) : false;
    }

    @Override
    public boolean isPageDragged(MotionEvent ev) {
        // A page with no registered handler for its index is treated as not dragged.
        PageTouchHandler pageTouchHandler = pageTouchHandlers.get(viewPager.getCurrentItem());
        return ev != null && pageTouchHandler != null ? pageTouchHandler.isDragging(ev) : false;
    }

    @Override
    public void onMoveStarted(float touchEventLocation) {

    }

    /**
     * These counters count onMove calls that hit the expanded or collapsed bound during one
     * gesture, and onMoveEnded resets both. touchDownTime holds the down time of the synthetic
     * ACTION_DOWN sent to the pager.
     */
    int scrollUpCount = 0;
    int scrollDownCount = 0;
    long touchDownTime = -1;
    @Override
    public void onMove(float touchEventLocation, float delta) {
        // headerY is the translation the header would reach after this move; the branches keep it
        // between minus viewPagerHeaderHeight and 0.
        final float headerY = headerView.getTranslationY() + delta;
        // At or past fully expanded, the header is pinned at 0. From the second such call on, the
        // drag goes to the pager as synthetic events: an ACTION_DOWN then an ACTION_MOVE on the
        // second call, and only ACTION_MOVE after that, at x 250 and y shifted down by the header
        // height. A touch at 50 with a 200 px header lands at y 250.
        if (headerY >= 0) {
            expandHeader(0);
            if(scrollDownCount >= 1) {
                if(scrollDownCount ==1) {
                    touchDownTime = SystemClock.uptimeMillis();
                    simulateTouchEvent(viewPager, touchDownTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 250, touchEventLocation + viewPagerHeaderHeight);

                }
                simulateTouchEvent(viewPager, touchDownTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 250, touchEventLocation + viewPagerHeaderHeight);
            }
            scrollDownCount++;
        } else if (headerY <= -viewPagerHeaderHeight) {
            collapseHeader(0);
            if(scrollUpCount >= 1) {
                if(scrollUpCount ==1) {
                    touchDownTime = SystemClock.uptimeMillis();
                    simulateTouchEvent(viewPager, touchDownTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 250, touchEventLocation + viewPagerHeaderHeight);
                }
                simulateTouchEvent(viewPager, touchDownTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 250, touchEventLocation + viewPagerHeaderHeight);
            }
            scrollUpCount++;
        } else {
            // Between the bounds, both views move at once with zero-duration animations, and the
            // pager stays one header height below the header: headerY -120 with a 300 px header
            // puts the pager at 180.
            ViewCompat.animate(headerView)
                    .translationY(headerY)
                    .setDuration(0)
                    .start();
            ViewCompat.animate(viewPager)
                    .translationY(headerY + viewPagerHeaderHeight)
                    .setDuration(0)
                    .start();
        }
    }

    /**
     * Both the down time and the event time of the built event are the current uptime. The event
     * is recycled in finally, so it goes back to the pool even when dispatch throws, and any
     * throwable is only logged.
     */
    private void simulateTouchEvent(View view, long downTime, long sendTime, int type, float x, float y) {
        // Obtain MotionEvent object
        MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),type,x, y,0);
        // Now pass the motion event to the target view
        try {
            view.dispatchTouchEvent(motionEvent);
        } catch (Throwable e) {
            Log.e(TAG, "simulateTouchEvent error: " + e.toString());
        } finally {
            motionEvent.recycle();
        }
    }

    @Override
    public void onMoveEnded(boolean scrollUp, float velocity) {
        // Reset here so the next gesture needs a second hit on a bound before it forwards events
        // to the pager again.
        scrollDownCount = 0;
        scrollUpCount = 0;
        float headerY = headerView.getTranslationY();
        // Already at a bound, so there is nothing to snap.
        if (headerY == 0 || headerY == -viewPagerHeaderHeight) {
            return;
        }
        // A net finger move up (lastY minus initialY below minus touchSlop) collapses, and a net
        // move down beyond touchSlop expands. Within the slop the header snaps to the nearer end:
        // with a 300 px header, headerY -140 is above -150 and expands.
        if ((headerTouchHelper.getLastY() - headerTouchHelper.getInitialY()) < -touchSlop) {
            collapseHeader(computeSnapDuration(false, headerY, scrollUp, velocity));
        } else if ((headerTouchHelper.getLastY() - headerTouchHelper.getInitialY()) > touchSlop) {
            expandHeader(computeSnapDuration(true, headerY, scrollUp, velocity));
        } else {
            if (headerY > -viewPagerHeaderHeight / 2.0f) {
                expandHeader(computeSnapDuration(true, headerY, scrollUp, velocity));
            } else {
                collapseHeader(computeSnapDuration(false, headerY, scrollUp, velocity));
            }
        }
    }

    /**
     * Without scrollUp the snap takes 300 ms. With scrollUp the time is the remaining distance
     * divided by the speed per thousandth of velocity, times 1.5, capped at 300. Collapsing from
     * -100 with a 300 px header leaves 200 px; velocity 2000 gives 2 per unit, so 100 times 1.5 is
     * 150 ms.
     */
    private long computeSnapDuration(boolean reveal, float headerY, boolean scrollUp, float velocity) {
        long duration = 300;
        if (scrollUp) {
            // Revealing travels from headerY back to 0; collapsing travels the rest of the way to
            // minus the header height.
            float distanceToTravel = reveal ? Math.abs(headerY) : Math.abs(viewPagerHeaderHeight) - Math.abs(headerY);
            duration = (long) ((distanceToTravel / (Math.abs(velocity) / 1000)) * 1.5f);
            if (duration > 300) {
                duration = 300;
            }
        }
        return duration;
    }


    /**
     * Header and pager use the same duration and interpolator so they move as one. The helper is
     * told the header is collapsed. expandButton is only assigned in initGameInfo, hence the null
     * check.
     */
    private void collapseHeader(long duration) {
        ViewCompat.animate(headerView)
                .translationY(-viewPagerHeaderHeight)
                .setDuration(duration)
                .setInterpolator(interpolator)
                .start();
        ViewCompat.animate(viewPager)
                .translationY(0)
                .setDuration(duration)
                .setInterpolator(interpolator)
                .start();
        headerTouchHelper.setHeaderExpanded(false);
        if(expandButton != null) {
            expandButton.setChecked(false);
        }
    }

    /**
     * Mirror of collapseHeader: header back to 0, pager one header height down, helper marked
     * expanded, button checked.
     */
    private void expandHeader(long duration) {
        ViewCompat.animate(headerView)
                .translationY(0)
                .setDuration(duration)
                .setInterpolator(interpolator)
                .start();
        ViewCompat.animate(viewPager)
                .translationY(viewPagerHeaderHeight)
                .setDuration(duration)
                .setInterpolator(interpolator)
                .start();

        headerTouchHelper.setHeaderExpanded(true);
        if(expandButton != null ) {
            expandButton.setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded board panel, then pops one entry off the forum chat's
        // child back stack, and only then leaves the activity.
        if(bbsWidget != null && bbsWidget.getPanel() != null && bbsWidget.getPanel().isExpanded()) {
            bbsWidget.getPanel().collapse();
        } else if (forumChatFragment != null && forumChatFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            forumChatFragment.getChildFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the board button id is handled; any other view id is ignored.
        if(v != null) {
            switch (v.getId()) {
                case R.id.btn_gamevideolist_bbs:
                    if(bbsWidget != null) {
                        bbsWidget.toggle();
                    }
                    break;
            }
        }
    }

    private void initBbsWidget() {
        // The widget is attached to the root CoordinatorLayout as the game type and receives the
        // same gameData, which may be null.
        bbsWidget = new GameBbsWidget(this, rootView);
        bbsWidget.setType(GameBbsWidget.WidgetType.GAME);
        bbsWidget.setGameData(gameData);
    }

    /**
     * @param view the View object to be shown or hidden
     * @param visibility {@link View#VISIBLE} or {@link View#GONE}; other values start no animation
     */
    private void animateVisibility(final View view, int visibility) {
        // VISIBLE makes the view visible as the slide-in starts so the motion can be seen, and
        // GONE hides it only when the slide-out ends.
        Animation anim = null;
        switch (visibility) {
            case View.VISIBLE:
                // makeInAnimation with false slides the view in from the right edge.
                anim = AnimationUtils.makeInAnimation(getBaseContext(), false);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                break;
            case View.GONE:
                // makeOutAnimation with true slides the view out toward the right edge.
                anim = AnimationUtils.makeOutAnimation(getBaseContext(), true);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                break;
        }
        // Any other visibility value, such as INVISIBLE, leaves anim null, so the view is neither
        // animated nor changed.
        if(anim != null) {
            view.startAnimation(anim);
        }

    }
}
