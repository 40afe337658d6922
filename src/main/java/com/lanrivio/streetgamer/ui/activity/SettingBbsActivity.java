package com.lanrivio.streetgamer.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lanrivio.streetgamer.data.BbsData;
import com.lanrivio.streetgamer.ui.fragment.SettingBbsFragment;

/**
 * A board owner's settings (DiscussionListActivity's menu, request 3012): hosts SettingBbsFragment
 * for the board handed in EXTRA_VALUE_BBS_DATA. Going back hands the board, as the settings left
 * it, back to the list; a deleted board answers with ACTION_FINISH_ACTIVITY instead (the fragment).
 */
public class SettingBbsActivity extends BaseActivity {

    private static final String EXTRA_BBS_DATA = "tv.streetgamer.intent.extra.EXTRA_VALUE_BBS_DATA";

    private BbsData currentBbsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentBbsData = getIntent().getParcelableExtra(EXTRA_BBS_DATA);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, SettingBbsFragment.getInstance(currentBbsData))
                    .commit();
        }
    }

    public BbsData getCurrentBbsData() {
        return currentBbsData;
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(EXTRA_BBS_DATA, currentBbsData);
        setResult(RESULT_OK, data);
        super.onBackPressed();
    }
}
