/*
 * Binds the wide-mode activity's chat, web view and candy-footer views to its fields and sends
 * five of their clicks to the activity's single onClick. The constructor looks up every view, and
 * unbind later undoes each step in the same order. Each clickable view is also kept in a private
 * field, so unbind can detach its listener. This matters for the candy shop and close buttons,
 * which have no field on the activity. Lookups that find no view throw right away, so the layout
 * must hold every listed id.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrivio.streetgamer.R;

/**
 * Binding object for one activity instance. It keeps that instance until unbind and must not be
 * reused after it.
 */
public class WideModeActivity_ViewBinding implements Unbinder {
  private WideModeActivity target;

  /**
   * Clickable views are kept here only so unbind can clear their listeners. The activity fields
   * may already be null by then.
   */
  private View viewBtnSendChat;

  private View viewEmojiButton;

  private View viewCandyWideView;

  private View viewCandyShop;

  private View viewCloseCandyItem;

  /**
   * Binds against the window's decor view, so ids are searched through the whole window content,
   * not one subtree.
   */
  public WideModeActivity_ViewBinding(WideModeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WideModeActivity_ViewBinding(final WideModeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView and its typed variants throw IllegalStateException when the id is missing.
    // The quoted text names the field and goes into that message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWideWebView, "field 'mWebView'", WebView.class);
    target.edittxtChat = Utils.findRequiredViewAsType(source, R.id.edittxt_video_live_chat_input, "field 'edittxtChat'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.chatLayout = Utils.findRequiredView(source, R.id.chat_layout, "field 'chatLayout'");
    view = Utils.findRequiredView(source, R.id.btn_video_live_chat_send, "field 'btnSendChat' and method 'onClick'");
    target.btnSendChat = Utils.castView(view, R.id.btn_video_live_chat_send, "field 'btnSendChat'", AppCompatImageView.class);
    viewBtnSendChat = view;
    // DebouncingOnClickListener ignores further clicks until it is re-enabled on the main thread,
    // so a fast double tap reaches onClick once. Every handler here calls the same onClick, which
    // must tell the buttons apart by the view or its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_live_chat_input_emoji, "field 'mEmojiButton' and method 'onClick'");
    target.mEmojiButton = Utils.castView(view, R.id.view_live_chat_input_emoji, "field 'mEmojiButton'", AppCompatImageView.class);
    viewEmojiButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFooterCandyRoot = Utils.findRequiredView(source, R.id.fragment_live_chat_footer_root, "field 'mFooterCandyRoot'");
    view = Utils.findRequiredView(source, R.id.candy_wide_view, "field 'mFooterCandyRootWide' and method 'onClick'");
    target.mFooterCandyRootWide = view;
    viewCandyWideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mFullLayout = Utils.findRequiredView(source, R.id.full_layout, "field 'mFullLayout'");
    target.txtviewUserCnt = Utils.findRequiredViewAsType(source, R.id.txtview_user_cnt, "field 'txtviewUserCnt'", TextView.class);
    target.chatLayoutIndicator = Utils.findRequiredViewAsType(source, R.id.chat_layout_indicator, "field 'chatLayoutIndicator'", LinearLayout.class);
    // This view and the one below only get a click handler and no activity field. Their references
    // live only in this binding.
    view = Utils.findRequiredView(source, R.id.view_live_chat_input_candy_shop, "method 'onClick'");
    viewCandyShop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.i_footer_close_candy_item, "method 'onClick'");
    viewCloseCandyItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WideModeActivity target = this.target;
    // A second unbind throws, because target is cleared first. Callers must pair exactly one
    // unbind with each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.edittxtChat = null;
    target.recyclerView = null;
    target.chatLayout = null;
    target.btnSendChat = null;
    target.mEmojiButton = null;
    target.mFooterCandyRoot = null;
    target.mFooterCandyRootWide = null;
    target.mFullLayout = null;
    target.txtviewUserCnt = null;
    target.chatLayoutIndicator = null;

    // Listeners are removed so that the detached views no longer refer back to the activity
    // through the anonymous handlers.
    viewBtnSendChat.setOnClickListener(null);
    viewBtnSendChat = null;
    viewEmojiButton.setOnClickListener(null);
    viewEmojiButton = null;
    viewCandyWideView.setOnClickListener(null);
    viewCandyWideView = null;
    viewCandyShop.setOnClickListener(null);
    viewCandyShop = null;
    viewCloseCandyItem.setOnClickListener(null);
    viewCloseCandyItem = null;
  }
}
