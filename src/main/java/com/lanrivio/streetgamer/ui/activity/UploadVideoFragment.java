/*
 * Lets the user fill in a title, description and category for one local video and hand it to a
 * bound UploadService for upload. On view creation it asks SGRGoogle for the YouTube channel info,
 * wires the back, upload, category and thumbnail views, and preloads any video passed in the
 * fragment arguments. Picker results arriving in onActivityResult take the same route. Both routes
 * resolve the video through MediaStore into selectedVideoData, which holds the duration in seconds
 * and the file path; upload later fills it with the form text. The service is bound in onResume
 * and unbound in onPause, and uploadService is only set once that binding connects.
 */
package com.lanrivio.streetgamer.ui.activity;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;

import com.google.api.services.youtube.model.Channel;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.data.GameData;
import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.service.UploadService;
import com.lanrivio.streetgamer.ui.common.GCommonUI;
import com.lanrivio.streetgamer.ui.fragment.BaseFragment;
import com.lanrivio.streetgamer.util.DeviceUtils;
import com.lanrivio.streetgamer.util.FileUtils;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StGamerUtil;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import lab.ggoma.external.SGRGoogle;
import lab.ggoma.external.youtube.YouTubeChannelInfo;

import net.danlew.android.joda.DateUtils;

import org.joda.time.Duration;

/**
 * Implements the channel-info callback so a missing or unlinked channel can close the screen, and
 * the back-press listener so back goes through onFinish.
 */
public class UploadVideoFragment extends BaseFragment implements YouTubeChannelInfo.IYoutubeAsyncChannelInfo, BaseActivity.OnBackPressedListener {

    private static final String TAG = UploadVideoFragment.class.getName();

    private EditText editTxtTitle;
    private EditText editTxtDetail;
    private EditText editTxtCategory;
    private TextView mCreateTime;

    private TextView txtviewVideoDuration;
    private ImageView imgviewVideoThumb;

    private VideoData selectedVideoData = null;

    /**
     * Limit in seconds: 14.5 * 60 = 870. It is compared with VideoData durations, which
     * setSelectedVideoData stores in seconds, so a 15-minute video (900 s) counts as longer.
     */
    private static final float LONGER_VIDEO_DURATION = 14.50f  * 60;

    /**
     * Read from the arguments with a default of 1. Only the value 0 turns on the long-video dialog
     * and the linked-channel check.
     */
    private int typeUpload;

    /**
     * Filled in onServiceConnected and cleared in onServiceDisconnected. While it is null, upload
     * returns without doing anything.
     */
    private UploadService uploadService;

