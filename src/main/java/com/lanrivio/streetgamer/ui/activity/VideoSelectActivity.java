/*
 * Hosts a video list screen: it hides the action bar title, inflates the list layout, then
 * attaches the ad view to the activity's root view and calls startVideoListFragment.
 * onActivityResult routes Google account picking and authorization results to the SGRGoogle
 * singleton, and returns early only for successful 1001/1002 results. Two private helpers check
 * whether the signed-in account may upload to YouTube and show a delete/share popup for a recorded
 * video.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.fragment.BaseFragment;
import com.lanrivio.streetgamer.ui.fragment.MyRecordedVideoFragment;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import lab.ggoma.external.SGRGoogle;

public class VideoSelectActivity extends BaseFragment {

    private static final String TAG = VideoSelectActivity.class.getSimpleName();
    private MediaScannerConnection mediaScanner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is hidden before the layout is inflated, so the action bar shows no title for
        // this screen.
        ActionBar actionBar = mAct.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        View v = inflater.inflate(R.layout.activity_search_video_list, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        settingUI();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Request 1000 with OK signs in with the picked account name, and a cancel is passed to
     * handleAuthorizeResult. Requests 1001 and 1002 with OK are handled and return before super.
     * Every other case reaches super.onActivityResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SGRGoogle sgrGoogle = SGRGoogle.getInstance();
        if (1000 == requestCode) {
            if (mAct.RESULT_OK == resultCode) {
                String name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                sgrGoogle.signin(mAct, name);
            } else if (Activity.RESULT_CANCELED == resultCode) {
                sgrGoogle.handleAuthorizeResult(resultCode, data);
            }
        } else {
            if (1001 == requestCode || 1002 == requestCode) {
                if (mAct.RESULT_OK == resultCode) {
                    sgrGoogle.handleAuthorizeResult(resultCode, data);
                    return;
                }
            }
            if (3007 == resultCode) {
                LogUtils.n(TAG,"REQEST_VIDEO_TRIMMER");
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void settingUI() {
        // The ad view is looked up from the whole window's root view rather than this fragment's
        // own view.
        StGamerUtil.setAdView(mAct.getWindow().getDecorView().getRootView());

        startVideoListFragment();
    }

    private void startVideoListFragment() {
    }

    /**
     * A Google service type returns true at once. Any other type returns true only when a
     * non-empty extra YouTube account is stored; for example, another type with an empty value
     * returns false.
     */
    private boolean isEnableFacebookUserYoutubeUpload() {
        if (TrayPreferenceUtils.getString(mAct,
                "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE").equals(
                "google") == false) {
            String extraYoutubeAccount = TrayPreferenceUtils.getString(mAct,
                    "tv.streetgamer.preference.KEY_USER_NON_GOOGLE_EXTRA_YOUTUBE_ACCOUNT");

            if (null == extraYoutubeAccount || extraYoutubeAccount.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Delete forwards to recordedVideoFragment.onItemClick with the anchor view, position 0 and id
     * 0. Share passes the video's path to the share activity. The listener is attached after show,
     * which still works because a click only comes later.
     */
    private void showPopupMenu(View v, VideoData video, MyRecordedVideoFragment recordedVideoFragment) {
        PopupMenu popupMenu = new PopupMenu(mAct, v);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.videolist_popup_menu, popupMenu.getMenu());

        popupMenu.show();

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_videolist_delete:
                        if (recordedVideoFragment != null) {
                            recordedVideoFragment.onItemClick(null, v, 0, 0);
                        }
                        break;
                    case R.id.menu_videolist_share:
                        String path = video.getVideoPath();
                        StGamerUtil.startShareVideoActivity(mAct, path);

                        break;
                }

                // Returning true marks every item click as consumed, including ids matched by
                // neither case.
                return true;
            }
        });
    }
}
