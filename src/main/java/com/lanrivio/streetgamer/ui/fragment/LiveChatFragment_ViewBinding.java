/*
 * Binds LiveChatFragment's views through Butter Knife. The constructor finds required views in the
 * source layout, assigns them to the target's fields and attaches debounced click listeners that
 * forward to target.onClick and target.onCandyButton. unbind reverses this by clearing the fields
 * and listeners, and it may run only once per binding.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrivio.streetgamer.R;

public class LiveChatFragment_ViewBinding implements Unbinder {
  private LiveChatFragment target;

  /**
   * The views that received click listeners are kept so unbind can detach those listeners.
   */
  private View fabChatForceBottomView;
  private View candyShopView;

  public LiveChatFragment_ViewBinding(final LiveChatFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.fab_chat_force_bottom, "field 'mFabActionChatForceBottom' and method 'onClick'");
    target.mFabActionChatForceBottom = Utils.castView(view, R.id.fab_chat_force_bottom, "field 'mFabActionChatForceBottom'", AppCompatImageView.class);
    fabChatForceBottomView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before it calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mEmojiButton = Utils.findRequiredViewAsType(source, R.id.view_live_chat_input_emoji, "field 'mEmojiButton'", AppCompatImageView.class);
    target.mRocketUpButton = Utils.findRequiredViewAsType(source, R.id.fragment_live_chat_rocket, "field 'mRocketUpButton'", AppCompatImageView.class);
    target.mFooterCandyRoot = Utils.findRequiredView(source, R.id.fragment_live_chat_footer_root, "field 'mFooterCandyRoot'");
    target.mFanClubView = Utils.findRequiredView(source, R.id.fragment_live_chat_fan_club, "field 'mFanClubView'");
    target.mDummyView = Utils.findRequiredView(source, R.id.fragment_live_chat_dummy, "field 'mDummyView'");
    // The candy shop view has no field on the target; it is kept only so its click listener can be
    // removed.
    view = Utils.findRequiredView(source, R.id.view_live_chat_input_candy_shop, "method 'onCandyButton'");
    candyShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCandyButton(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LiveChatFragment target = this.target;
    // Because target is set to null on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFabActionChatForceBottom = null;
    target.mEmojiButton = null;
    target.mRocketUpButton = null;
    target.mFooterCandyRoot = null;
    target.mFanClubView = null;
    target.mDummyView = null;

    // Removing the listeners drops their references to the target fragment.
    fabChatForceBottomView.setOnClickListener(null);
    fabChatForceBottomView = null;
    candyShopView.setOnClickListener(null);
    candyShopView = null;
  }
}
