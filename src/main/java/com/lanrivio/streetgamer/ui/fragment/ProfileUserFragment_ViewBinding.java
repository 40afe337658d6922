/*
 * Binds ProfileUserFragment's refreshLayout field to the R.id.refreshlayout view in the
 * constructor and clears it again in unbind. Because unbind nulls target on its first call, a
 * second call throws IllegalStateException.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrivio.streetgamer.R;

public class ProfileUserFragment_ViewBinding implements Unbinder {
  private ProfileUserFragment target;

  public ProfileUserFragment_ViewBinding(ProfileUserFragment target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ProfileUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
  }
}
