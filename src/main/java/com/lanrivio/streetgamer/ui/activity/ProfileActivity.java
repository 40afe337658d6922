package com.lanrivio.streetgamer.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.ErrorInfo;
import com.lanrivio.streetgamer.data.UserData;
import com.lanrivio.streetgamer.net.GHttpClientResponseParser;
import com.lanrivio.streetgamer.ui.adapter.TimelineRecyclerViewAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.fragment.ManagementFragment;
import com.lanrivio.streetgamer.util.FragmentController;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.volley.VHttpClientListener;
import com.lanrivio.streetgamer.volley.VHttpClientUsage;

import org.json.JSONObject;

/**
 * Shows one page about a user, chosen by the page number StGamerUtil.startProfileActivity passes:
 * 0 the signed-in user's own channel, 2 profile editing, 4 follow management, 5 managers, 6 black
 * list, 7 the signed-in user's uploaded videos, and any other number (1) the user's channel. The
 * intent's extras are the pages' arguments: the user number, the UserData and the page number
 * under the keys the profile fragments read. When no UserData is passed it is fetched first, since
 * the pages read the whole profile. The screen closes when its page is closed.
 */
public class ProfileActivity extends BaseActivity {
    private static final String TAG = "GGOMA_" + ProfileActivity.class.getSimpleName();

    private static final String KEY_USER_NO = "tv.streetgamer.fragmentKEY_VALUE_USER_NO";
    private static final String KEY_USER_DATA = "tv.streetgamer.fragmentKEY_VALUE_USER_DATA";
    private static final String KEY_PAGE_NO = "EXTRA_VALUE_PROFILE_PAGE_NO";

    /**
     * The picture picked for the timeline write box of the own channel, until that page takes it.
     */
    private Uri mUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Every page is pushed on the back stack, so the screen is done once the stack is empty
        // again (a page's back press pops it).
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });

        // A page that was shown comes back with the screen; one still loading when the screen was
        // turned is asked for again.
        if (getSupportFragmentManager().findFragmentById(R.id.activity_profile_container) == null) {
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            UserData userData = args.getParcelable(KEY_USER_DATA);
            if (userData != null) {
                showPage(args, userData);
            } else {
                requestUserInfo(args);
            }
        }
    }

    private void requestUserInfo(final Bundle args) {
        VHttpClientUsage.getUserInfo(this, args.getString(KEY_USER_NO), "", new VHttpClientListener() {
            @Override
            public void onRequest() {
                GCommonUI.showProgressDialog(mAct);
            }

            @Override
            public void onSuccess(JSONObject response) {
                GCommonUI.dismissProgressDialog(mAct);
                if (isDestroyed()) return;
                UserData userData = GHttpClientResponseParser.parseUserData(response);
                if (userData == null) {
                    finish();
                    return;
                }
                args.putParcelable(KEY_USER_DATA, userData);
                showPage(args, userData);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                LogUtils.w(TAG, "requestUserInfo : " + error);
                GCommonUI.dismissProgressDialog(mAct);
                finish();
            }
        });
    }

    private void showPage(Bundle args, UserData userData) {
        String tag;
        String title = userData.getNickName();
        boolean ownHeader = false;
        switch (args.getInt(KEY_PAGE_NO, 1)) {
            case 0:
                tag = FragmentController.FRAGMENT_TYPE.PROFILE_MY;
                break;
            case 2:
                tag = FragmentController.FRAGMENT_TYPE.PROFILE_EDIT;
                title = getString(R.string.profile_home_menu_edit_profile);
                break;
            case 4:
                tag = FragmentController.FRAGMENT_TYPE.FOLLOW;
                ownHeader = true;
                break;
            case 5:
                tag = FragmentController.FRAGMENT_TYPE.MANAGEMENET;
                args.putString("tv.streetgamer.fragmentKEY_VALUE_TYPE", ManagementFragment.SHOW_TYPE.MANAGER);
                ownHeader = true;
                break;
            case 6:
                tag = FragmentController.FRAGMENT_TYPE.MANAGEMENET;
                args.putString("tv.streetgamer.fragmentKEY_VALUE_TYPE", ManagementFragment.SHOW_TYPE.BLACK);
                ownHeader = true;
                break;
            case 7:
                tag = FragmentController.FRAGMENT_TYPE.PROFILE_MY_VIDEO;
                ownHeader = true;
                break;
            default:
                tag = FragmentController.FRAGMENT_TYPE.USER_PROFILE;
                break;
        }

        // Pages with a back button and title of their own are shown without the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (ownHeader) {
                actionBar.hide();
            } else {
                actionBar.setTitle(title);
            }
        }

        FragmentController.getInstance().showFragment(tag, args, R.id.activity_profile_container, getSupportFragmentManager());
    }

    /**
     * Hands over the picture picked for the timeline write box once; null when none is waiting.
     */
    public Uri getUri() {
        Uri uri = mUri;
        mUri = null;
        return uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && requestCode == TimelineRecyclerViewAdapter.REQUEST_ATTACH_PICTURE) {
            mUri = data.getData();
        }

        // Pictures are picked through the activity (StGamerUtil.startGetPic), so the pages get the
        // results from here.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The edit page hands its result here when it is left: when the profile changed, the screens
     * showing the user's info are told to reload it; then the screen closes.
     */
    @Override
    public void onResultBundle(Bundle result) {
        if (result != null && result.getBoolean(FragmentController.BUNDLE_KEY.BOOLEAN_UPDATE_PROFILE, false)) {
            sendBroadcast(new Intent().setAction("tv.streetgamer.intent.action.ACTION_REFRESH_USER_INFO"));
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
