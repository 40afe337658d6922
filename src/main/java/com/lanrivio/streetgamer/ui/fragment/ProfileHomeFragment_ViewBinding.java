/*
 * Binds views from an inflated profile layout into a ProfileHomeFragment's fields and later clears
 * them. The constructor looks up each view by id under the given root and stores it on the
 * fragment, and unbind sets the same fields back to null. The expected order is one construction
 * per inflated layout and then a single unbind call, since a second unbind throws.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;

public class ProfileHomeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are bound; it stays non-null until unbind, and null afterwards marks
   * the bindings as cleared.
   */
  private ProfileHomeFragment target;

  /**
   * The source must be a root holding every listed id, because each findRequiredView lookup throws
   * if a view is missing or has the wrong type; the quoted field name only labels that error.
   */
  public ProfileHomeFragment_ViewBinding(ProfileHomeFragment target, View source) {
    this.target = target;

    target.mThumbnailImageView = Utils.findRequiredViewAsType(source, R.id.f_profile_thumbnail, "field 'mThumbnailImageView'", RoundedAppCompatImageView.class);
    target.mBadgeImageView = Utils.findRequiredViewAsType(source, R.id.f_profile_badge, "field 'mBadgeImageView'", AppCompatImageView.class);
    target.mLevelTextView = Utils.findRequiredViewAsType(source, R.id.f_profile_level, "field 'mLevelTextView'", TextView.class);
    target.mNickNameTextView = Utils.findRequiredViewAsType(source, R.id.f_profile_nickname, "field 'mNickNameTextView'", TextView.class);
    target.mGradeTextView = Utils.findRequiredViewAsType(source, R.id.f_profile_grade, "field 'mGradeTextView'", TextView.class);
    target.mFollowCountTextView = Utils.findRequiredViewAsType(source, R.id.f_profile_follow_cnt, "field 'mFollowCountTextView'", TextView.class);
    target.mBoardCountTextView = Utils.findRequiredViewAsType(source, R.id.f_profile_boardcast_cnt, "field 'mBoardCountTextView'", TextView.class);
    target.mLikeCountTextView = Utils.findRequiredViewAsType(source, R.id.f_profile_like_cnt, "field 'mLikeCountTextView'", TextView.class);
    target.mMenuList = Utils.findRequiredViewAsType(source, R.id.f_profile_menu_list, "field 'mMenuList'", RecyclerView.class);
    target.mSettingBtn = Utils.findRequiredViewAsType(source, R.id.f_profile_setting, "field 'mSettingBtn'", AppCompatImageView.class);
    // The login, logout and jelly roots are bound as plain View, so no type check is made for
    // them.
    target.mLoginView = Utils.findRequiredView(source, R.id.f_profile_login_view, "field 'mLoginView'");
    target.mLogoutView = Utils.findRequiredView(source, R.id.f_profile_logout_view, "field 'mLogoutView'");
    target.mUserCandy = Utils.findRequiredViewAsType(source, R.id.f_profile_candy_value, "field 'mUserCandy'", TextView.class);
    target.mUserJelly = Utils.findRequiredViewAsType(source, R.id.f_profile_jelly_value, "field 'mUserJelly'", TextView.class);
    target.mJellyRoot = Utils.findRequiredView(source, R.id.f_profile_jelly, "field 'mJellyRoot'");
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled first, so any later unbind finds null and throws
    // instead of clearing twice.
    ProfileHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field keeps the fragment from holding views after their layout is gone.
    target.mThumbnailImageView = null;
    target.mBadgeImageView = null;
    target.mLevelTextView = null;
    target.mNickNameTextView = null;
    target.mGradeTextView = null;
    target.mFollowCountTextView = null;
    target.mBoardCountTextView = null;
    target.mLikeCountTextView = null;
    target.mMenuList = null;
    target.mSettingBtn = null;
    target.mLoginView = null;
    target.mLogoutView = null;
    target.mUserCandy = null;
    target.mUserJelly = null;
    target.mJellyRoot = null;
  }
}
