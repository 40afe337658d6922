/*
 * Binds the five @BindView fields of EventPagerDialogFragment from its inflated root by view id.
 * Each lookup is required and checked against the field's type, and the field name goes into the
 * error message if it fails. unbind nulls those fields and the target.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.lanrivio.streetgamer.R;

public class EventPagerDialogFragment_ViewBinding implements Unbinder {
  private EventPagerDialogFragment target;

  public EventPagerDialogFragment_ViewBinding(EventPagerDialogFragment target, View source) {
    this.target = target;

    // Runs from ButterKnife.bind in onCreateView, so every one of these ids must exist in
    // fragment_event_pager_dialog.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mBtnClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mBtnClose'", AppCompatButton.class);
    target.mBtnCloseToday = Utils.findRequiredViewAsType(source, R.id.close_today, "field 'mBtnCloseToday'", AppCompatButton.class);
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.next, "field 'mBtnNext'", AppCompatButton.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
  }

  @Override
  public void unbind() {
    EventPagerDialogFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mBtnClose = null;
    target.mBtnCloseToday = null;
    target.mBtnNext = null;
    target.mTabs = null;
  }
}
