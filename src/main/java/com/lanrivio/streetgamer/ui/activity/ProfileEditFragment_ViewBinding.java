/*
 * Connects ProfileEditFragment's fields to the views in its layout and sends clicks on the
 * description and the four SNS rows to its onClick. The constructor looks up each view by id and
 * casts it to the field's type; the clickable ones are kept so unbind can remove their listeners.
 * unbind undoes all of this and may run only once.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.customui.RoundedAppCompatImageView;

public class ProfileEditFragment_ViewBinding implements Unbinder {
  private ProfileEditFragment target;

  /**
   * The description, Facebook, Instagram, Band and Kakao views in turn.
   */
  private View viewUserDescription;

  private View viewFacebook;

  private View viewInstagram;

  private View viewBand;

  private View viewKakao;

  public ProfileEditFragment_ViewBinding(final ProfileEditFragment target, View source) {
    this.target = target;

    View view;
    target.imgviewUserThumb = Utils.findRequiredViewAsType(source, R.id.imgview_profile_edit_user_thumb, "field 'imgviewUserThumb'", RoundedAppCompatImageView.class);
    target.txtviewUserName = Utils.findRequiredViewAsType(source, R.id.txtview_profile_edit_username, "field 'txtviewUserName'", TextView.class);
    target.txtviewUserEmail = Utils.findRequiredViewAsType(source, R.id.txtview_profile_edit_email, "field 'txtviewUserEmail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txtview_profile_edit_user_description, "field 'txtviewUserDescription' and method 'onClick'");
    target.txtviewUserDescription = Utils.castView(view, R.id.txtview_profile_edit_user_description, "field 'txtviewUserDescription'", TextView.class);
    viewUserDescription = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtviewUserColor = Utils.findRequiredViewAsType(source, R.id.txtview_profile_edit_user_color, "field 'txtviewUserColor'", TextView.class);
    target.mBackgroundImage = Utils.findRequiredViewAsType(source, R.id.f_profile_edit_background, "field 'mBackgroundImage'", AppCompatImageView.class);
    target.mBackgroundCover = Utils.findRequiredView(source, R.id.f_profile_edit_background_cover, "field 'mBackgroundCover'");
    view = Utils.findRequiredView(source, R.id.txtview_profile_sns_facebook, "field 'txtviewFacebook' and method 'onClick'");
    target.txtviewFacebook = Utils.castView(view, R.id.txtview_profile_sns_facebook, "field 'txtviewFacebook'", TextView.class);
    viewFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtview_profile_sns_instagram, "field 'txtviewInstagram' and method 'onClick'");
    target.txtviewInstagram = Utils.castView(view, R.id.txtview_profile_sns_instagram, "field 'txtviewInstagram'", TextView.class);
    viewInstagram = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtview_profile_sns_band, "field 'txtviewBand' and method 'onClick'");
    target.txtviewBand = Utils.castView(view, R.id.txtview_profile_sns_band, "field 'txtviewBand'", TextView.class);
    viewBand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtview_profile_sns_kakao, "field 'txtviewKakao' and method 'onClick'");
    target.txtviewKakao = Utils.castView(view, R.id.txtview_profile_sns_kakao, "field 'txtviewKakao'", TextView.class);
    viewKakao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEditNickname = Utils.findRequiredViewAsType(source, R.id.f_profile_edit_nickname, "field 'mEditNickname'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgviewUserThumb = null;
    target.txtviewUserName = null;
    target.txtviewUserEmail = null;
    target.txtviewUserDescription = null;
    target.txtviewUserColor = null;
    target.mBackgroundImage = null;
    target.mBackgroundCover = null;
    target.txtviewFacebook = null;
    target.txtviewInstagram = null;
    target.txtviewBand = null;
    target.txtviewKakao = null;
    target.mEditNickname = null;

    viewUserDescription.setOnClickListener(null);
    viewUserDescription = null;
    viewFacebook.setOnClickListener(null);
    viewFacebook = null;
    viewInstagram.setOnClickListener(null);
    viewInstagram = null;
    viewBand.setOnClickListener(null);
    viewBand = null;
    viewKakao.setOnClickListener(null);
    viewKakao = null;
  }
}
