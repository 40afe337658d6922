/*
 * Connects InputPrivacyActivity's fields to the views in its layout and sends clicks on five of
 * them to its onClick. The constructor looks up each view by id, casts it to the field's type and,
 * for clickable ones, keeps the view and installs a DebouncingOnClickListener. unbind undoes all
 * of this and may run only once.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanrivio.streetgamer.R;

public class InputPrivacyActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so null marks a binding that is already undone.
   */
  private InputPrivacyActivity target;

  /**
   * These five fields hold the male, female, birth-year, location and OK views in turn, so unbind
   * can remove their listeners.
   */
  private View viewMaleBtn;

  private View viewFemaleBtn;

  private View viewBirthYear;

  private View viewLiveLocation;

  private View viewBtnOk;

  /**
   * The window's decor view is the search root, so each id can sit anywhere in the activity's
   * content.
   */
  public InputPrivacyActivity_ViewBinding(InputPrivacyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InputPrivacyActivity_ViewBinding(final InputPrivacyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent, and the description names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.male_btn, "field 'malebtn' and method 'onClick'");
    target.malebtn = Utils.castView(view, R.id.male_btn, "field 'malebtn'", AppCompatButton.class);
    viewMaleBtn = view;
    // Debouncing drops clicks that come right after an accepted one, so a quick double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.female_btn, "field 'femalebtn' and method 'onClick'");
    target.femalebtn = Utils.castView(view, R.id.female_btn, "field 'femalebtn'", AppCompatButton.class);
    viewFemaleBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.birth_year, "field 'birthYear' and method 'onClick'");
    target.birthYear = Utils.castView(view, R.id.birth_year, "field 'birthYear'", AppCompatButton.class);
    viewBirthYear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_location, "field 'liveLocation' and method 'onClick'");
    target.liveLocation = Utils.castView(view, R.id.live_location, "field 'liveLocation'", AppCompatButton.class);
    viewLiveLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views take no clicks, so lookup and cast happen in one step.
    target.privacy_text = Utils.findRequiredViewAsType(source, R.id.privacy_text, "field 'privacy_text'", TextView.class);
    target.privacyToolbar = Utils.findRequiredViewAsType(source, R.id.activity_privacy_toolbar, "field 'privacyToolbar'", Toolbar.class);
    target.scrollview_1 = Utils.findRequiredViewAsType(source, R.id.scrollview_1, "field 'scrollview_1'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
    target.btnOk = Utils.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    InputPrivacyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.malebtn = null;
    target.femalebtn = null;
    target.birthYear = null;
    target.liveLocation = null;
    target.privacy_text = null;
    target.privacyToolbar = null;
    target.scrollview_1 = null;
    target.btnOk = null;

    // Removing the listeners stops the views from keeping the activity reachable through them.
    viewMaleBtn.setOnClickListener(null);
    viewMaleBtn = null;
    viewFemaleBtn.setOnClickListener(null);
    viewFemaleBtn = null;
    viewBirthYear.setOnClickListener(null);
    viewBirthYear = null;
    viewLiveLocation.setOnClickListener(null);
    viewLiveLocation = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
