/*
 * Lists device videos from the media store whose file path lies under the external storage root,
 * newest first, in a cursor-backed list, and lets the user play, share, select, delete or upload
 * them. Row buttons play a video, open a popup menu, or open the upload screen for YouTube (type
 * 0) or StreetGamer (type 1). Tapping rows toggles media store ids in the adapter's selection set,
 * which shows the top select-all and delete buttons. List refreshes and UI updates go through a
 * handler made in onCreate. A local broadcast receiver, active between onResume and onPause,
 * launches Google auth intents whose results return through onActivityResult.
 */
package com.lanrivio.streetgamer.ui.fragment;

import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.Group;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;
import com.lanrivio.streetgamer.ui.activity.MainActivity;
import com.lanrivio.streetgamer.ui.adapter.VideoCursorAdapter;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.FragmentController;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.MediaScannerManager;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

import lab.ggoma.external.SGRGoogle;
import lab.ggoma.external.auth.AuthGoogle;

/**
 * [녹화영상]
 *
 * 1. 녹화 완료된 영상을 리스트로 보여줍니다.
 */
public class MyRecordedVideoFragment extends BaseFragment implements AdapterView.OnItemClickListener, BaseActivity.OnBackPressedListener {
    /**
     * Tag passed to LogUtils by this fragment's log calls.
     */
    private static final String TAG = "MyRecordedVideoFragment";

    // 핸들러 번호
    private static final int HANDLER_GET_VIDEO_LIST             = 0;
    private static final int HANDLER_GET_REFRESH_LIST           = 1;
    private static final int HANDLER_LIST_DATA_SET_CHANGED      = 2;
    private static final int HANDLER_SHOW_REFRESH_PROGRESS      = 3;
    private static final int HANDLER_DISMISS_REFRESH_PROGRESS   = 4;
    private static final int HANDLER_FINISH_ACTION_MODE         = 5;

    /**
     * The adapter holds the cursor currently shown, and its getDeleteItemHash set is the shared
     * selection of media store ids used by row taps, select-all and delete.
     */
    VideoCursorAdapter adapter;
    /**
     * Most recent cursor returned by getVideoCursor; kept so the next query and onDestroy can
     * close it when the adapter is not showing it.
     */
    private Cursor cursor;
    private ListView listview;
    private TextView txtviewEmpty;
    private Group mTopBtnGroup;

    // 핸들러
    Handler handler = null;
    /**
     * Callback passed to StaticHandlerFactory.create in onCreate; the handler built from it runs
     * this switch for each posted code.
     */
    private final StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case HANDLER_GET_VIDEO_LIST:
                    break;
                case HANDLER_GET_REFRESH_LIST:
                    refreshList();
                    break;
                // Posted after refreshList and after each successful media store delete; it
                // redraws the rows from the adapter's cursor and then updates the empty-view text.
                case HANDLER_LIST_DATA_SET_CHANGED:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    // UI갱신
                    visibleEmptyView();

                    // 프로그래스 감추기.
                    handler.sendEmptyMessage(HANDLER_DISMISS_REFRESH_PROGRESS);
                    break;

