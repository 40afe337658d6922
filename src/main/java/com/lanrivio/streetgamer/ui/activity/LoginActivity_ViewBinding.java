/*
 * Looks up LoginActivity's views by id under a source view and assigns them to its fields, and
 * unbind nulls the same fields again.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lanrivio.streetgamer.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target) {
        // Searches from the window's decor view, so it only finds the views once the activity's
        // content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // A missing id makes findRequiredView throw with the quoted field name in its message; the
        // AsType variants also cast the view to the given class.
        target.mRootView = Utils.findRequiredView(source, R.id.rootview, "field 'mRootView'");
        target.mLoginFormView = Utils.findRequiredView(source, R.id.sign_in_form, "field 'mLoginFormView'");
        target.mProgressView = Utils.findRequiredView(source, R.id.login_progress, "field 'mProgressView'");
        target.mGoogleSignInButton = Utils.findRequiredViewAsType(source, R.id.google_sign_in_button, "field 'mGoogleSignInButton'", AppCompatButton.class);
        target.mLogoView = Utils.findRequiredViewAsType(source, R.id.ic_logo_view, "field 'mLogoView'", AppCompatImageView.class);
        target.mToToLoadView = Utils.findRequiredViewAsType(source, R.id.toto_loading_view, "field 'mToToLoadView'", LottieAnimationView.class);
        target.mTwitchSignInButton = Utils.findRequiredViewAsType(source, R.id.twitch_sign_in_button, "field 'mTwitchSignInButton'", AppCompatButton.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws, because the first one nulls target before it clears the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to these views.
        target.mRootView = null;
        target.mLoginFormView = null;
        target.mProgressView = null;
        target.mGoogleSignInButton = null;
        target.mLogoView = null;
        target.mToToLoadView = null;
        target.mTwitchSignInButton = null;
    }
}
