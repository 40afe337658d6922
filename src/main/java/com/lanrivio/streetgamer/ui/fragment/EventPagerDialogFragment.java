/*
 * Shows event pages, built from a JSON array string argument, in a pager with a tab indicator and
 * Next, Close and Close-today buttons. onAttach parses the string; for empty or unreadable data it
 * shows a toast, and onViewCreated then skips building the adapter. The last page shows the two
 * close buttons and hides Next, while every other page shows only Next. Clicks go first to an
 * optional outside listener and then to this fragment's own handling. Back presses are always
 * consumed, but they close the fragment only after the adapter's ready callback has set mIsEnable.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.adapter.EventPopupPagerAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.LogUtils;

import org.json.JSONArray;

public class EventPagerDialogFragment extends BaseFragment
        implements View.OnClickListener, BaseActivity.OnBackPressedListener {
    private static final String TAG = "GGOMA_" + EventPagerDialogFragment.class.getSimpleName();

    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.close)
    AppCompatButton mBtnClose;
    @BindView(R.id.close_today)
    AppCompatButton mBtnCloseToday;
    @BindView(R.id.next)
    AppCompatButton mBtnNext;
    @BindView(R.id.tabs)
    TabLayout mTabs;

    // Adapter
    private EventPopupPagerAdapter mAdapter;

    // Inner
    private JSONArray mEventJsonArray;
    private Context mCtx;
    /**
     * Set through setOnClickListener; onClick calls it before its own handling of each click.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Cleared on each attach and set to true only by the adapter's ready callback, which gates
     * onBackPressed.
     */
    private boolean mIsEnable = false;

    public static EventPagerDialogFragment getInstance(String data) {
        EventPagerDialogFragment dialog = new EventPagerDialogFragment();
        Bundle args = new Bundle();
        args.putString("tv.streetgamer.fragmentKEY_VALUE_DATA", data);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        this.mCtx = ctx;
        if (getArguments() != null) {
            String jsonInfo = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_DATA");
            // When the argument is missing or empty, the array stays null and no toast is shown.
            if (!TextUtils.isEmpty(jsonInfo)) {

                try {
                    mEventJsonArray = new JSONArray(jsonInfo);

                    // An empty array such as "[]" parses without error but still gets the
                    // empty-list toast.
                    if (mEventJsonArray == null || mEventJsonArray.length() <= 0) {
                        cancelDialog(mCtx.getString(R.string.msg_empty_list));
                    }

                } catch (Exception e) {
                    LogUtils.d(TAG, e.toString());
                    cancelDialog(mCtx.getString(R.string.msg_empty_list));
                }
            }
        }
        mIsEnable = false;
    }

    /**
     * Only shows the message as a toast when it is non-empty; nothing is dismissed here.
     */
    private void cancelDialog(String message) {
        if (!TextUtils.isEmpty(message)) {
            GCommonUI.showToast(mCtx, message);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_event_pager_dialog, container, false);
        // Fills the @BindView fields through the generated binding; the buttons are null until
        // this runs, so it has to come before the listeners are set.
        ButterKnife.bind(this, rootView);

        mBtnNext.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mBtnCloseToday.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without data the pager gets no adapter, and the buttons keep their layout defaults until
        // onResume.
        if (mEventJsonArray == null || mEventJsonArray.length() <= 0) {
            return;
        }

        // Back navigation is enabled once the adapter reports it is ready
        mAdapter = new EventPopupPagerAdapter(mCtx, mEventJsonArray, mBtnClose, mBtnCloseToday,
                mBtnNext, () -> mIsEnable = true);

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                showCloseButton(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mTabs.setupWithViewPager(mViewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageSelected does not fire for the first page shown, so the buttons are synced here;
        // with no adapter, the else branch shows only Next.
        showCloseButton(mViewPager.getCurrentItem());
    }

    private void showCloseButton(int position) {
        if (mViewPager == null) {
            return;
        }

        // For example, with 3 pages, position 2 counts as the last page.
        if (mAdapter != null && mAdapter.getCount() - 1 == position) {
            mBtnCloseToday.setVisibility(View.VISIBLE);
            mBtnClose.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.GONE);
        } else {
            mBtnCloseToday.setVisibility(View.GONE);
            mBtnClose.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }

        switch (v.getId()) {
            case R.id.close:
                try {
                    onFinish();
                } catch (Exception e) {
                    LogUtils.d(TAG, e.toString());
                }
                break;

            // Behaves the same as close here; MainActivity's listener keeps the day it is pressed.
            case R.id.close_today:
                try {
                    onFinish();
                } catch (Exception e) {
                    LogUtils.d(TAG, e.toString());
                }
                break;

            case R.id.next:
                try {
                    nextPage();
                } catch (Exception e) {
                    LogUtils.d(TAG, e.toString());
                }
                break;
        }
    }

    private void nextPage() {
        // The current item is read inside the posted task. Past the last page it wraps to 0; for
        // example, with 3 pages, current 2 gives 3, which becomes 0.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                int nextPage = mViewPager.getCurrentItem() + 1;
                if (mAdapter != null) {
                    if (mAdapter.getCount() <= nextPage) {
                        nextPage = 0;
                    }
                }

                mViewPager.setCurrentItem(nextPage);
            }
        });
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, showCloseButton treats every page as not the last.
        mAdapter = null;
    }

    @Override
    public boolean onBackPressed() {
        if (mIsEnable) {
            onFinish();
        }
        // Returning true keeps the activity from running its default back handling, even before
        // the adapter is ready.
        return true;
    }
}
