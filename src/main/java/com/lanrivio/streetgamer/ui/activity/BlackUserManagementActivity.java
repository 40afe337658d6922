package com.lanrivio.streetgamer.ui.activity;

import android.os.Bundle;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.fragment.BlackUserFragment;
import com.lanrivio.streetgamer.ui.listener.FragmentListener;

/**
 * The signed-in user's black list (BlackUserFragment): select users and take them off it.
 */
public class BlackUserManagementActivity extends BaseActivity implements FragmentListener {
    private static final String TAG = "GGOMA_" + BlackUserManagementActivity.class.getSimpleName();

    private BlackUserFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blackuser_management);
        setTitle(R.string.profile_home_menu_blacklsit_admin);
        if (savedInstanceState == null) {
            fragment = new BlackUserFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            fragment = (BlackUserFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    /** Back first ends the selection, then leaves. */
    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.isActionModeActive()) {
            fragment.finishActionMode();
        } else {
            super.onBackPressed();
        }
    }
}