                case HANDLER_SHOW_REFRESH_PROGRESS:
                    break;
                case HANDLER_DISMISS_REFRESH_PROGRESS:
                    break;
                // Leaves selection mode: changeMode(true) matches what onItemClick passes when
                // nothing is selected, and the select-all/delete group is hidden.
                case HANDLER_FINISH_ACTION_MODE:
                    if (adapter != null) {
                        adapter.changeMode(true);
                        adapter.notifyDataSetChanged();
                    }
                    if (mTopBtnGroup != null) {
                        mTopBtnGroup.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    // [방송콜백] 업데이트
    private UploadBroadcastReceiver broadcastReceiver;

    /**
     * When args is null no arguments are set, so onAttach skips the title step.
     */
    public static MyRecordedVideoFragment newInstance(Bundle args) {
        MyRecordedVideoFragment fragment = new MyRecordedVideoFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast throws ClassCastException unless the host activity is a BaseActivity.
        mAct = (BaseActivity) activity;

        if (getArguments() != null) {
            // 타이틀명
            String title = getArguments().getString("tv.streetgamer.fragmentKEY_VALUE_TITLE", "");
            if (!TextUtils.isEmpty(title))
                mAct.restoreActionBar(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before onCreateView and onViewCreated post messages to it.
        handler = StaticHandlerFactory.create(newHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_recorded_video_list, container, false);


        // 백버튼
        AppCompatImageView imgviewBack = rootView.findViewById(R.id.fragment_my_recorded_video_list_back);
        // The back arrow calls onFinish, the same action as onBackPressed.
        imgviewBack.setOnClickListener((v)-> onFinish());
        // RTL 레이아웃 대응
        if (DeviceUtils.isRTL()) {
            // Turning the arrow 180 degrees mirrors it for right-to-left layouts.
            imgviewBack.setRotation(180);
        }

        // 프로그래스
        handler.sendEmptyMessage(HANDLER_SHOW_REFRESH_PROGRESS);

        // 빈 화면
        txtviewEmpty = rootView.findViewById(R.id.txtview_empty_view);

        // 비디오 리스트
        listview = rootView.findViewById(android.R.id.list);
        listview.setVerticalScrollBarEnabled(false);

        // 어댑터
        if (adapter != null) {
            // If the view is rebuilt while the fragment keeps its old adapter, the old cursor is
            // detached and closed before a new adapter replaces it.
            Cursor oldCursor = adapter.swapCursor(null);
            if (oldCursor != null) {
                oldCursor.close();
            }
        }
        // The new adapter starts without a cursor; refreshList, called from onViewCreated,
        // supplies the first one.
        adapter = new VideoCursorAdapter(mAct, null, true);
        // One listener serves every row button, chosen by view id; each button carries its
        // VideoData under tag_holder_video_info, and a button without it is ignored.
        adapter.setOnClickListener((v)->{
            int viewId = v.getId();
            if (viewId == R.id.imgview_row_video_list_play_btn) {
                // 영상 재생 플레이버튼 클릭 시
                VideoData data = (VideoData) v.getTag(R.string.tag_holder_video_info);
                if (data == null)
                    return;
                String videoPath = data.getVideoPath();
                StGamerUtil.startExternalVideoPlayer(mAct, videoPath);
            } else if (viewId == R.id.imgview_row_video_list_popup_menu) {
                // 팝업 메뉴 버튼

                VideoData data = (VideoData) v.getTag(R.string.tag_holder_video_info);
                if (data == null)
                    return;
                String videoPath = data.getVideoPath();
                // A row whose path is set but whose file is gone is removed from the media store
                // by its cursor-id tag, with a toast, and no popup is shown; an empty path skips
                // this check.
                if (!TextUtils.isEmpty(videoPath)) {
                    // 비디오 파일이 존재하는지 체크.
                    boolean b = (new File(videoPath)).exists();
                    if (!b) {
                        // 파일이 삭제된 비디오는 미디어스토어에서도 삭제한다.
                        deleteVideoDataInMediaStore((Long) v.getTag(R.string.tag_holder_video_cursor_id));
                        GCommonUI.showToast(mAct, R.string.msg_select_video_list_exist_file_delete);
                        return;
                    }
                }
                showPopupMenu(v, data);
            } else if (viewId == R.id.txtview_row_video_list_upload) {
                // 페이스북 아이디 사용자는 유튜브 계정연동 해야 함.
                if (!isEnableFacebookUserYoutubeUpload()) {
                    // Non-Google users with no linked YouTube account get a dialog instead of the
                    // upload screen; confirming starts Google auth, and on success the account
                    // name is stored under the key that isEnableFacebookUserYoutubeUpload reads,
                    // so the next tap passes.
                    GCommonUI.showAlertDialog(mAct, new AlertDialog.Builder(mAct)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SGRGoogle.getInstance().authGoogleAccount(mAct, null);
                                    SGRGoogle.getInstance().setAuthGoogleListener(new AuthGoogle.AuthGoogleListener() {
                                        @Override
                                        public void setAuthenticationSuccess(String accessToken, String accountName, String accoutPhotoPath) {
                                            // 타 로그인 시 유튜브 계정 연동했음을 알리기.
                                            TrayPreferenceUtils.setString(mAct, "tv.streetgamer.preference.KEY_USER_NON_GOOGLE_EXTRA_YOUTUBE_ACCOUNT", accountName);
                                            GCommonUI.showToast(mAct, R.string.msg_select_video_youtube_account_success);
                                        }

                                        @Override
                                        public void setAuthenticationFailed(String errorString) {
                                            Log.d("GGOMA", "setAuthenticationFailed IN");
                                        }
                                    });
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setTitle(R.string.dialog_title_noti)
                            .setMessage(R.string.dialog_msg_facebookuser_youtube_account_disable));
                    return;
                }

                // Type 0 opens the upload screen for YouTube.
                VideoData data = (VideoData) v.getTag(R.string.tag_holder_video_info);
                if (data == null)
                    return;
                // 유튜브 업로드
                showUploadFragment(data, 0);
            } else if (viewId == R.id.txtview_row_video_list_upload_stgamer) {
                // Type 1 opens the upload screen for StreetGamer.
                VideoData data = (VideoData) v.getTag(R.string.tag_holder_video_info);
                if (data == null)
                    return;
                // 스트리트게이머 업로드
                showUploadFragment(data, 1);
            }
        });
        listview.setAdapter(adapter);

        // 상단 버튼
        mTopBtnGroup = rootView.findViewById(R.id.fragment_my_recorded_video_list_top_ui);

        // 전체선택
        AppCompatImageView imgviewAllSelect = rootView.findViewById(R.id.fragment_my_recorded_video_list_all_select);
        // Toggles select-all by comparing the row count with the selection size: with 5 rows and 2
        // selected, b is true, selectAll(true) runs and its result is shown in a toast; with 5
        // rows and 5 selected, b is false, selectAll(false) runs and action mode is finished.
        imgviewAllSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    int listCount = adapter.getCount();
                    int deleteCount = adapter.getDeleteItemHash().size();

                    LogUtils.n(TAG, "listCount : " + listCount);
                    LogUtils.n(TAG, "deleteCount : " + deleteCount);

                    // 전체선택을 하기 위해선 deleteHash 갯수가 listCount와 다를 때.
                    boolean b = !(listCount == deleteCount);
                    int allSelect = adapter.selectAll(b);
                    if (b) {
                        String resStr = String.format(getString(R.string.msg_select_video), String.valueOf(allSelect));
                        GCommonUI.showToast(mAct, resStr);
                    } else {
                        handler.sendEmptyMessage(HANDLER_FINISH_ACTION_MODE);
                    }
                }
            }
        });