    public static UploadVideoFragment newInstance(Bundle bundle) {
        UploadVideoFragment fragment = new UploadVideoFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu below would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_upload_video, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The answer comes back through onChannelInfoData or onFailureChannelInfoData, and the
        // failure case closes the fragment.
        SGRGoogle.getInstance().youtubeChannelInfo(mAct, this);

        AppCompatImageView atnBack = view.findViewById(R.id.f_upload_video_back);
        atnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFinish();
            }
        });

        // In right-to-left layouts the back arrow is turned around so it still points toward the
        // leading edge.
        if (DeviceUtils.isRTL()) {
            atnBack.setRotation(180);
        }

        editTxtTitle = view.findViewById(R.id.edittxt_upload_video_title);
        editTxtDetail = view.findViewById(R.id.edittxt_upload_video_detail);
        editTxtCategory = view.findViewById(R.id.edittxt_upload_video_category);
        txtviewVideoDuration = view.findViewById(R.id.txtview_upload_select_video_duration);
        imgviewVideoThumb = view.findViewById(R.id.imgview_upload_select_video_thumb);
        mCreateTime = view.findViewById(R.id.f_upload_video_create_time);

        AppCompatImageView btnUpload = view.findViewById(R.id.f_upload_video_upload);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceUtils.hideKeyboard(mAct);

                // Only when typeUpload is 0 and the duration exceeds 870 s does the dialog replace
                // the upload; its positive button calls upload itself. A null selection falls
                // through to upload, which shows a toast.
                if (selectedVideoData != null && LONGER_VIDEO_DURATION < selectedVideoData.getDuration()) {
                    if (typeUpload == 0) {
                        showLongerVideoSettingDialog();
                        return;
                    }
                }

                upload(selectedVideoData);
            }
        });

        // TYPE_NULL keeps the soft keyboard away, so the field only takes values picked from the
        // popup. The first tap gives the field focus and is caught by the focus listener; later
        // taps while it is focused arrive as clicks.
        editTxtCategory.setInputType(InputType.TYPE_NULL);
        editTxtCategory.setCompoundDrawables(null, null, null, null);
        editTxtCategory.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.d(TAG,"onFocusChange onClick");

                // Losing focus must not reopen the popup.
                if (!hasFocus) {
                    return;
                }

                showCategoryPopup();
            }
        });
        editTxtCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryPopup();
            }
        });

        View vewVideoThumbContainer = view.findViewById(R.id.layout_upload_select_video_thumb_container);
        vewVideoThumbContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no video selected, the tap is ignored.
                if (selectedVideoData != null) {
                    String videoPath = selectedVideoData.getVideoPath();
                    StGamerUtil.startExternalVideoPlayer(mAct, videoPath);
                }
            }
        });

        Bundle bundle = getArguments();
        if (null != bundle) {
            // When the key is absent, typeUpload becomes 1, which skips both checks tied to 0.
            typeUpload = bundle.getInt("tv.streetgamer.fragmentKEY_VALUE_TYPE", 1);
            VideoData videoData = bundle.getParcelable("tv.streetgamer.fragmentKEY_VALUE_VIDEO_DATA");
            // Category data is applied only when the MediaStore lookup for the path succeeded, so
            // an unresolvable path leaves the category id unset.
            if (null != videoData) {
                mCreateTime.setText(videoData.getTimeago());
                if (setSelectedVideoData(videoData.getVideoPath())) {
                    setSelectedGameData(videoData);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        startUploadService();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the bind in onResume, so each resume/pause cycle holds exactly one binding.
        mAct.unbindService(serviceConnection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes whatever items the host put in the menu, so only this fragment's entries remain
        // after the inflate.
        while (menu.size() > 0) {
            menu.removeItem(menu.getItem(0).getItemId());
        }

        inflater.inflate(R.menu.activity_upload_video, menu);
    }

    private void startUploadService() {
        Intent intent = new Intent(mAct, UploadService.class);

        // BIND_AUTO_CREATE creates the service if needed. uploadService arrives asynchronously, so
        // an upload tapped before the connection completes returns silently.
        mAct.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast relies on UploadService returning its UploadServiceBinder from onBind.
            UploadService.UploadServiceBinder uploadServiceBinder = (UploadService.UploadServiceBinder) service;
            uploadService = uploadServiceBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            uploadService = null;
        }
    };

    /**
     * For videos above the length limit, the negative button opens a web page with a notice that
     * includes the account's YouTube email, and the positive button uploads anyway.
     */
    private void showLongerVideoSettingDialog(){
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(mAct);
        alert_confirm.setMessage(R.string.dialog_msg_longer_video_upload_noti);
        alert_confirm.setNegativeButton(R.string.msg_upload_longer_video_setting_btn_no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String noticeMsg =
                                String.format(mAct.getString(R.string.msg_upload_longer_video_setting_notice),
                                        StGamerUtil.getYouTubeEmail(mAct));
                        StGamerUtil.startCommonWebViewActivity(mAct, "",
                                "https://www.youtube.com/features", noticeMsg);
                    }
                });
        alert_confirm.setPositiveButton(R.string.msg_upload_longer_video_setting_btn_yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        upload(selectedVideoData);

                        dialog.dismiss();
                    }
                });
        GCommonUI.showAlertDialog(mAct, alert_confirm);
    }

    /**
     * Below API 19 this uses an ACTION_GET_CONTENT chooser with request 3003. From API 19 it uses
     * ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE and request 3004. Both are limited to video/mp4,
     * and both results are handled in onActivityResult.
     */
    private void startMediaChooser() {
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setType("video/mp4");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, mAct.getString(R.string.alert_title_chooser)), 3003);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("video/mp4");
            startActivityForResult(intent, 3004);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and results without an Intent are ignored for every request code.
        if (mAct.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                // 3003 and 3004 carry a content Uri, 3005 carries a parcelable VideoData whose
                // path and category are applied, and 3007 carries a plain file path string.
                case 3003:
                    Uri uri = data.getData();

                    if (uri != null) {
                        setSelectedVideoData(uri);
                    }
                    break;
                case 3004:
                    Uri mVideoUri = data.getData();
                    data.getFlags();

                    if (mVideoUri != null) {
                        setSelectedVideoData(mVideoUri);
                    }
                    break;
                case 3005:
                    VideoData videoData = data.getParcelableExtra("tv.streetgamer.intent.action.EXTRA_VALUE_VIDEO_DATA");
                    if (setSelectedVideoData(videoData.getVideoPath())) {
                        setSelectedGameData(videoData);
                    }
                    break;
                case 3007:
                    String filePathAfterVideoTrimmer = data.getStringExtra("tv.streetgamer.intent.extra.EXTRA_VALUE_FILE_PATH");
                    if (!TextUtils.isEmpty(filePathAfterVideoTrimmer)) {
                        setSelectedVideoData(filePathAfterVideoTrimmer);
                    }
                    break;
            }
        }
    }

    /**
     * Returns false for an empty path or for a path FileUtils cannot turn into a video Uri.
     * Otherwise it returns the result of the Uri overload.
     */
    private boolean setSelectedVideoData(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        Uri uri = FileUtils.getVideoUriFromPath(mAct, path);

        if (uri != null) {
            return setSelectedVideoData(uri);
        }

        return false;
    }

    /**
     * Accepts two Uri forms: document Uris, which are mapped to a MediaStore _ID, and Uris under
     * the external video collection, which are queried directly. Any other Uri returns false
     * without touching the views.
     */
    private boolean setSelectedVideoData(Uri uri) {
        if (uri == null) {
            return false;
        }

        LogUtils.n(TAG, "setSelectedVideoData : uri : " + uri);

        ContentResolver cr = mAct.getContentResolver();
        String[] projection = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA };

        Cursor cursor = null;
        boolean isKitKat = Build.VERSION.SDK_INT >= 19;
        if (isKitKat && DocumentsContract.isDocumentUri(mAct, uri)) {
            // 19보다 높은데 이건 uri가 format: content://com.android.providers.media.documents/document/image:34 Image형식으로 주어졌을 때
            String wholeID = DocumentsContract.getDocumentId(uri);
            LogUtils.n(TAG, "wholeID : " + wholeID);
            // Split at colon, use second item in the array
            String[] idParts = wholeID.split(":");
            if (idParts.length < 2) {
                return false;
            }
            String id = idParts[1];

            String sel = MediaStore.Video.Media._ID + "=?";

            cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, sel, new String[]{id}, null);
        } else if (uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) {
            // Return the cursor
            cursor = MediaStore.Video.query(cr, uri, projection);
        } else {
            // Other Uris, such as file Uris or other providers, are not resolved here.
            return false;
        }

        if (cursor == null) {
            return false;
        }

        Bitmap bitMap = null;
        long videoDuration = 0;
        String videoPath = "";

        try {
            // Only the first row is read. Each projected column is matched by name: DURATION gives
            // milliseconds, DATA gives the file path, and _ID is used to load a micro thumbnail.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                for (int index = 0; index < projection.length; index++) {
                    String column = projection[index];

                    // Throws if a column is missing. The catch turns that into false, and finally
                    // still closes the cursor.
                    int columnIndex = cursor.getColumnIndexOrThrow(column);

                    if (TextUtils.equals(MediaStore.Video.Media.DURATION, column)) {
                        videoDuration = cursor.getLong(columnIndex);
                        LogUtils.n(TAG, "duration : " + videoDuration);
                    } else if (TextUtils.equals(MediaStore.Video.Media.DATA, column)) {
                        videoPath = cursor.getString(columnIndex);
                        LogUtils.n(TAG, "filePath : " + videoPath);
                    } else if (TextUtils.equals(MediaStore.Video.Media._ID, column)) {
                        bitMap = MediaStore.Video.Thumbnails.getThumbnail(cr, cursor.getLong(columnIndex), MediaStore.Video.Thumbnails.MICRO_KIND, null);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception : ", e);
            return false;
        } finally {
            cursor.close();
        }

        // With no thumbnail, the previously shown image stays.
        if (bitMap != null) {
            imgviewVideoThumb.setImageBitmap(bitMap);
        }

        // The millisecond count becomes an elapsed-time string; for example, 125000 ms is shown as
        // two minutes five seconds.
        Duration duration = Duration.millis(videoDuration);
        String dur= DateUtils.formatElapsedTime(duration);

        txtviewVideoDuration.setText(dur);

        // An existing object is reused, so a category id set earlier survives; only duration and
        // path are overwritten below.
        if (selectedVideoData == null) {
            selectedVideoData = new VideoData();
        }

        // Integer division turns milliseconds into whole seconds, so 905400 becomes 905, matching
        // the unit of LONGER_VIDEO_DURATION. With no row read, the duration is 0 and the path
        // stays empty, which checkUploadData later rejects.
        if (videoDuration > -1) {
            if (videoDuration > -1) {
                videoDuration = videoDuration / 1000;
            }
            selectedVideoData.setDuration(videoDuration);
        }
        selectedVideoData.setVideoPath(videoPath);

        return true;
    }

    /**
     * Moves the VideoData category fields into a GameData, with the category id placed in the
     * package-name slot that the overload below reads.
     */
    private void setSelectedGameData(VideoData videoData){
        GameData selectedGameData = new GameData();
        selectedGameData.setGameName(videoData.getCategoryName());
        selectedGameData.setPackageName(videoData.getCategoryId());
        selectedGameData.setGameIconUrl(videoData.getCategoryThumb());

        setSelectedGameData(selectedGameData);
    }

    /**
     * Only the package name is used: trimmed, it becomes the category id of selectedVideoData,
     * which is created here if no video has been resolved yet.
     */
    private void setSelectedGameData(GameData selectedGameData) {
        if (selectedVideoData == null) {
            selectedVideoData = new VideoData();
        }

        // 게임 정보는 외부에서 획득한 경우는 패키지명으로 설정한다.
        selectedVideoData.setCategoryId(selectedGameData.getPackageName().trim());
    }

    /**
     * A null argument returns false without a message. Otherwise the title is checked before the
     * path, and only the first missing field gets a toast.
     */
    private boolean checkUploadData(VideoData videoData) {
        if (null == videoData) {
            return false;
        }

        if (TextUtils.isEmpty(videoData.getTitle())) {
            GCommonUI.showToast(mAct, R.string.msg_upload_empty_title);
            return false;
        }

        if (TextUtils.isEmpty(videoData.getVideoPath())) {
            GCommonUI.showToast(mAct, R.string.msg_upload_empty_video);
            return false;
        }

        return true;
    }

    /**
     * The preference holds a JSON array of category names, and its first element is returned; for
     * example, ["A","B"] gives "A". If nothing is stored, a fixed default name is returned.
     */
    private String getCategoryFirst() {
        String str = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_POST_CATEGORYS");

        if (!TextUtils.isEmpty(str)) {
            JsonArray jsonArray = new JsonParser().parse(str).getAsJsonArray();

            return jsonArray.get(0).getAsString();
        }

        return "게임";
    }

    /**
     * Menu items come from the same stored JSON array, with empty names skipped. When nothing is
     * stored, the popup opens with no items.
     */
    private void showCategoryPopup() {
        final ContextThemeWrapper wrapper = new ContextThemeWrapper(mAct, R.style.DefaultPopupMenu);
        final PopupMenu popup = new PopupMenu(wrapper, editTxtCategory);

        String strCategorys = TrayPreferenceUtils.getString(mAct, "tv.streetgamer.preference.KEY_POST_CATEGORYS");

        LogUtils.d(TAG,"strCategorys : " + strCategorys);

        if (!TextUtils.isEmpty(strCategorys)) {
            JsonParser parse = new JsonParser();
            JsonArray jsonArray = parse.parse(strCategorys).getAsJsonArray();
            int length = jsonArray.size();

            for (int i = 0; i < length; i++) {
                String name = jsonArray.get(i).getAsString();
                if (!TextUtils.isEmpty(name)) {
                    popup.getMenu().add(name);
                }
            }
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                LogUtils.d(TAG,"onMenuItemClick : " + item.toString());

                // The chosen title is copied into the field, where upload reads it. Returning
                // false leaves the event unconsumed.
                editTxtCategory.setText(item.toString());

                return false;
            }
        });
        popup.show();
    }

    /**
     * The form values are copied into videoData before validation, so checkUploadData sees the
     * current title. The remaining gates then run in order: a bound service, network availability,
     * and finally the service's own result.
     */
    private void upload(VideoData videoData) {
        if (videoData == null) {
            GCommonUI.showToast(mAct, R.string.msg_upload_empty_info);
            return;
        }

        videoData.setTitle(editTxtTitle.getText().toString().trim());
        videoData.setVideoExplain(editTxtDetail.getText().toString().trim());

        String strCategory = editTxtCategory.getText().toString();

        // An empty category field falls back to the first stored category or the fixed default, so
        // tags are never taken from an empty field.
        if (TextUtils.isEmpty(strCategory)) {
            strCategory = getCategoryFirst();
        }

        videoData.setTags(strCategory.trim());

        if (checkUploadData(videoData) == false) {
            return;
        }

        if (uploadService == null){
            //업로드 매니져 정보가 없을 경우 종료해야함
            return;
        }

        // checkNetworkStatus decides offline handling; here the upload simply stops when it
        // returns false.
        if (StGamerUtil.checkNetworkStatus(mAct) == false) {
            return;
        }

        // When the service reports false, the fragment stays open and the form can be submitted
        // again.
        if (true == uploadService.uploadVideo(typeUpload, videoData)) {
            // 업로드가 정상 수행되면 finish를 한다.
            onFinish();
        }
    }

    /**
     * Null channel data is ignored. The create-channel dialog appears only when typeUpload is 0
     * and the channel status is not linked.
     */
    @Override
    public void onChannelInfoData(Channel channel) {
        LogUtils.n(TAG, "GGomaYoutubeChannelData In");

        if (null == channel) {
            return;
        }

        if (typeUpload == 0) {
            if (!channel.getStatus().getIsLinked()) {
                showCreateChannelDialog();
            }
        }
    }

    /**
     * Confirm opens the YouTube settings screen. Cancel, or dismissing the dialog, closes this
     * fragment, so the form cannot be used without a channel.
     */
    private void showCreateChannelDialog() {
        AlertDialog.Builder alert_confirm = new AlertDialog.Builder(mAct);

        alert_confirm.setMessage(R.string.msg_upload_create_channel_msg);
        alert_confirm.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                StGamerUtil.startYoutubeDetailSettingActivity(mAct);
            }
        });
        alert_confirm.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onFinish();
            }
        });
        alert_confirm.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onFinish();
            }
        });

        GCommonUI.showAlertDialog(mAct, alert_confirm);
    }

    /**
     * Without channel info the screen is closed after a toast, and msg is not used.
     */
    @Override
    public void onFailureChannelInfoData(String msg) {
        LogUtils.n(TAG, "onFailureChannelInfoData In");

        GCommonUI.showToast(mAct, R.string.msg_youtube_channel_info_read_fail);

        onFinish();
    }

    @Override
    public boolean onBackPressed() {
        onFinish();
        // Returning true marks the back press as handled, so leaving always goes through onFinish.
        return true;
    }
}
