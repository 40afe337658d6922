/*
 * Reads the current user's daily login reward from Tray preferences, shows it in a message, and
 * clears the stored value when the popup is dismissed by its button or by the back key. The
 * preference key is built in onViewCreated and kept in mPointKey, so close writes to the same
 * entry that was read.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

/**
 * The daily popup: tells the user the points paid for today's first login. The amount is the one
 * the login check stored under KEY_LOGIN_POINT plus the user number; closing the popup clears it
 * so it is told once.
 */
public class DailyFragment extends BaseFragment implements BaseActivity.OnBackPressedListener {

    private String mPointKey;

    public static DailyFragment newInstance(@Nullable Bundle args) {

        DailyFragment fragment = new DailyFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_daily, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String userNo = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NO");
        // The key is per user: user number "7" gives KEY_LOGIN_POINT7 at the end, so each account
        // on the device has its own pending amount.
        mPointKey = "tv.streetgamer.preference.KEY_LOGIN_POINT" + userNo;
        String point = TrayPreferenceUtils.getString(mAct, mPointKey);

        TextView message = view.findViewById(R.id.f_daily_message);
        message.setText(getString(R.string.daily_login_point, point));

        view.findViewById(R.id.f_daily_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void close() {
        // Overwrites the amount with an empty string before leaving, so the same value is not read
        // back later.
        TrayPreferenceUtils.setString(mAct, mPointKey, "");
        onFinish();
    }

    @Override
    public boolean onBackPressed() {
        close();
        return true;
    }
}