        // 삭제
        AppCompatImageView imgviewDelete = rootView.findViewById(R.id.fragment_my_recorded_video_list_delete);
        // Acts only when at least one row is selected; the confirmation message shows the selected
        // count, and the dialog can only be closed by its buttons.
        imgviewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    HashSet<Long> deleteItemHash = adapter.getDeleteItemHash();
                    if (deleteItemHash.size() > 0) {
                        String str = String.format(getString(R.string.msg_selected_video_delete_confirm), String.valueOf(deleteItemHash.size()));
                        AlertDialog.Builder builder = new AlertDialog.Builder(mAct)
                                .setMessage(str)
                                .setNegativeButton(android.R.string.cancel, (dlg, whichButton) -> {
                                })
                                .setPositiveButton(android.R.string.ok, (dlg, whichButton) -> {
                                    // Media store deletes run off the main thread. The progress
                                    // and finish-action-mode messages are posted through the
                                    // handler so that the UI work happens on the handler's thread.
                                    // The set is the adapter's own selection set, so it is copied
                                    // and cleared here, which also clears the adapter's selection
                                    // state.
                                    final HashSet<Long> deleteIds = new HashSet<>(deleteItemHash);
                                    deleteItemHash.clear();
                                    // Each deleteVideoDataInMediaStore call starts its own thread,
                                    // so this loop only launches the deletes; every delete that
                                    // succeeds later posts LIST_DATA_SET_CHANGED on its own.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            handler.sendEmptyMessage(HANDLER_SHOW_REFRESH_PROGRESS);
                                            if (deleteIds.size() > 0) {
                                                Iterator iter = deleteIds.iterator();
                                                while (iter.hasNext()) {
                                                    long mediaStoreId = (Long) iter.next();
                                                    deleteVideoDataInMediaStore(mediaStoreId);
                                                }
                                            }
                                            handler.sendEmptyMessage(HANDLER_FINISH_ACTION_MODE);
                                            handler.sendEmptyMessage(HANDLER_DISMISS_REFRESH_PROGRESS);
                                        }
                                    }).start();
                                }).setCancelable(false);
                        GCommonUI.showAlertDialog(mAct, builder);
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs once the view exists, because refreshList needs the adapter and the handler's
        // update needs txtviewEmpty.
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver listens only for the RequestAuth action and only while the fragment is
        // resumed; onPause unregisters it.
        if (broadcastReceiver == null) {
            broadcastReceiver = new UploadBroadcastReceiver();
        }

        IntentFilter filter = new IntentFilter("com.lanrivio.streetgamer.RequestAuth");
        LocalBroadcastManager.getInstance(mAct).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SGRGoogle sgrGoogle = SGRGoogle.getInstance();

        // Code 1000 is the account picker: OK signs in with the chosen account name, and cancel
        // passes the result to handleAuthorizeResult. Codes 1001 to 1003 are forwarded only on
        // RESULT_OK. A result code of 3007 with any other request is only logged.
        if (requestCode == 1000) {
            // 구글계정 선택(로그인)
            if (resultCode == Activity.RESULT_OK) {
                // On RESULT_OK the result Intent is read without a null check.
                String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                sgrGoogle.signin(mAct, accountName);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // 구글계정을 선택하지 않은 경우.
                sgrGoogle.handleAuthorizeResult(resultCode, data);
            }
        } else if ((requestCode == 1001 || requestCode == 1002 || requestCode == 1003) && resultCode == Activity.RESULT_OK) {
            // 구글계정 인증.
            sgrGoogle.handleAuthorizeResult(resultCode, data);
        } else if (resultCode == 3007) {
            // 영상 편집 완료
            LogUtils.n(TAG, "REQEST_VIDEO_TRIMMER");
        }
    }

    /**
     * The new cursor is swapped in only when the query returns at least one row; a null or empty
     * result leaves the adapter on its previous cursor. In both cases LIST_DATA_SET_CHANGED is
     * posted so the rows and empty view are updated.
     */
    private void refreshList() {
        Cursor videoCursor = getVideoCursor();
        if (videoCursor != null && videoCursor.moveToFirst()) {
            if (adapter != null) {
                Cursor oldCursor = adapter.swapCursor(videoCursor);
                if (oldCursor != null) {
                    oldCursor.close();
                }
            }
        }

        handler.sendEmptyMessage(HANDLER_LIST_DATA_SET_CHANGED);
    }

    /*
       미디어 스토어의 비디오 정보 카서를 가져옵니다.
     */
    private Cursor getVideoCursor() {
        // The selection is a prefix match on the file path: the external storage path plus "%"
        // matches every video stored below that directory. Any "_" or "%" in the path itself also
        // acts as a LIKE wildcard.
        String path = Environment.getExternalStorageDirectory().getPath();

        // 조건절
        String clause = "_data LIKE ?";
        String[] clauseArgs = {path + "%"};

        String[] projection = {
                MediaStore.Video.VideoColumns._ID            // 비디오 고유번호
                , MediaStore.Video.VideoColumns.DATA         // 비디오 경로
                , MediaStore.Video.VideoColumns.DURATION     // 비디오 재생시간(밀리세컨드)
                , MediaStore.Video.VideoColumns.DISPLAY_NAME // 비디오 네임
                , MediaStore.Video.VideoColumns.DATE_ADDED   // 비디오 생성일
        };
        // Sorting by DATE_ADDED descending puts the newest recordings at the top.
        String orderBy = MediaStore.Video.VideoColumns.DATE_ADDED + " DESC";
        // The previous cursor is closed only if it is still open and is not the adapter's current
        // cursor, since refreshList closes the adapter's cursor itself when it swaps in a new one.
        if (cursor != null && !cursor.isClosed() && (adapter == null || cursor != adapter.getCursor())) {
            cursor.close();
        }
        cursor = mAct.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, clause, clauseArgs, orderBy);

        return cursor;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item by repeatedly removing index 0 until the menu is empty, then hides
        // the logo; the cast requires the host to be a MainActivity.
        while (menu.size() > 0) {
            MenuItem item = menu.getItem(0);
            menu.removeItem(item.getItemId());
        }

        ((MainActivity) mAct).setLogoVisiblilty(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Matches the registration in onResume, so the receiver gets broadcasts only while
        // resumed.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mAct).unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.n("onDestroy()");

        MediaScannerManager.release();

        // The adapter's cursor is closed first; if the field points to the same object, the
        // isClosed check below skips a second close.
        if (adapter != null) {
            Cursor cursor = adapter.getCursor();
            if (cursor != null) {
                cursor.close();
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /*
      EmptyView 유무.
    */
    private void visibleEmptyView() {
        // The empty text shows when there is no adapter, no cursor, or zero rows.
        if (adapter == null || adapter.getCursor() == null || adapter.getCount() <= 0) {
            txtviewEmpty.setVisibility(View.VISIBLE);
        } else {
            txtviewEmpty.setVisibility(View.GONE);
        }

        // 여기서 새로고침 아이콘 감춘다!
        handler.sendEmptyMessage(HANDLER_DISMISS_REFRESH_PROGRESS);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Also called by the popup menu's delete item with a null adapter view and zero position
        // and id, which this method does not read; a view without a cursor-id tag is ignored.
        if (view == null || view.getTag(R.string.tag_holder_video_cursor_id) == null)
            return;

        // 고유번호(미디어스토어 id)
        long mediaStoreId = (long) view.getTag(R.string.tag_holder_video_cursor_id);

        if (adapter != null) {
            HashSet<Long> deleteItemHash = adapter.getDeleteItemHash();
            if (deleteItemHash != null && deleteItemHash.contains(mediaStoreId)) {
                adapter.getDeleteItemHash().remove(mediaStoreId);
            } else {
                if (adapter.getDeleteItemHash() != null) {
                    adapter.getDeleteItemHash().add(mediaStoreId);
                }
            }

            // 상단버튼 설정
            boolean visibleTopBtnLayout = deleteItemHash.size() > 0;
            adapter.changeMode(!visibleTopBtnLayout);
            if (visibleTopBtnLayout) {
                mTopBtnGroup.setVisibility(View.VISIBLE);
            } else {
                mTopBtnGroup.setVisibility(View.GONE);
            }

            if (deleteItemHash.size() > 0) {
                try {
                    String str = String.format(getString(R.string.msg_select_video), String.valueOf(deleteItemHash.size()));
                } catch (Exception e) {
                    // ignore.
                }
            }
        }
    }

    /**
     * Negative ids are ignored. The content resolver delete runs on a new thread, and a result
     * above zero posts LIST_DATA_SET_CHANGED so the list is redrawn on the handler's thread.
     */
    public void deleteVideoDataInMediaStore(long videoId) {
        if (videoId < 0)
            return;

        LogUtils.n(TAG, "비디오 삭제 : id : " + videoId);
        // Builds the row's content URI by appending the id to the external video table URI.
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
        if (uri == null)
            return;

        // 미디어 스토어에서도 파일 삭제
        Thread thread = new Thread(()-> {
            int result = mAct.getContentResolver().delete(uri, null, null);
            if (result > 0) {
                LogUtils.n(TAG, "비디오 삭제 : " + result);
                // 미디어스토어 갱신
                handler.sendEmptyMessage(HANDLER_LIST_DATA_SET_CHANGED);
            }
        });
        thread.start();
    }

    /**
     * Fades the header to transparent and removes it only in the animation-end callback, and only
     * when the list already has header views.
     */
    private void removeHeaderView(View headerView) {
        if (listview != null && listview.getHeaderViewsCount() > 0 && headerView != null) {
            headerView.animate()
                    .alpha(0.0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            listview.removeHeaderView(headerView);
                        }
                    });
        }
    }

    /**
     * Adds the header only when the list has items; passing false makes the header not selectable.
     */
    private void addHeaderView(View headerView) {
        if (listview != null && headerView != null) {
            if (listview.getCount() > 0) {
                listview.addHeaderView(headerView, null, false);
            }
        }
    }

    /*팝업 메뉴*/
    private void showPopupMenu(View v, final VideoData data) {
        // The wrapper applies the DefaultPopupMenu style. The delete item goes through
        // onItemClick, so it toggles the row's selection instead of deleting at once; share passes
        // the file path to the share activity.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(mAct, R.style.DefaultPopupMenu);
        PopupMenu popupMenu = new PopupMenu(wrapper, v);
        popupMenu.getMenuInflater().inflate(R.menu.videolist_popup_menu, popupMenu.getMenu());
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener((item)-> {
            int id = item.getItemId();
            if (id == R.id.menu_videolist_delete) {
                // 삭제
                onItemClick(null, v, 0, 0);
            }  else if (id == R.id.menu_videolist_share) {
                // 공유
                String videoPath = data.getVideoPath();
                StGamerUtil.startShareVideoActivity(mAct, videoPath);
            }
            return true;
        });
    }

    /*
    페이스북 사용자는 유튜브 계정을 사용하고 있어야 업로드를 지원합니다.
     */
    private boolean isEnableFacebookUserYoutubeUpload() {
        // Google accounts always pass; any other service type passes only when a non-empty linked
        // YouTube account name is stored.
        String accountSerivceType = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_ACCOUNT_SERVICE_TYPE");
        // 페이스북 계정 사용자.
        if (!accountSerivceType.equals("google")) {
            // 유튜브 계정 사용 확인
            String userYotubeAccount = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_USER_NON_GOOGLE_EXTRA_YOUTUBE_ACCOUNT");
            return (userYotubeAccount != null && !userYotubeAccount.isEmpty());
        }

        return true;
    }

    /*
    업로드 Fragment 보여주기.
     */
    private void showUploadFragment(VideoData data, int type) {
        // Packs the video and the upload type (0 for YouTube, 1 for StreetGamer, as the row
        // buttons pass) into the arguments and shows the VIDEO_UPLOAD fragment in the hide-appbar
        // container.
        Bundle uploadBundle = new Bundle();
        data.setCategoryId(data.getCategoryId());
        uploadBundle.putParcelable("tv.streetgamer.fragmentKEY_VALUE_VIDEO_DATA", data);
        // 업로드 타입 구분
        uploadBundle.putInt("tv.streetgamer.fragmentKEY_VALUE_TYPE", type);

        FragmentController.getInstance().showFragment("VIDEO_UPLOAD", uploadBundle, R.id.activity_main_hide_appbar_layout, mAct.getSupportFragmentManager());
    }

    /**
     * Returning true reports the back press as handled after onFinish runs.
     */
    @Override
    public boolean onBackPressed() {
        onFinish();
        return true;
    }

    /*
        [방송콜백]
        1) 유튜브 계정 선택
     */
    private class UploadBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the RequestAuth action is handled, matching the filter set up in onResume.
            if (intent.getAction().equals("com.lanrivio.streetgamer.RequestAuth")) {
                Intent receiveIntent = intent.getParcelableExtra("com.lanrivio.streetgamer.RequestAuth.param");
                // The broadcast carries an Intent, which is launched for a result with request
                // code 1003. onActivityResult passes a 1003 result on to the auth flow.
                startActivityForResult(receiveIntent, 1003);
            }
        }
    }
}
