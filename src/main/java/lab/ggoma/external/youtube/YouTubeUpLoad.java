/*
 * Uploads a local video file to YouTube as an AsyncTask and reports the outcome through the nested
 * callback interface. onPreExecute fills in an empty title or description on the UI thread.
 * doInBackground then calls upload, which builds the metadata and runs a resumable insert.
 * onPostExecute turns a null or non-null Video into the failure or success callback. The start and
 * progress callbacks fire on the background thread, while success and failure fire on the UI
 * thread, and mThrowableMessage is written by upload on generic errors and read by doInBackground
 * afterward.
 */
package lab.ggoma.external.youtube;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.api.services.youtube.model.VideoStatus;
import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.TrayPreferenceUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YouTubeUpLoad extends AsyncTask<Void, Integer, Video> {
    private static final String TAG = "GGOMA";

    /**
     * Every use is null-checked, so a null listener makes the upload run without any callbacks.
     */
    private IYouTubeUpLoad mYoutubeAsyncUpLoadInterface = null;
    final YouTube mYoutube;
    private String mFilePath = "";
    private String mVideoTitle = "";
    private String mVideoExplain = "";
    /**
     * Extra tags appended after the fixed tag; may be null or empty.
     */
    private List<String> mTags = null;
    private Context mContext;
    /**
     * Message of the last generic Throwable caught in upload; reset before each upload and read by
     * doInBackground to decide whether to wait before returning.
     */
    private String mThrowableMessage = "";

    private final String YOUTUBE_GAME_CATEGORY__ID = "20";
    /**
     * Appended after a blank line to every description sent with the upload.
     */
    private final String STREETGAMER_URL_INFO = "StreetGamer : http://video-app.example";


    public YouTubeUpLoad(Context context, YouTube youtube, String videoTitle, String videoExplain, String filePath
            , List<String> tags, IYouTubeUpLoad youtubeUpLoadInterface) {
        this.mYoutube = youtube;
        this.mFilePath = filePath;
        this.mVideoTitle = videoTitle;
        this.mVideoExplain = videoExplain;
        this.mTags = tags;
        this.mContext = context;

        this.mYoutubeAsyncUpLoadInterface = youtubeUpLoadInterface;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Both fallbacks use the same timestamp, so an empty title and an empty description get
        // the same Date.toString text; title and description must be non-null for isEmpty.
        Calendar cal = Calendar.getInstance();
        if(mVideoTitle.isEmpty()) {
            mVideoTitle = "StreetGamer " + cal.getTime();
        }

        if(mVideoExplain.isEmpty()) {
            mVideoExplain = "StreetGamer  " + cal.getTime();
        }
    }

    @Override
    final protected Video doInBackground(Void... params) {
        // This runs on the worker thread, not the UI thread, so the listener must not touch views
        // directly here.
        if(mYoutubeAsyncUpLoadInterface != null) {
            mYoutubeAsyncUpLoadInterface.onStartYoutubeUpload();
        }

        mThrowableMessage = "";
        Video addedVideo = null;
        // upload catches its own API and auth errors and returns null; only an IOException from
        // closing the stream reaches this catch, which also leaves addedVideo null.
        try {
            addedVideo = upload(mFilePath);

        } catch (IOException e) {
            LogUtils.e(TAG, "IOException : ", e);
        }


        // Only a failure whose message is exactly "unexpected end of stream" waits 1.5 seconds
        // before returning null; every other result returns at once.
        if(addedVideo == null && "unexpected end of stream".equals(mThrowableMessage)) {
            try {
                Thread.sleep(1500);
            } catch (Exception e) {
                LogUtils.e(TAG, "Exception : ", e);
            }
        }


        return addedVideo;
    }

    @Override
    final protected void onPostExecute(Video video) {
        super.onPostExecute(video);


        // A null result from any caught error goes to onFailureYoutubeUpload, and a non-null Video
        // goes to onSuccessYoutubeUpload; both run on the UI thread.
        if (video == null) {
            if(mYoutubeAsyncUpLoadInterface != null) {
                mYoutubeAsyncUpLoadInterface.onFailureYoutubeUpload();
            }

        } else {
            if(mYoutubeAsyncUpLoadInterface != null) {
                mYoutubeAsyncUpLoadInterface.onSuccessYoutubeUpload(video);
            }
            return;
        }

    }

    /**
     * Builds status, snippet and tags, opens the file as a stream, runs the insert with a progress
     * listener, and returns the created Video, or null when one of the caught errors occurs.
     */
    private Video upload(String filePath) throws IOException {
        InputStreamContent mediaContent = null;
        Video returnedVideo = null;

        try {

            File videoFile = new File(filePath);

            Video videoObjectDefiningMetadata = new Video();

            VideoStatus status = new VideoStatus();
            // Public by default; the stored preference flag switches it to unlisted.
            status.setPrivacyStatus("public");

            if(TrayPreferenceUtils.getBoolean(mContext, mContext.getString(R.string.key_pref_settings_youtube_is_only_showing_stgamer))) {
                status.setPrivacyStatus("unlisted");
            }

            videoObjectDefiningMetadata.setStatus(status);


            VideoSnippet snippet = new VideoSnippet();
            snippet.setTitle(mVideoTitle);
            snippet.setCategoryId(YOUTUBE_GAME_CATEGORY__ID);

            // For example, a description "Boss fight" is sent as "Boss fight", a blank line, then
            // the fixed info line.
            snippet.setDescription(mVideoExplain + "\n\n" + STREETGAMER_URL_INFO);

            // The fixed tag always comes first and caller tags follow in order with no
            // de-duplication, so [a, b] becomes [StreetGamer, a, b].
            List<String> tags = new ArrayList<>();
            tags.add("StreetGamer");

            if(mTags != null && mTags.size() > 0) {
                for(String tag : mTags) {
                    tags.add(tag);
                }
            }

            snippet.setTags(tags);
            videoObjectDefiningMetadata.setSnippet(snippet);

            InputStream mVideoInputStream = new BufferedInputStream(new FileInputStream(videoFile));
            mediaContent = new InputStreamContent("video/*", mVideoInputStream);
            // Declaring the length lets the uploader report progress as a fraction of the file
            // size.
            mediaContent.setLength(videoFile.length());
            LogUtils.d(TAG, "videoFile.length() = " + videoFile.length());
            // The part string names the resource parts the request sends and asks back in the
            // response.
            YouTube.Videos.Insert videoInsert = mYoutube.videos().insert("snippet,statistics,status", videoObjectDefiningMetadata, mediaContent);

            // Set the upload type and add an event listener.
            MediaHttpUploader uploader = videoInsert.getMediaHttpUploader();

            // Indicate whether direct media upload is enabled. A value of "True" indicates that direct media upload is enabled and disabled otherwise.
            uploader.setDirectUploadEnabled(false);

            // Maps uploader states to callbacks: INITIATION_COMPLETE reports 0, each
            // MEDIA_IN_PROGRESS step reports the fraction times 100 truncated (0.375 gives 37),
            // and MEDIA_COMPLETE reports 100.
            MediaHttpUploaderProgressListener progressListener = new MediaHttpUploaderProgressListener() {
                @Override
                public void progressChanged(MediaHttpUploader uploader) throws IOException {
                    switch (uploader.getUploadState()) {
                        case INITIATION_STARTED:
                            LogUtils.d(TAG, "Initiation Started");
                            break;
                        case INITIATION_COMPLETE:
                            LogUtils.d(TAG, "Initiation Completed");
                            if(mYoutubeAsyncUpLoadInterface != null) {
                                mYoutubeAsyncUpLoadInterface.onProgressYoutubeUpload(0);
                            }
                            break;
                        case MEDIA_IN_PROGRESS:
                            LogUtils.d(TAG, "Upload percentage: " + uploader.getProgress());
                            if(mYoutubeAsyncUpLoadInterface != null) {
                                mYoutubeAsyncUpLoadInterface.onProgressYoutubeUpload((int)(uploader.getProgress() * 100));
                            }
                            break;
                        case MEDIA_COMPLETE:
                            LogUtils.d(TAG, "Upload Completed!");
                            if(mYoutubeAsyncUpLoadInterface != null) {
                                mYoutubeAsyncUpLoadInterface.onProgressYoutubeUpload(100);
                            }
                            break;
                        case NOT_STARTED:
                            LogUtils.d(TAG, "Upload Not Started!");
                            break;
                        default:
                            break;
                    }
                }
            };
            uploader.setProgressListener(progressListener);
            // Blocks this worker thread until the whole file is sent and the created Video is
            // returned.
            returnedVideo = videoInsert.execute();

        } catch (GooglePlayServicesAvailabilityIOException e) {
            LogUtils.d(TAG, "GooglePlayServicesAvailabilityIOException IN");
        } catch (UserRecoverableAuthIOException e) {
            LogUtils.d(TAG, "UserRecoverableAuthIOException IN");
            // Sends the recovery Intent from the exception in a local broadcast, then falls
            // through to return null like the other failures.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.lanrivio.streetgamer.RequestAuth")
                    .putExtra("com.lanrivio.streetgamer.RequestAuth.param", e.getIntent()));
        } catch (GoogleAuthIOException e) {
            LogUtils.d(TAG, "GoogleAuthIOException : "+e.getMessage());
            e.printStackTrace();
        } catch (Throwable e) {
            LogUtils.d(TAG, "Throwable: " + e);
            mThrowableMessage = e.getMessage();
        } finally {
            // Closes the file stream whether the insert succeeded or failed; an IOException from
            // close propagates to doInBackground and discards any returned Video.
            if (mediaContent != null) {
                if (mediaContent.getInputStream() != null) {
                    mediaContent.getInputStream().close();
                }
            }
        }

        return returnedVideo;
    }

    /**
     * Lifecycle callbacks for one upload; percentages run from 0 to 100.
     */
    public interface IYouTubeUpLoad {
        void onStartYoutubeUpload();
        void onFailureYoutubeUpload();
        void onSuccessYoutubeUpload(Video video);
        void onTranscodeProcessing(int percent);
        void onProgressYoutubeUpload(int percent);
    }
}
